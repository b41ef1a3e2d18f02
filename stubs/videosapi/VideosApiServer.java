// Stand-in for the videos web API and the YouTube thumbnail host, which can't be had here: a small
// working server on loopback. Arguments: the port, then the data file, a JSON array of videos with
// the thumbnails in thumbs/ beside it. The app reaches it through the JVM's proxy setting.
package videosapi;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VideosApiServer {

    public static HttpServer start(int port, Path data) throws IOException {
        List<Map<String, String>> videos = new Gson().fromJson(Files.readString(data),
                new TypeToken<List<Map<String, String>>>() {
                }.getType());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/AppFiles/MusicianApps/get_videos.php", exchange -> {
            String name = formField(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    "musician_name");
            List<Map<String, String>> found = new ArrayList<>();
            for (Map<String, String> video : videos) {
                if (video.get("musican_name").equals(name)) {
                    found.add(video);
                }
            }
            send(exchange, 200, new Gson().toJson(found).getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/vi/", exchange -> {
            // The path is /vi/ID/0.jpg.
            String[] parts = exchange.getRequestURI().getPath().split("/");
            Path thumb = data.resolveSibling("thumbs").resolve(parts[2] + ".jpg");
            if (parts.length == 4 && parts[3].equals("0.jpg") && Files.isRegularFile(thumb)) {
                send(exchange, 200, Files.readAllBytes(thumb));
            } else {
                send(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    private static String formField(String body, String field) {
        for (String pair : body.split("&")) {
            String[] nameAndValue = pair.split("=", 2);
            if (nameAndValue.length == 2 && URLDecoder.decode(nameAndValue[0], StandardCharsets.UTF_8).equals(field)) {
                return URLDecoder.decode(nameAndValue[1], StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Serving " + args[1] + " on http://127.0.0.1:" + server.getAddress().getPort());
    }
}
