package com.obrovel.gckingsaha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VideosAdapterTest {
    private HttpServer server;
    private HomeActivity activity;
    private RecyclerView list;

    @Before
    public void showList() throws Exception {
        server = HomeActivityTest.serve();
        activity = HomeActivityTest.launch();
        list = HomeActivityTest.awaitListOrToast(activity);
        // Activities started during launch would otherwise be returned first by
        // getNextStartedActivity.
        shadowOf(activity).clearNextStartedActivities();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * position must be an attached child of the current list. The newest dialog is taken to be the
     * one this click opened.
     */
    private AlertDialog clickRow(int position) {
        list.getChildAt(position).performClick();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * The stub InterstitialAd logs one line under this tag for each show, so the line count is the
     * number of shows.
     */
    private int interstitialsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void rowClickAsksThenPlaysOnYoutube() {
        AlertDialog dialog = clickRow(1);
        assertEquals("River Road", ((TextView) dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast and the started activity are only seen after the looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Opening youtube ...", ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Row 1's video id becomes the watch link.
        assertEquals("https://www.youtube.com/watch?v=demoVideo02", intent.getDataString());

        dialog = clickRow(0);
        // The negative button only dismisses, so no activity is queued.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void everyThirdRowClickShowsAnInterstitialAcrossRestarts() throws Exception {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        clickRow(0);
        // The default of -1 tells an absent key apart from a stored 0.
        assertEquals(1, preferences.getInt("counter", -1));
        clickRow(1);
        assertEquals(2, preferences.getInt("counter", -1));
        assertEquals(0, interstitialsShown());

        activity.finish();
        // The counter is 2 in preferences before the relaunch. The third click on the new list
        // makes it 3, which shows an interstitial and stores 0. list is reassigned here so that
        // clickRow uses the new activity's rows.
        list = HomeActivityTest.awaitListOrToast(HomeActivityTest.launch());
        clickRow(2);
        assertEquals(1, interstitialsShown());
        assertEquals(0, preferences.getInt("counter", -1));
    }

    @Test
    public void shareSendsTheLinkAndShowsAnInterstitial() {
        list.getChildAt(0).findViewById(R.id.share).performClick();

        assertEquals("Sharing ...", ShadowToast.getTextOfLatestToast());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals("https://www.youtube.com/watch?v=demoVideo01\nGot from Music Videos App",
                intent.getStringExtra(Intent.EXTRA_TEXT));
        // A share shows an interstitial without reading the counter, and the next line checks that
        // it never writes the counter either.
        assertEquals(1, interstitialsShown());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(activity).contains("counter"));
    }
}
