// Stand-in for the Facebook Audience Network SDK, which is an ad service that is not rebuilt here:
// a plain coloured banner of the requested height.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;

public class AdView extends View implements Ad {
    private final String placementId;
    private final int height;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        height = (int) (adSize.height * context.getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), height);
    }

    public void loadAd() {
        setBackgroundColor(Color.rgb(255, 193, 7));
        Log.i("AdView", "banner loaded: " + placementId);
    }

    /**
     * Only logs; the SDK's destroy frees the ad's resources.
     */
    public void destroy() {
        Log.i("AdView", "banner destroyed: " + placementId);
    }
}
