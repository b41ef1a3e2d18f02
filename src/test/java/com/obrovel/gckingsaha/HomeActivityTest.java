package com.obrovel.gckingsaha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.LinearLayout;

import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Starts HomeActivity through the launcher intent that the manifest declares. */
    static HomeActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(HomeActivity.class.getName(), info.activityInfo.name);
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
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
}
