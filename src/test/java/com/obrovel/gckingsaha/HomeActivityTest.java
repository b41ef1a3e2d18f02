package com.obrovel.gckingsaha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import videosapi.VideosApiServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /** The rows of R.string.musician_name's videos in stubs/videos.json, in the data's order. */
    private static final List<String> DEMO_ARTIST_ROWS =
            Arrays.asList("Morning Song 3:42", "River Road 5:03", "Last Light 2:58");

    /**
     * Set only by tests that call serve, so it stays null in the banner test, and stopServer
     * checks for that.
     */
    private HttpServer server;

    /** Starts the stand-in server on a free loopback port and points the JVM's proxy setting at it. */
    static HttpServer serve() throws IOException {
        // Port 0 lets the system pick a free port, and the chosen port is read back below. The
        // data path is relative to the working directory.
        HttpServer server = VideosApiServer.start(0, Paths.get("stubs/videos.json"));
        // Only the http.* properties are set, so only plain-HTTP connections are sent through this
        // proxy.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }

    /** Starts HomeActivity through the launcher intent that the manifest declares. */
    static HomeActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // If no activity matched, info would be null and the next line would throw.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(HomeActivity.class.getName(), info.activityInfo.name);
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // the first fetch is already under way on return.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    /** Runs the main looper until done, for at most ten seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        // The condition is checked before each round, so a condition that is already true costs no
        // wait. Each round advances the looper's clock 100 ms and then sleeps 100 ms of real time
        // so that background threads can finish. 100 rounds bound the wait at about ten seconds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        // This final idle runs work posted by the last step, such as binding rows. A timeout is
        // not an error here, so callers must assert the result themselves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static RecyclerView awaitListOrToast(HomeActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recycler_view_videos);
        // The toast ends the wait in offline cases, which never fill the list. Toasts from earlier
        // launches in the same test also count, which is why the offline test resets them.
        await(() -> list.getChildCount() > 0 || ShadowToast.getLatestToast() != null);
        return list;
    }

    /** The title and duration of each row shown. */
    static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only attached child views are read, not the adapter's item count. A row reads, for
        // example, "River Road 5:03".
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.video_title)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.duration)).getText());
        }
        return rows;
    }

    /**
     * Returns true for an empty list.
     */
    private static boolean thumbnailsShown(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((ImageView) list.getChildAt(i).findViewById(R.id.video_image)).getDrawable() == null) {
                return false;
            }
        }
        return true;
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void startShowsBannerAndAsksForStorageUntilGranted() {
        HomeActivity activity = launch();

        LinearLayout banner = activity.findViewById(R.id.banner_container);
        assertTrue(banner.getChildAt(0) instanceof AdView);

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(HomeActivity.PERMISSION_ALL, request.requestCode);
        assertArrayEquals(HomeActivity.PERMISSIONS, request.requestedPermissions);
        assertFalse(HomeActivity.hasPermissions(activity, HomeActivity.PERMISSIONS));

        shadowOf(activity.getApplication()).grantPermissions(HomeActivity.PERMISSIONS);
        assertTrue(HomeActivity.hasPermissions(activity, HomeActivity.PERMISSIONS));
        assertTrue(activity.checkAllPermissions());
    }

    @Test
    public void listShowsTheMusiciansVideosWithThumbnailsAndSavesTheResponse() throws Exception {
        server = serve();
        RecyclerView list = awaitListOrToast(launch());

        assertEquals(DEMO_ARTIST_ROWS, rows(list));
        // Thumbnails arrive after the text rows, so they need their own wait, and the next line
        // asserts because await never fails.
        await(() -> thumbnailsShown(list));
        assertTrue(thumbnailsShown(list));
        String saved = InternetConnection.getInstance(list.getContext()).getPreferences().getString("response", "");
        assertTrue(saved.contains("Last Light") && !saved.contains("Night Drive"));
    }

    @Test
    public void offlineShowsTheLastSavedListOrNone() throws Exception {
        // The first launch, while online, stores the response that the later offline launch falls
        // back on.
        server = serve();
        awaitListOrToast(launch());
        // Stopping the server makes the next fetch fail.
        server.stop(0);

        RecyclerView list = awaitListOrToast(launch());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(DEMO_ARTIST_ROWS, rows(list));

        // commit writes at once, so the third launch finds no saved response.
        InternetConnection.getInstance(list.getContext()).getPreferenceEditor().remove("response").commit();
        // Without this reset, the earlier toast would end the next wait at once.
        ShadowToast.reset();
        list = awaitListOrToast(launch());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // With nothing saved, no adapter is set at all, rather than an empty one.
        assertNull(list.getAdapter());
    }
}
