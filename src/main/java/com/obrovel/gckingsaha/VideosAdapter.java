/*
 * Binds the parsed video list to rows that show a title, a duration and a YouTube thumbnail loaded
 * through the shared image loader. Each row's holder listens for taps on the whole row and on its
 * share view, and a single onClick tells them apart by view id. A row tap opens a dialog whose
 * button launches the watch URL, and a counter kept in default shared preferences paces the
 * interstitial ads. A share tap sends the URL as plain text and always calls showAd, which loads a
 * fresh interstitial each time.
 */
package com.obrovel.gckingsaha;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;

public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.VideosHolder> {
    Context context;
    ArrayList<Videos> list;
    InternetConnection connection;

    public VideosAdapter(Context context, ArrayList<Videos> list) {
        this.context = context;
        this.list = list;
        // getInstance initializes the image loader here if no earlier caller has, so binding can
        // use it.
        connection = InternetConnection.getInstance(context);
    }

    @NonNull
    @Override
    public VideosHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VideosHolder(LayoutInflater.from(context).inflate(R.layout.row_videos, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VideosHolder holder, int position) {
        Videos videos = list.get(position);
        holder.video_title.setText(videos.video_title);
        holder.duration.setText(videos.duration);

        // Set Thumbnail Plus Download
        String thumUrl = "http://img.youtube.com/vi/" + videos.video_id.trim() + "/0.jpg";
        // Loads asynchronously into the view, using the disk-caching options from
        // InternetConnection.
        connection.getImageLoader().displayImage(thumUrl, holder.video_image, connection.getOptions());


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * One holder per inflated row; its views are looked up once here instead of on every bind.
     */
    class VideosHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView video_image;
        TextView video_title;
        TextView duration;
        View share;

        public VideosHolder(@NonNull View itemView) {
            super(itemView);
            video_image = itemView.findViewById(R.id.video_image);
            video_title = itemView.findViewById(R.id.video_title);
            duration = itemView.findViewById(R.id.duration);
            share = itemView.findViewById(R.id.share);

            // The holder is the listener for both views, so onClick must branch on the id of the
            // clicked view.
            itemView.setOnClickListener(this);
            share.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's position at tap time rather than the position it
            // was bound at.
            Videos videos = list.get(getAdapterPosition());
            final String video_url = "https://www.youtube.com/watch?v=" + videos.video_id;

            // default comes first but only runs when no case matches, so taps on the row body land
            // here and share taps go to the R.id.share case.
            switch (view.getId()) {
                default:
                    new AlertDialog.Builder(context)
                            .setTitle(videos.video_title)
                            .setMessage("This video is currently hosted on youtube. Click 'Play Now' to play video from youtube")
                            .setPositiveButton("Play Now",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            Toast.makeText(context, "Opening youtube ...", Toast.LENGTH_SHORT).show();

                                            // ACTION_VIEW with a web URL lets the system choose
                                            // any app that handles the link.
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(video_url));
                                            context.startActivity(intent);

                                        }
                                    })
                            .setNegativeButton("Cancel", null)
                            .create()
                            .show();

                    // Every third click shows an interstitial ad and resets the counter
                    int counter = 0;
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                    int i = preferences.getInt("counter", 0);

                    // Trace: a stored 0 becomes 1 and a stored 1 becomes 2; at 2 the ad is shown
                    // and counter keeps its initial 0, which is then saved.
                    if (i == 2) {
                        showAd();
                    } else {
                        counter = i + 1;
                    }
                    // Saved with apply, so the count survives restarts and is shared by every
                    // adapter instance.
                    preferences.edit().putInt("counter", counter).apply();
                    break;

                case R.id.share:

                    Toast.makeText(context, "Sharing ...", Toast.LENGTH_SHORT).show();
                    // The shared text is the watch URL followed by a line naming this app.
                    String text = video_url + "\nGot from " + context.getString(R.string.app_name) + " App";
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, text);
                    context.startActivity(intent);

                    // Share taps leave the counter alone and show an ad every time.
                    showAd();
                    break;
            }
        }
    }

    /**
     * Kept in a field so the listener can call show on the same ad once it has loaded.
     */
    private InterstitialAd interstitialAd;

    private void showAd() {

        // A new ad object is created on each call and replaces the one in the field.
        interstitialAd = new InterstitialAd(context, "INTERSTITIAL_PLACEMENT_ID");
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad is shown only after loading finishes; onError is empty, so a failed load
                // shows nothing.
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        // Starts the asynchronous load, and the listener above handles everything after it.
        interstitialAd.loadAd();

    }
}
