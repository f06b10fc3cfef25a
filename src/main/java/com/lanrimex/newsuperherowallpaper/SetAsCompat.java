/*
 * Gates the wallpaper flow by platform level: from API 8 the "Set as" chooser is offered, and from
 * API 7 the system wallpaper picker can be opened instead. All members are static, and the private
 * constructor prevents instances.
 */
package com.lanrimex.newsuperherowallpaper;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Version checks for the "Set as" (ACTION_ATTACH_DATA) chooser and its fallback, the system's
 * wallpaper picker.
 */
public final class SetAsCompat {

    private SetAsCompat() {
    }

    /**
     * The "Set as" path hands over a copy in the public pictures folder, which the platform
     * names from API 8.
     */
    public static boolean hasAttachDataSupport() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
    }

    /**
     * The system's wallpaper picker, which lists pictures beside live wallpapers, from API 7.
     */
    public static boolean hasFallbackHandler() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
    }

    /**
     * Opens the system's wallpaper picker.
     */
    public static void openFallback(Activity activity) {
        // startActivity throws ActivityNotFoundException when no activity answers
        // ACTION_SET_WALLPAPER.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
