/*
 * Plain stand-in for the app engine's SDK (com.uzmap.pkg), written so the modules can run under
 * Robolectric. It is not the engine.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.widget.RelativeLayout;

/**
 * The page that the engine hands each module's constructor: its activity and its window, the view
 * group the modules' views are inserted into.
 */
public class UZWebView {
    private final Activity activity;
    private final RelativeLayout window;

    public UZWebView(Activity activity, RelativeLayout window) {
        this.activity = activity;
        this.window = window;
        UZResourcesIDFinder.context = activity.getApplicationContext();
    }

    public Activity getActivity() {
        return activity;
    }

    public RelativeLayout getWindow() {
        return window;
    }
}
