/*
 * Replacement for the player library that zyPlayVideo is built on (com.belrivia.zyplayvideoplayerbase),
 * which no registry serves: only the members the project calls, doing the work over Android's
 * android.media.MediaPlayer. It is not the library.
 */
package com.belrivia.zyplayvideoplayerbase.window;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.FrameLayout;

/** A view holding the given content, shown over other apps in a window of its own. */
public class FloatWindow extends FrameLayout {
    private final WindowManager windowManager;
    private final FloatWindowParams params;
    private boolean windowShow;

    public FloatWindow(Context context, View contentView, FloatWindowParams params) {
        super(context);
        this.params = params;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        addView(contentView, new LayoutParams(-1, -1));
    }

    public void show() {
        if (windowShow) {
            return;
        }
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(params.getWidth(), params.getHeight(),
                params.getWindowType(), WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.x = params.getX();
        layoutParams.y = params.getY();
        windowManager.addView(this, layoutParams);
        windowShow = true;
    }

    public void close() {
        if (windowShow) {
            windowManager.removeView(this);
            windowShow = false;
        }
    }

    public boolean isWindowShow() {
        return windowShow;
    }

    public void setElevationShadow(int elevation) {
        setElevation(elevation);
        setOutlineProvider(ViewOutlineProvider.BOUNDS);
    }

    /** Rounds the window's corners with that radius in dp. */
    public void setRoundRectShape(int radius) {
        final float px = radius * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), px);
            }
        });
        setClipToOutline(true);
    }
}
