/*
 * Replacement for the player library that zyPlayVideo is built on (com.belrivia.zyplayvideoplayerbase),
 * which no registry serves: only the members the project calls, doing the work over Android's
 * android.media.MediaPlayer. It is not the library.
 */
package com.belrivia.zyplayvideoplayerbase.config;

import android.content.Context;

/** Started once the app's settings are in PlayerConfig. */
public class PlayerLibrary {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
