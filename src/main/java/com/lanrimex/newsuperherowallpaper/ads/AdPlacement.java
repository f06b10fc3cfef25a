/*
 * Has one value, CONTENT, which is passed to AdLoader.loadAd as its placement.
 */
package com.lanrimex.newsuperherowallpaper.ads;

/**
 * Where on a screen an ad is shown.
 */
public enum AdPlacement {
    CONTENT
}
