/*
 * Runs as the application delegate: at application creation it stores the Application, registers
 * two extra decoder plans and sets the default plan id, enables the default network event
 * producer, turns off play records and caps them at 100, and then initialises the player library.
 * It also holds the static list of ModuleBean entries that the module works on, with a lookup by
 * tag. Its moduleCallBack overloads build a {"status", "result", ...} JSON object and send it to
 * the caller's UZModuleContext, with keep-alive true when it is not given.
 */
package com.belrivia.zyplayvideo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.belrivia.zyplayvideoexoplayer.ExoMediaPlayer;
import com.belrivia.zyplayvideoijkplayer.IjkPlayer;
import com.belrivia.zyplayvideoplayerbase.config.PlayerConfig;
import com.belrivia.zyplayvideoplayerbase.config.PlayerLibrary;
import com.belrivia.zyplayvideoplayerbase.entity.DecoderPlan;
import com.belrivia.zyplayvideoplayerbase.record.PlayRecordManager;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class T extends ApplicationDelegate {
    public static boolean ignoreMobile;
    /**
     * Shared registry of beans, looked up by tag in getItemForKey; each T constructor replaces it
     * with a new empty list, dropping any earlier entries.
     */
    public static ArrayList<ModuleBean> videos;
    /**
     * Null until onApplicationCreate runs, so getApplication returns null before that.
     */
    private static Application app;

    public static Application getApplication() {
        return app;
    }

    private void setApplication(Application application) {
        app = application;
    }

    public T() {
        T.videos = new ArrayList<>();
    }

    @Override
    public boolean supportMulti() {
        return false;
    }

    @Override
    public void onActivityResume(Activity activity, AppInfo appInfo) {

    }

    @Override
    public void onActivityPause(Activity activity, AppInfo appInfo) {

    }

    @Override
    public void onActivityFinish(Activity activity, AppInfo appInfo) {

    }

    @Override
    public void onApplicationCreate(Context context, AppInfo appInfo) {
        // Must run before PlayerLibrary.init at the end of this method, which is passed this
        // static field.
        setApplication((Application) context.getApplicationContext());
        // 添加自定义的解码器
        PlayerConfig.addDecoderPlan(new DecoderPlan(1, IjkPlayer.class.getName(), "IjkPlayer"));
        PlayerConfig.addDecoderPlan(new DecoderPlan(2, ExoMediaPlayer.class.getName(), "ExoPlayer"));
        // 设置默认解码器
        PlayerConfig.setDefaultPlanId(0);
        // 普通的网络事件提供者，监听网络变化
        PlayerConfig.setUseDefaultNetworkEventProducer(true);
        // 关闭播放记录
        PlayerConfig.playRecord(false);
        // 只缓存最新的100条播放记录
        PlayRecordManager.setRecordConfig(new PlayRecordManager.RecordConfig.Builder().setMaxRecordCount(100).build());
        // Called last, after every PlayerConfig and record setting above is in place.
        PlayerLibrary.init(app);
    }

    /**
     * Copies each key of el into target as a string via optString, so {"n":1} becomes "n":"1";
     * keys already in target, including "status" and "result" in callbacks, are overwritten;
     * target is changed in place and returned.
     */
    public static JSONObject combineJson(JSONObject target, JSONObject el) throws JSONException {
        Iterator<String> it = el.keys();
        while (it.hasNext()) {
            String key = it.next();
            target.put(key, el.optString(key));
        }
        return target;
    }

    //回调模块接口
    public static void moduleCallBack(UZModuleContext moduleContext, boolean status, Object result, JSONObject isCombine, boolean isKeepAlive) {
        moduleCallBackExamples(moduleContext, status, result, isCombine, isKeepAlive);
    }

    public static void moduleCallBack(UZModuleContext moduleContext, boolean status, Object result, boolean isKeepAlive) {
        moduleCallBackExamples(moduleContext, status, result, null, isKeepAlive);
    }

    /**
     * The shorter overloads fill in defaults: no merged object, and keep-alive true unless it is
     * passed.
     */
    public static void moduleCallBack(UZModuleContext moduleContext, boolean status, Object result) {
        moduleCallBackExamples(moduleContext, status, result, null, true);
    }

    public static void moduleCallBack(UZModuleContext moduleContext, boolean status) {
        moduleCallBackExamples(moduleContext, status, null, null, true);
    }

    private static void moduleCallBackExamples(UZModuleContext moduleContext, boolean status, Object result, JSONObject isCombine, boolean isKeepAlive) {
        // With no context there is nowhere to send the callback, so nothing happens.
        if (moduleContext == null) {
            return;
        }
        try {
            JSONObject ret = new JSONObject();
            ret.put("status", status);
            if (result != null) {
                ret.put("result", result);
            }
            if (isCombine != null) {
                T.combineJson(ret, isCombine);
            }
            moduleContext.success(ret, isKeepAlive);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the whole list without stopping, so the last bean with an equal tag wins; it returns
     * null when no tag matches.
     */
    public static ModuleBean getItemForKey(String keyTag) {
        ModuleBean temp = null;
        for (int i = 0; i < videos.size(); i++) {
            ModuleBean itemDate = videos.get(i);
            if (itemDate.getTag().equals(keyTag)) {
                temp = itemDate;
            }
        }
        return temp;
    }

    /**
     * Lets callers use optX on a missing sub-object: null becomes a new empty JSONObject, and
     * otherwise the same instance is returned.
     */
    public static JSONObject ConversionJSON(JSONObject object) {
        if (object == null) {
            return new JSONObject();
        }
        return object;
    }
}
