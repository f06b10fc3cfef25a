/*
 * A plain ViewPager with one public field, pendingItem; the two-argument constructor is what lets
 * it be inflated from layout XML.
 */
package com.lanrimex.newsuperherowallpaper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pager that the photo screens swipe through.
 */
public class PhotoViewPager extends ViewPager {

    /**
     * Cleared by the photo screens when a page is selected.
     */
    public View pendingItem;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
