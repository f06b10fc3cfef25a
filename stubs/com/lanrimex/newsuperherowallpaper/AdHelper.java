/*
 * Stand-in for the ad service's shared helper, which is not rebuilt here: one instance, shared by
 * the photo screens and their pages.
 */
package com.lanrimex.newsuperherowallpaper;

import android.content.Context;

public final class AdHelper {

    private static AdHelper instance;

    private AdHelper() {
    }

    public static synchronized AdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdHelper();
        }
        return instance;
    }
}
