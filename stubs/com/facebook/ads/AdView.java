// Stand-in for the Facebook Audience Network SDK, which is an ad service that is not rebuilt here:
// a plain coloured banner of the requested height.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        setMinimumHeight((int) (adSize.height * context.getResources().getDisplayMetrics().density));
    }

    public void loadAd() {
        setBackgroundColor(Color.rgb(255, 193, 7));
        Log.i("AdView", "banner loaded: " + placementId);
    }

    public void destroy() {
        Log.i("AdView", "banner destroyed: " + placementId);
    }
}
