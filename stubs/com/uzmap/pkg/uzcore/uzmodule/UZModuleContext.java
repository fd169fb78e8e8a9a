/*
 * Plain stand-in for the app engine's SDK (com.uzmap.pkg), written so the modules can run under
 * Robolectric. It is not the engine.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One script call: its JSON parameters and its callback. An answer with finish true is the last one
 * the script gets; later answers on the same context are dropped.
 */
public class UZModuleContext {
    /** The script's callback. */
    public interface Callback {
        void onAnswer(JSONObject json, boolean finish);
    }

    private final JSONObject param;
    private final UZWebView webView;
    private final Callback callback;
    private boolean finished;

    public UZModuleContext(JSONObject param, UZWebView webView, Callback callback) {
        this.param = param == null ? new JSONObject() : param;
        this.webView = webView;
        this.callback = callback;
    }

    public String optString(String name) {
        return param.optString(name);
    }

    public String optString(String name, String def) {
        return param.optString(name, def);
    }

    public int optInt(String name, int def) {
        return param.optInt(name, def);
    }

    public double optDouble(String name, double def) {
        return param.optDouble(name, def);
    }

    public boolean optBoolean(String name, boolean def) {
        return param.optBoolean(name, def);
    }

    public JSONObject optJSONObject(String name) {
        return param.optJSONObject(name);
    }

    public JSONArray optJSONArray(String name) {
        return param.optJSONArray(name);
    }

    public Context getContext() {
        return webView.getActivity();
    }

    /** fs:// is the app's file storage and widget:// the app's own files; other paths stay as they are. */
    public String makeRealPath(String path) {
        String root = getContext().getFilesDir().getAbsolutePath();
        if (path.startsWith("fs://")) {
            return root + "/fs/" + path.substring("fs://".length());
        }
        if (path.startsWith("widget://")) {
            return root + "/widget/" + path.substring("widget://".length());
        }
        return path;
    }

    public void success(JSONObject json, boolean finish) {
        if (finished) {
            return;
        }
        finished = finish;
        callback.onAnswer(json, finish);
    }
}
