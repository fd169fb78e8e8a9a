package com.belrivia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.belrivia.zyplayvideo.T;
import com.belrivia.zyplayvideo.zyPlayVideo;
import com.dorrobex.uilistcheck.UIListCheck;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.util.DataSource;

/**
 * The start: does the engine's part under Robolectric. It builds a page whose window holds the
 * modules' views, creates each module with it, and plays the steps of a calls file (system property
 * "calls"), printing every answer as "module method json".
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    /** The engine's activity: its content is the page window, and it forwards activity results. */
    public static class PageActivity extends Activity {
        /**
         * Insertion order is kept, so activity results reach the modules in the order they were
         * put in.
         */
        final Map<String, UZModule> modules = new LinkedHashMap<>();
        RelativeLayout window;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            window = new RelativeLayout(this);
            setContentView(window);
        }

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Every module gets every result, so each one must pick out its own request codes.
            for (UZModule module : modules.values()) {
                module.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Test
    public void run() throws Exception {
        // Defaults to a path relative to the working directory.
        String calls = System.getProperty("calls", "example/calls.json");
        JSONArray steps = new JSONObject(new String(Files.readAllBytes(Paths.get(calls)), StandardCharsets.UTF_8))
                .getJSONArray("steps");
        // With window focus given, PUtil.isTopActivity sees this page as the one in front.
        PageActivity activity = Robolectric.buildActivity(PageActivity.class).setup().windowFocusChanged(true).get();
        // T is initialised before any module is created, as at application start.
        new T().onApplicationCreate(activity, new AppInfo());
        UZWebView page = new UZWebView(activity, activity.window);
        activity.modules.put("UIListCheck", new UIListCheck(page));
        activity.modules.put("zyPlayVideo", new zyPlayVideo(page));

        for (int i = 0; i < steps.length(); i++) {
            JSONObject step = steps.getJSONObject(i);
            if (step.has("wait")) {
                // Moves the main looper's clock on by that many milliseconds, running whatever
                // falls due.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step.getLong("wait")));
            } else if (step.has("media")) {
                // What the device's media player would find at that address: a video of that length.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(step.getString("media")),
                        new ShadowMediaPlayer.MediaInfo(step.getInt("duration"), 100));
            } else if (step.has("overlay")) {
                overlay(activity, step.getBoolean("overlay"));
            } else if (step.has("tap")) {
                // Without "position", -1 makes this a plain click even on a list.
                tap(activity, step.getString("tap"), step.optInt("position", -1));
            } else {
                call(activity.modules, page, step.getString("module"), step.getString("method"), step.optJSONObject("param"));
            }
            // Runs work posted by the step before the next one starts, so the answers print in
            // step order.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The device's settings: the overlay permission is now granted or not, and if the app had sent
     * the user to the permission screen, the user comes back from it with that result.
     */
    private static void overlay(Activity activity, boolean granted) {
        ShadowSettings.setCanDrawOverlays(granted);
        // Only answered when a screen was started for a result. The module is always told
        // RESULT_CANCELED, so it has to read the permission from the settings.
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        if (screen != null) {
            shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        }
    }

    /** The user's part: taps the view of that id name, or the row at position of a list. */
    private static void tap(Activity activity, String idName, int position) {
        // An id name with no view on the page gives null here, and the click then throws.
        View view = activity.findViewById(UZResourcesIDFinder.getResIdID(idName));
        if (view instanceof AdapterView && position >= 0) {
            AdapterView<?> list = (AdapterView<?>) view;
            // The position also serves as the row id.
            list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        } else {
            view.performClick();
        }
    }

    private static void call(Map<String, UZModule> modules, UZWebView page, final String moduleName,
                             final String method, JSONObject param) throws Exception {
        UZModule module = modules.get(moduleName);
        // Every asynchronous answer is printed as it arrives.
        UZModuleContext context = new UZModuleContext(param, page,
                (json, finish) -> System.out.println(moduleName + " " + method + " " + json));
        Method jsMethod;
        try {
            // The asynchronous name is looked up first. Only if it is missing is the "_sync" one
            // tried; if neither exists, the exception is thrown.
            jsMethod = module.getClass().getMethod("jsmethod_" + method, UZModuleContext.class);
        } catch (NoSuchMethodException e) {
            jsMethod = module.getClass().getMethod("jsmethod_" + method + "_sync", UZModuleContext.class);
        }
        Object result = jsMethod.invoke(module, context);
        // Void methods give null and print nothing, while a sync method's return value is its
        // answer.
        if (result != null) {
            System.out.println(moduleName + " " + method + " " + result);
        }
    }
}
