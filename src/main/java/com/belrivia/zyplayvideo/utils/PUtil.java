package com.belrivia.zyplayvideo.utils;

import android.app.Activity;
import android.content.Context;

public class PUtil {

    // dp转px，按屏幕密度四舍五入
    public static int dip2px(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * True when the activity is the one in front: resumed and holding the window focus, which it
     * loses to another activity, such as the overlay permission screen, or to another app.
     */
    public static boolean isTopActivity(Activity activity) {
        return !activity.isFinishing() && activity.hasWindowFocus();
    }
}
