/*
 * Shows a scrollable list of a musician's videos fetched from a web service, with a banner ad
 * below. onCreate sets up the list and then calls downloadVideos, which posts the musician name
 * through the shared InternetConnection request queue. displayVideos parses a successful reply
 * into Videos objects, and the reply is also saved in shared preferences so that a later failed
 * request can still show the last list. Storage permissions are checked and requested on start;
 * hasPermissions is static and needs only a Context.
 */
package com.obrovel.gckingsaha;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeActivity extends AppCompatActivity {

    InternetConnection connection;
    ProgressBar progressBar;
    private RecyclerView recycler_view_videos;

    /**
     * Both storage permissions are requested together, and PERMISSION_ALL is the request code
     * passed with them to requestPermissions.
     */
    public static String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    public static int PERMISSION_ALL = 212;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Gets the process-wide singleton, whose queue, image loader and preferences are shared
        // with VideosAdapter.
        connection = InternetConnection.getInstance(this);

        progressBar = findViewById(R.id.progressBar);
        recycler_view_videos = findViewById(R.id.recycler_view_videos);
        recycler_view_videos.setLayoutManager(new LinearLayoutManager(this));
        // The request runs asynchronously, so the permission prompt and the ad start before its
        // callbacks arrive on the main thread.
        downloadVideos();

        checkAllPermissions();

        adView = new AdView(this, "BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();

    }


    private AdView adView;
    @Override
    protected void onDestroy() {
        // Releases the banner before the activity goes away; the null check covers an activity
        // destroyed before onCreate assigned the view.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    private void downloadVideos() {
        progressBar.setVisibility(View.VISIBLE);

        // getClass().getName() gives the full class name, so the tag reads "CLASS:
        // com.obrovel.gckingsaha.HomeActivity".
        final String TAG = "CLASS: " + getClass().getName();
        connection.getRequestQueue().add(new StringRequest(Request.Method.POST
                , "http://videos-api.example/AppFiles/MusicianApps/get_videos.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e(TAG, "onResponse: " + response);
                progressBar.setVisibility(View.GONE);
                // Parsing happens before caching, so a reply Gson cannot parse throws before it is
                // saved and the earlier cached reply stays.
                displayVideos(response);
                connection.getPreferenceEditor().putString("response", response).apply();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(HomeActivity.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);

                // Falls back to the last successful reply; if nothing was ever cached the default
                // is empty and the list is left unset.
                String response = connection.getPreferences().getString("response", "");
                if (!response.isEmpty()) {
                    displayVideos(response);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley sends these as form fields in the POST body, and the musician name comes
                // from string resources.
                Map<String, String> params = new HashMap<>();
                params.put("musician_name", getString(R.string.musician_name));
                return params;
            }
        });
    }

    private void displayVideos(String response) {
        // The anonymous TypeToken subclass keeps the generic type ArrayList<Videos>, which erasure
        // would otherwise lose, so Gson builds Videos objects rather than maps.
        Type listtype = new TypeToken<ArrayList<Videos>>() {
        }.getType();
        ArrayList<Videos> videos = new Gson().fromJson(response, listtype);
        // Each call builds a new adapter that replaces the one already set on the list.
        VideosAdapter adapter = new VideosAdapter(this, videos);
        recycler_view_videos.setAdapter(adapter);
    }



    public boolean checkAllPermissions() {
        // Returns false when a request was just made, and true when every permission is already
        // granted.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            return false;
        } else {
            return true;
        }
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Below Android 6.0 the loop is skipped and true is returned, and a null context or array
        // also yields true; with write granted and read denied, the loop returns false at the
        // second entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

}
