/*
 * Plain stand-in for the app engine's SDK (com.uzmap.pkg), written so the modules can run under
 * Robolectric. It is not the engine.
 */
package com.uzmap.pkg.uzcore;

import android.content.res.Resources;

public class UZCoreUtil {
    /** Pixels to dp with the display's density. */
    public static int pixToDip(int pix) {
        return Math.round(pix / Resources.getSystem().getDisplayMetrics().density);
    }
}
