/*
 * Plain stand-in for the app engine's SDK (com.uzmap.pkg), written so the modules can run under
 * Robolectric. It is not the engine.
 */
package com.uzmap.pkg.uzcore.uzmodule;

/** The value that a _sync method returns to the script; toString gives it as the script sees it. */
public class ModuleResult {
    private final Object value;

    public ModuleResult() {
        this.value = null;
    }

    public ModuleResult(boolean value) {
        this.value = value;
    }

    public ModuleResult(int value) {
        this.value = value;
    }

    public ModuleResult(org.json.JSONObject value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
