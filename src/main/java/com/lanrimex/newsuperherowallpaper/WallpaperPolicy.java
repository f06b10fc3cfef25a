/*
 * Holds one static check that is true only on platforms older than ECLAIR; the private constructor
 * keeps the class from being instantiated.
 */
package com.lanrimex.newsuperherowallpaper;

import android.os.Build;

/**
 * Tells whether this platform can set wallpapers.
 */
public final class WallpaperPolicy {

    private WallpaperPolicy() {
    }

    /**
     * WallpaperManager, which every wallpaper path ends in, first appeared in API 5.
     */
    public static boolean isWallpaperDisabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
