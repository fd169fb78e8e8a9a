/*
 * Plain stand-in for the app engine's SDK (com.uzmap.pkg), written so the modules can run under
 * Robolectric. It is not the engine.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.uzmap.pkg.uzcore.UZWebView;

/**
 * Base of a module: the engine creates it with the page and calls its jsmethod_ methods. Views go
 * into the page's window; this stand-in has one window, so fixedOn, fixed and needVerScroll, which
 * choose a frame and its scrolling in the engine, change nothing here.
 */
public class UZModule {
    private final UZWebView webView;

    public UZModule(UZWebView webView) {
        this.webView = webView;
    }

    public Activity activity() {
        return webView.getActivity();
    }

    public Context context() {
        return webView.getActivity();
    }

    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params) {
        webView.getWindow().addView(view, params);
    }

    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
        insertViewToCurWindow(view, params);
    }

    public void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed, boolean needVerScroll) {
        insertViewToCurWindow(view, params);
    }

    public void removeViewFromCurWindow(View view) {
        webView.getWindow().removeView(view);
    }

    /** Called by the engine when the page goes away. */
    protected void onClean() {
    }

    /** The engine forwards the activity's results to every module. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
