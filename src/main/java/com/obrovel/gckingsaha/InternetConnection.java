/*
 * Holds one shared set of network, image and preference helpers, created on the first getInstance
 * call and returned by every later one. The first Context passed builds the Volley queue,
 * configures and initializes the global image loader, and opens the default shared preferences
 * with one reusable editor. The getters only hand these out.
 */
package com.obrovel.gckingsaha;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class InternetConnection {
    private RequestQueue requestQueue;
    private ImageLoaderConfiguration config;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private SharedPreferences preferences;
    private SharedPreferences.Editor preferenceEditor;

    /**
     * Stays null until the first getInstance call; later calls skip construction, so the Context
     * they pass is not used.
     */
    private static InternetConnection connection;

    /**
     * Private, so instances come only from getInstance.
     */
    private InternetConnection() {

    }

    public static InternetConnection getInstance(Context context) {
        if (connection == null) {
            connection = new InternetConnection();
            connection.requestQueue = Volley.newRequestQueue(context);
            // Disk caching lets thumbnails show again without fetching them over the network.
            connection.options = new DisplayImageOptions.Builder()
                    .cacheOnDisk(true)
                    .build();
            connection.config = new ImageLoaderConfiguration.Builder(context)
                    .build();
            connection.imageLoader = ImageLoader.getInstance();
            // The library-wide image loader has to be initialized before displayImage is called,
            // and this does it once.
            connection.imageLoader.init(connection.config);
            connection.preferences = PreferenceManager.getDefaultSharedPreferences(context);
            // One editor is shared, so each caller ends its put with apply to save.
            connection.preferenceEditor = connection.preferences.edit();

        }

        return connection;
    }


    public RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public DisplayImageOptions getOptions() {
        return options;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences.Editor getPreferenceEditor() {
        return preferenceEditor;
    }
}
