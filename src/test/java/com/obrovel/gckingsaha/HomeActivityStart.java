package com.obrovel.gckingsaha;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as the launcher does and prints the rows that the home screen shows; run it by
 * name with the proxy setting pointing at a running VideosApiServer (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityStart {

    @Test
    public void start() throws InterruptedException {
        // Waits at most about ten seconds for rows or a toast, then prints whatever rows are
        // shown, possibly none.
        for (String row : HomeActivityTest.rows(HomeActivityTest.awaitListOrToast(HomeActivityTest.launch()))) {
            System.out.println(row);
        }
        System.out.println("Latest toast: " + ShadowToast.getTextOfLatestToast());
    }
}
