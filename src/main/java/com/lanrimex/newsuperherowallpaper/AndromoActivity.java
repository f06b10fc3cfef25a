/*
 * Sets up each photo screen in a fixed order inside onCreate. The detail style goes onto the theme
 * before super.onCreate, then the subclass sets its content view. Its toolbar becomes the action
 * bar, and Up is shown only for a detail screen whose parent is reachable. Subclasses answer each
 * of these choices through the abstract hooks. After the screen view is logged, onDelayedAdLoad is
 * posted to the main looper, so it runs only after onCreate has returned.
 */
package com.lanrimex.newsuperherowallpaper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.Arrays;

/**
 * Base of the app's screens: applies the detail style, sets the content view, makes the layout's
 * toolbar the action bar with Up where the parent is reachable, and loads ads once after start.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    private static final String TAG = "AndromoActivity";

    /**
     * Decides whether an activity's parent screen can be reached with Up.
     */
    public static class NavigationHelper {
        /**
         * True where the activity's class is one of the classes that its parent lists.
         */
        public boolean canNavigateToParent(AndromoActivity activity, String style) {
            String[] classNames = activity.getParentClassNamesArray();
            // A subclass that returns null lists no parents, so the answer is false rather than a
            // NullPointerException; the match uses the fully qualified class name.
            return classNames != null
                    && Arrays.asList(classNames).contains(activity.getClass().getName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With force set to true, the style's values replace those already in the theme; this runs
        // before super.onCreate so that views inflated later read the overridden attributes.
        getTheme().applyStyle(getDetailOverridesResId(), true);
        super.onCreate(savedInstanceState);
        if (getHandleCustomWindowColor()) {
            getWindow().setBackgroundDrawableResource(R.color.window_background);
        }
        setContentView();

        if (isToolbarEnabled()) {
            // The toolbar can only be found after setContentView above has run, so these two steps
            // must keep their order.
            setSupportActionBar(findViewById(R.id.toolbar));
        }
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can be null, for example when the toolbar is disabled, so Up is only
        // set on an existing bar.
        if (actionBar != null && isDetailActivity() && isParentReachable()) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Stands in for an analytics service.
        Log.i(TAG, "Screen view: " + getActivityTypeForAnalytics() + " " + getActivityTitleForAnalytics());

        // Posting instead of calling defers the ad load to a later message on the main looper. The
        // tests run it by idling that looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onDelayedAdLoad();
            }
        });
    }

    /**
     * Sets the toolbar's title.
     */
    protected void setToolbarTitle(int titleResId) {
        ActionBar actionBar = getSupportActionBar();
        // Without an action bar, the title goes onto the window through setTitle instead.
        if (actionBar != null) {
            actionBar.setTitle(titleResId);
        } else {
            setTitle(titleResId);
        }
    }

    /**
     * The style laid over the theme before the content is created.
     */
    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Called once after start, on the main looper, to load ads that wait for the screen.
     */
    public void onDelayedAdLoad() {
    }

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    protected abstract void setContentView();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract String getActivityTitleForAnalytics();
}
