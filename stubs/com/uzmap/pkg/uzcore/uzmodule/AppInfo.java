/*
 * Plain stand-in for the app engine's SDK (com.uzmap.pkg), written so the modules can run under
 * Robolectric. It is not the engine.
 */
package com.uzmap.pkg.uzcore.uzmodule;

/** What the engine tells an application delegate about the app; the delegates here read nothing. */
public class AppInfo {
}
