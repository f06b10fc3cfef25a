/*
 * Stand-in for the ad service, which is not rebuilt here: it puts one plain placeholder banner
 * with the word "Ad" into the slot, in place of what was there.
 */
package com.lanrimex.newsuperherowallpaper;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrimex.newsuperherowallpaper.ads.AdPlacement;

public final class AdLoader {

    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout adLayout, AdPlacement placement) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82));
        banner.setTextColor(Color.BLACK);
        int height = Math.round(50 * activity.getResources().getDisplayMetrics().density);
        adLayout.removeAllViews();
        adLayout.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
