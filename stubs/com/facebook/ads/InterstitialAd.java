// Stand-in for the Facebook Audience Network SDK, which is an ad service that is not rebuilt here:
// every load succeeds at once, and show only logs that the ad was shown.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void show() {
        Log.i("InterstitialAd", "interstitial shown: " + placementId);
    }
}
