/*
 * Plain stand-in for the app engine's SDK (com.uzmap.pkg), written so the modules can run under
 * Robolectric. It is not the engine.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

/** Resource ids by name, in the app's package; 0 when there is no such resource. */
public class UZResourcesIDFinder {
    static Context context;

    private static int find(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResLayoutID(String name) {
        return find(name, "layout");
    }

    public static int getResIdID(String name) {
        return find(name, "id");
    }

    public static int getResDrawableID(String name) {
        return find(name, "drawable");
    }
}
