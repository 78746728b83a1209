/*
 * Static helpers: screen width in pixels from the system display metrics, a tablet check at 600dp
 * smallest width, and share tracking. Tracking only writes an info log under "Track", e.g.
 * fb_share_click for tab 1 logs "fb_share_click tab=1".
 */
package com.ixvelix.horo.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

public class Utils {
    public static int getDisplayW() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static boolean isTablet(Context ctx) {
        return ctx.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static void trackTwShareClick(int tab) {
        track("tw_share_click", tab);
    }

    public static void trackTwSharePost(int tab) {
        track("tw_share_post", tab);
    }

    public static void trackFbShareClick(int tab) {
        track("fb_share_click", tab);
    }

    public static void trackFbSharePost(int tab) {
        track("fb_share_post", tab);
    }

    private static void track(String event, int tab) {
        Log.i("Track", event + " tab=" + tab);
    }
}
