/*
 * Exposes a video player to script as jsmethod_ calls, each tied to a tag string that defaults to
 * "_default". jsmethod_open builds a ModuleBean that holds one RelationAssist player, the inflated
 * page view with its inner container, a FloatWindow with its own container, and the options passed
 * in, then adds the bean to T.videos. Later calls fetch that bean by tag and act on its assist and
 * stored settings. updateVideo places the player in one of three layouts, full screen, floating
 * window or an inline rect, chosen from the bean's flags, and reads layout options from the open
 * call's context, which the bean keeps. closeVideo undoes open, and opening with a tag already in
 * use closes the old player first.
 */
package com.belrivia.zyplayvideo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.belrivia.zyplayvideo.cover.CloseCover;
import com.belrivia.zyplayvideo.cover.ControllerCover;
import com.belrivia.zyplayvideo.play.ReceiverGroupManager;
import com.belrivia.zyplayvideo.utils.PUtil;
import com.belrivia.zyplayvideo.utils.WindowPermissionCheck;
import com.belrivia.zyplayvideoplayerbase.assist.AssistPlay;
import com.belrivia.zyplayvideoplayerbase.assist.OnAssistPlayEventHandler;
import com.belrivia.zyplayvideoplayerbase.assist.RelationAssist;
import com.belrivia.zyplayvideoplayerbase.entity.DataSource;
import com.belrivia.zyplayvideoplayerbase.event.OnPlayerEventListener;
import com.belrivia.zyplayvideoplayerbase.receiver.ReceiverGroup;
import com.belrivia.zyplayvideoplayerbase.render.AspectRatio;
import com.belrivia.zyplayvideoplayerbase.window.FloatWindow;
import com.belrivia.zyplayvideoplayerbase.window.FloatWindowParams;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.ModuleResult;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The _sync methods return a ModuleResult directly and give a neutral value for an unknown tag,
 * while the other methods answer through T.moduleCallBack with the caller's context and fail on an
 * unknown tag.
 */
public class zyPlayVideo extends UZModule {

    /**
     * The module has no fields of its own; all per-player state lives in the ModuleBean objects
     * reached through T.
     */
    public zyPlayVideo(UZWebView webView) {
        super(webView);
    }

    /**
     * 初始化方法
     */
    public void jsmethod_init(final UZModuleContext moduleContext) {

    }

    /**
     * 开启视频
     * @param moduleContext
     */
    public void jsmethod_open(final UZModuleContext moduleContext) {
        // Every per-player method resolves its bean through this same tag lookup, so omitting tag
        // always targets the "_default" player.
        String tag = moduleContext.optString("tag", "_default");
        ModuleBean moduleBean = null;
        // A tag already in use is closed with a null context, so no close callback is sent, and
        // the new bean then takes its place under the same tag.
        if((moduleBean = T.getItemForKey(tag)) != null){
            closeVideo(moduleBean, null);
        }
        final ModuleBean nowBean;
        // The url is resolved through makeRealPath here, and it is stored in that resolved form on
        // the bean.
        final String url = moduleContext.makeRealPath(moduleContext.optString("url", ""));
        final String title = moduleContext.optString("title", "");
        final int renderType = moduleContext.optInt("renderType", 0);
        final String aspectRatio = moduleContext.optString("aspectRatio", "");
        final int decoder = moduleContext.optInt("decoder", 0);
        final double speed = moduleContext.optDouble("speed", 1.0d);
        final boolean volume = moduleContext.optBoolean("volume", true);
        // ignoreMobile is written to T rather than to the bean, so it does not vary per tag.
        T.ignoreMobile = moduleContext.optBoolean("ignoreMobile", true);
        final boolean isFullVideo = moduleContext.optBoolean("isFullVideo", false);
        final boolean isWindowPlay = moduleContext.optBoolean("isWindowPlay", false);
        // The player is built when opening full screen, when no floating window is asked for, or
        // when the overlay permission check passes. Example: isWindowPlay true, isFullVideo false
        // and no permission skips the whole body, and any old player under this tag has already
        // been closed above.
        if(isFullVideo || !isWindowPlay || WindowPermissionCheck.checkPermission(activity())){
            // The inflated view is what gets inserted into and removed from the page;
            // baseVideoView inside it is where the player renders when it is not floating.
            View view = View.inflate(moduleContext.getContext(), R.layout.mo_zyplayvideo_activity_container,null);
            FrameLayout container = view.findViewById(R.id.baseVideoView);

            final RelationAssist assist = new RelationAssist(moduleContext.getContext());

            // nowBean is created before the handlers below so that they can capture it; its
            // remaining settings are filled in after playback is started.
            nowBean = new ModuleBean(tag, moduleContext, view, assist);

            //设置渲染类型
            assist.setRenderType(renderType);
            // Unknown or empty aspectRatio strings keep this FIT_PARENT default. Example: "21_9"
            // matches no case and gives FIT_PARENT.
            AspectRatio type = AspectRatio.AspectRatio_FIT_PARENT;
            switch (aspectRatio){
                case "16_9":
                    type = AspectRatio.AspectRatio_16_9;
                    break;
                case "4_3":
                    type = AspectRatio.AspectRatio_4_3;
                    break;
                case "FILL":
                    type = AspectRatio.AspectRatio_FILL_PARENT;
                    break;
                case "MATCH":
                    type = AspectRatio.AspectRatio_MATCH_PARENT;
                    break;
                case "FIT":
                    type = AspectRatio.AspectRatio_FIT_PARENT;
                    break;
                case "ORIGIN":
                    type = AspectRatio.AspectRatio_ORIGIN;
                    break;
                default: break;
            }
            assist.setAspectRatio(type);
            assist.switchDecoder(decoder);
            assist.setSpeed((float)speed);
            // Volume is only on or off: true gives 1 on both channels, and false mutes both.
            assist.setVolume(volume ? 1 : 0, volume ? 1 : 0);
            ReceiverGroup receiverGroup = ReceiverGroupManager.get().getReceiverGroup(moduleContext.getContext());
            JSONObject loadC = T.ConversionJSON(moduleContext.optJSONObject("controllerLoading"));
            JSONObject gestureC = T.ConversionJSON(moduleContext.optJSONObject("controllerGesture"));
            JSONObject controllerC = T.ConversionJSON(moduleContext.optJSONObject("controller"));
            JSONObject completeC = T.ConversionJSON(moduleContext.optJSONObject("controllerComplete"));
            JSONObject errorC = T.ConversionJSON(moduleContext.optJSONObject("controllerError"));
            JSONObject closeC = T.ConversionJSON(moduleContext.optJSONObject("controllerClose"));
            // Each cover is kept unless its settings object sets show to false, in which case it
            // is removed by its key; a missing object or missing flag keeps the cover.
            if(!loadC.optBoolean("show", true)) receiverGroup.removeReceiver("loading_cover");
            if(!gestureC.optBoolean("show", true)) receiverGroup.removeReceiver("gesture_cover");
            if(!controllerC.optBoolean("show", true)) receiverGroup.removeReceiver("controller_cover");
            if(!completeC.optBoolean("show", true)) receiverGroup.removeReceiver("complete_cover");
            if(!errorC.optBoolean("show", true)) receiverGroup.removeReceiver("error_cover");
            // Unlike the other covers, close_cover is explicitly added with a new CloseCover when
            // it is shown, so the group has it from the start.
            if(!closeC.optBoolean("show", true)) receiverGroup.removeReceiver("close_cover");
            else receiverGroup.addReceiver("close_cover", new CloseCover(moduleContext.getContext()));
            assist.setReceiverGroup(receiverGroup);
            // The assist handler forwards every event code to script as onAssistHandle, then
            // reacts to a few codes itself.
            assist.setEventAssistHandler(new OnAssistPlayEventHandler() {
                @Override
                public void onAssistHandle(AssistPlay assist, int eventCode, Bundle bundle) {
                    // The base handler runs first, so its default handling of the code happens
                    // before the script callback and the extra actions below.
                    super.onAssistHandle(assist, eventCode, bundle);
                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("code", eventCode);
                        T.moduleCallBack(moduleContext, true, "onAssistHandle", ret, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // These cases act on nowBean, the bean for this open call, rather than on the
                    // assist parameter.
                    switch (eventCode){
                        case -111:
                            nowBean.getAssist().stop();
                            break;
                        case -101:
                            // The player is paused for this code only when the activity is not on
                            // top, as judged by PUtil.isTopActivity.
                            if(!PUtil.isTopActivity(activity())){
                                nowBean.getAssist().pause();
                            }
                            break;
                        case -106:
                            // The fullscreen window flag is set here only while this bean is in
                            // full-screen mode, and the -105 case clears it under the same
                            // condition.
                            if(nowBean.isFullVideo())activity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            break;
                        case -105:
                            if(nowBean.isFullVideo())activity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void requestRetry(AssistPlay assist, Bundle bundle) {
                    // Retry requests reach the base handler only while the activity is on top;
                    // otherwise they are dropped.
                    if(PUtil.isTopActivity(activity())){
                        super.requestRetry(assist, bundle);
                    }
                }
            });
            // Player events are forwarded to script as onPlayerEvent, except code -99019, which is
            // filtered out before the callback.
            assist.setOnPlayerEventListener(new OnPlayerEventListener() {
                @Override
                public void onPlayerEvent(int eventCode, Bundle bundle) {

                    JSONObject ret = new JSONObject();
                    try {
                        ret.put("code", eventCode);
                        if(eventCode != -99019)
                        T.moduleCallBack(moduleContext, true, "onPlayerEvent", ret, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            // The floating window defaults come from the screen width in pixels: x at 10%, width
            // at 80%, and height at 16:9 of that width. Example: 1080 px gives x 108, width 864
            // and height 486.
            int windowWidth = activity().getResources().getDisplayMetrics().widthPixels;
            // windowConfig is read from the open call's own context, and each of x, y, w and h
            // that is absent or 0 keeps its default.
            JSONObject window = nowBean.getContext().optJSONObject("windowConfig");
            int x = (int) (windowWidth * 0.1f);
            int y;
            int width = (int) (windowWidth * 0.8f);
            int height = width * 9 / 16;
            int x1 = 0, y1 = 0, w = 0, h = 0;
            if(window != null){
                x1 = window.optInt("x", 0);
                y1 = window.optInt("y", 0);
                w = window.optInt("w", 0);
                h = window.optInt("h", 0);
            }
            // Values from windowConfig are in dp and are converted with dip2px, while the defaults
            // are already in pixels. y has no screen-based default and falls back to 70 dp.
            x = x1 == 0 ? x : PUtil.dip2px(moduleContext.getContext(), x1);
            y = PUtil.dip2px(moduleContext.getContext(), y1 == 0 ? 70 : y1);
            width = w == 0 ? width : PUtil.dip2px(moduleContext.getContext(), w);
            height = h == 0 ? height : PUtil.dip2px(moduleContext.getContext(), h);
            // windowContainer is the player's target while it floats; updateVideo attaches the
            // assist to it when the window is shown.
            FrameLayout windowContainer = new FrameLayout(moduleContext.getContext());
            // The window type is TYPE_APPLICATION_OVERLAY from Android O on and TYPE_PHONE before
            // it, both system overlay window types.
            final FloatWindow floatWindow = new FloatWindow(moduleContext.getContext(), windowContainer, new FloatWindowParams()
                    .setWindowType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE)
                    .setX(x)
                    .setY(y)
                    .setWidth(width)
                    .setHeight(height));
            floatWindow.setBackgroundColor(Color.BLACK);
            DataSource dataSource = new DataSource(moduleContext.makeRealPath(url));
            dataSource.setTitle(title);
            assist.setDataSource(dataSource);
            // The player is attached to the inline container first, even for window play;
            // updateVideo moves it to windowContainer when floating.
            assist.attachContainer(container);
            assist.play();
            nowBean.setReceiverGroup(receiverGroup);
            nowBean.setUrl(url);
            nowBean.setTitle(title);
            nowBean.setFullVideo(isFullVideo);
            nowBean.setRenderType(renderType);
            // The bean records 0 for round corners; the radius that updateVideo actually applies
            // comes from the current mode's config object.
            nowBean.setRoundRectShape(0);
            nowBean.setAspectRatio(aspectRatio);
            nowBean.setDecoder(decoder);
            nowBean.setSpeed(speed);
            nowBean.setVolume(volume);
            nowBean.setFloatWindow(floatWindow);
            nowBean.setWindowVideoContainer(windowContainer);
            nowBean.setVideoContainer(container);
            nowBean.setWindowPlay(isWindowPlay);
            // The bean must be in T.videos before the next step, because jsmethod_setWindowPlay
            // looks it up again by tag.
            T.videos.add(nowBean);
            // Floating mode goes through jsmethod_setWindowPlay with the open context, which
            // checks permission again, adds a new CloseCover under close_cover and calls
            // updateVideo; every other mode is laid out directly.
            if(!isFullVideo && isWindowPlay){
                jsmethod_setWindowPlay(moduleContext);
            }else {
                updateVideo(nowBean);
            }
            // The open callback is sent only after layout, in both branches.
            T.moduleCallBack(moduleContext, true, "open", false);
        }
    }

    /**
     * 关闭视频
     * @param moduleContext
     */
    public void jsmethod_close(final UZModuleContext moduleContext){
        // An unknown tag fails with a message to script, and nothing is closed.
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            T.moduleCallBack(moduleContext, false, "无此tag播放器");
            return;
        }
        // closeVideo sends the success callback through this close call's own context.
        closeVideo(item, moduleContext);
    }

    /**
     * 隐藏视频
     * @param moduleContext
     */
    public void jsmethod_hide(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            T.moduleCallBack(moduleContext, false, "无此tag播放器");
            return;
        }
        // Hiding only detaches the page view; the player keeps playing state and stays under its
        // tag, so jsmethod_show can bring it back.
        removeViewFromCurWindow(item.getView());
        T.moduleCallBack(moduleContext, true);
    }

    /**
     * 重新显示视频
     * @param moduleContext
     */
    public void jsmethod_show(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            T.moduleCallBack(moduleContext, false, "无此tag播放器");
            return;
        }
        // Showing re-runs updateVideo, which lays the player out for its current mode rather than
        // restoring the exact view state it was hidden from.
        updateVideo(item);
        T.moduleCallBack(moduleContext, true);
    }

    /**
     * 获取视频队列所有标签，以“,”隔开
     * @param moduleContext
     */
    public void jsmethod_getAllTag(final UZModuleContext moduleContext){
        // Tags are joined in list order with commas and no trailing comma, and an empty list gives
        // an empty string. Example: players "_default" and "a" give "_default,a".
        String tags = "";
        for(int i = 0; i< T.videos.size(); i++){
            tags += T.videos.get(i).getTag() + (i == T.videos.size() - 1 ? "" : ",");
        }
        T.moduleCallBack(moduleContext, true, tags, true);
    }

    /**
     * 获取视频数据
     * @param moduleContext
     */
    public void jsmethod_getParameter(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            T.moduleCallBack(moduleContext, false, "无此tag播放器");
            return;
        }
        // The bean is reported to script through its toString.
        T.moduleCallBack(moduleContext, true, item.toString(), true);
    }

    /**
     * 设置渲染类型
     * @param moduleContext
     */
    public void jsmethod_setRenderType(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            T.moduleCallBack(moduleContext, false, "无此tag播放器");
            return;
        }
        // The render type is stored on the bean because decoder switches and url resets apply it
        // to the assist again.
        int kind = moduleContext.optInt("renderType", 0);
        item.getAssist().setRenderType(kind);
        item.setRenderType(kind);
        T.moduleCallBack(moduleContext, true);
    }

    /**
     * 设置圆角
     * @param moduleContext
     */
    public void jsmethod_setRoundRectShape(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            T.moduleCallBack(moduleContext, false, "无此tag播放器");
            return;
        }
        // deg is a corner radius in dp, converted on each outline request; the provider reads the
        // view's current size, so the corners follow later resizes.
        final int deg = moduleContext.optInt("roundRectShape", 0);
        // Outline clipping needs API 21; on older versions the call fails and nothing changes.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            item.getVideoContainer().setOutlineProvider(new ViewOutlineProvider() {
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), PUtil.dip2px(moduleContext.getContext(), deg));
                }
            });
            // Without setClipToOutline the outline would only shape shadows and would not clip the
            // video.
            item.getVideoContainer().setClipToOutline(true);
            T.moduleCallBack(moduleContext, true);
        } else {
            T.moduleCallBack(moduleContext, false, "当前安卓版本【21】不支持设置");
        }
    }

    /**
     * 设置视频标准
     * @param moduleContext
     */
    public void jsmethod_setAspectRatio(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            T.moduleCallBack(moduleContext, false, "无此tag播放器");
            return;
        }
        // The mapping matches open's; the bean stores the raw string, so an unknown value is saved
        // as given while the player uses FIT_PARENT.
        String aspectRatio = moduleContext.optString("aspectRatio", "");
        AspectRatio ratio = AspectRatio.AspectRatio_FIT_PARENT;
        switch (aspectRatio){
            case "ORIGIN":
                ratio = AspectRatio.AspectRatio_ORIGIN;
                break;
            case "4_3":
                ratio = AspectRatio.AspectRatio_4_3;
                break;
            case "FIT":
                ratio = AspectRatio.AspectRatio_FIT_PARENT;
                break;
            case "16_9":
                ratio = AspectRatio.AspectRatio_16_9;
                break;
            case "FILL":
                ratio = AspectRatio.AspectRatio_FILL_PARENT;
                break;
            case "MATCH":
                ratio = AspectRatio.AspectRatio_MATCH_PARENT;
                break;
            default: break;
        }
        item.getAssist().setAspectRatio(ratio);
        item.setAspectRatio(aspectRatio);
        T.moduleCallBack(moduleContext, true);
    }

    /**
     * 设置编解码
     * @param moduleContext
     */
    public void jsmethod_setDecoder(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            T.moduleCallBack(moduleContext, false, "无此tag播放器");
            return;
        }
        // The position is captured before the decoder switch so that rePlay can resume from the
        // same point. The stored render type is applied again after the switch, as resetURL also
        // does.
        int mac = item.getAssist().getCurrentPosition();
        int decoder = moduleContext.optInt("decoder", 0);
        item.getAssist().switchDecoder(decoder);
        item.getAssist().setRenderType(item.getRenderType());
        item.getAssist().rePlay(mac);
        item.setDecoder(decoder);
        T.moduleCallBack(moduleContext, true);
    }

    /**
     * 设置倍数
     * @param moduleContext
     */
    public void jsmethod_setSpeed(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            T.moduleCallBack(moduleContext, false, "无此tag播放器");
            return;
        }
        // Speed defaults to 1.0 when absent and is narrowed to float for the player.
        double newSpeed = moduleContext.optDouble("speed", 1.0d);
        // The player and the bean's stored speed are both updated, so getParameter reports it.
        item.getAssist().setSpeed((float) newSpeed);
        item.setSpeed(newSpeed);
        T.moduleCallBack(moduleContext, true);
    }

    /**
     * 设置音量
     * @param moduleContext
     */
    public void jsmethod_setVolume(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            T.moduleCallBack(moduleContext, false, "无此tag播放器");
            return;
        }
        // An absent volume means unmuted, with the same on/off mapping as open.
        boolean volume = moduleContext.optBoolean("volume", true);
        item.getAssist().setVolume(volume ? 1 : 0, volume ? 1 : 0);
        item.setVolume(volume);
        T.moduleCallBack(moduleContext, true);
    }

    /**
     * 移除组件
     * @param moduleContext
     */
    public void jsmethod_removeReceiver(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            T.moduleCallBack(moduleContext, false, "无此tag播放器");
            return;
        }
        // The cover is removed by its key, such as the loading_cover or close_cover keys that open
        // uses.
        String key = moduleContext.optString("name");
        item.getReceiverGroup().removeReceiver(key);
        T.moduleCallBack(moduleContext, true);
    }

    /**
     * 添加组件（以name为键添加控制组件）
     * @param moduleContext
     */
    public void jsmethod_addReceiver(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            T.moduleCallBack(moduleContext, false, "无此tag播放器");
            return;
        }
        String str = moduleContext.optString("name");
        // A new cover is added under the name only when no receiver has that key yet; otherwise
        // the call fails and the existing receiver stays. Whatever the name, the added receiver is
        // a ControllerCover.
        if(item.getReceiverGroup().getReceiver(str) == null){
            item.getReceiverGroup().addReceiver(str, new ControllerCover(item.getContext().getContext()));
            T.moduleCallBack(moduleContext, true);
        }else{
            T.moduleCallBack(moduleContext, false, "组件已存在");
        }
    }

    /**
     * 设置渲染
     * @param moduleContext
     */
    public void jsmethod_updateRender(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            T.moduleCallBack(moduleContext, false, "无此tag播放器");
            return;
        }
        T.moduleCallBack(moduleContext, true);
    }

    /**
     * 暂停
     * @param moduleContext
     */
    public void jsmethod_pause(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            T.moduleCallBack(moduleContext, false, "无此tag播放器");
            return;
        }
        item.getAssist().pause();
        T.moduleCallBack(moduleContext, true);
    }

    /**
     * 恢复
     * @param moduleContext
     */
    public void jsmethod_resume(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            T.moduleCallBack(moduleContext, false, "无此tag播放器");
            return;
        }
        item.getAssist().resume();
        T.moduleCallBack(moduleContext, true);
    }

    /**
     * 重置url
     * @param moduleContext
     */
    public void jsmethod_resetURL(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            T.moduleCallBack(moduleContext, false, "无此tag播放器");
            return;
        }
        // Unlike open, this reuses the existing player. decoder defaults to the bean's current
        // one, and the new source replaces the old before play is called.
        String reUrl = moduleContext.makeRealPath(moduleContext.optString("url", ""));
        String title = moduleContext.optString("title", "");
        int decoder = moduleContext.optInt("decoder", item.getDecoder());
        item.getAssist().switchDecoder(decoder);
        item.getAssist().setRenderType(item.getRenderType());
        DataSource dataSource = new DataSource(reUrl);
        dataSource.setTitle(title);
        item.getAssist().setDataSource(dataSource);
        item.getAssist().play();
        // The bean's url, title and decoder are updated to match the new source.
        item.setUrl(reUrl);
        item.setTitle(title);
        item.setDecoder(decoder);
        T.moduleCallBack(moduleContext, true);
    }

    /**
     * 是否全屏
     * @param moduleContext
     * @return
     */
    public ModuleResult jsmethod_isFull_sync(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            // An unknown tag reads as not full screen rather than failing.
            return new ModuleResult(false);
        }
        return new ModuleResult(item.isFullVideo());
    }

    /**
     * 设置全屏
     * @param moduleContext
     */
    public void jsmethod_setFull(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            T.moduleCallBack(moduleContext, false, "无此tag播放器");
            return;
        }
        // full defaults to true. The flag is set before updateVideo because updateVideo picks both
        // the layout and the window flags from it.
        boolean full = moduleContext.optBoolean("full", true);
        item.setFullVideo(full);
        updateVideo(item);
        T.moduleCallBack(moduleContext, true);
    }

    /**
     * 判断视频是否在播放中
     * @param moduleContext
     * @return
     */
    public ModuleResult jsmethod_isPlaying_sync(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            return new ModuleResult(false);
        }
        return new ModuleResult(item.getAssist().isPlaying());
    }

    /**
     * 获取时长
     * @param moduleContext
     * @return
     */
    public ModuleResult jsmethod_getDuration_sync(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            // An unknown tag gives 0, which is the same value as a zero duration.
            return new ModuleResult(0);
        }
        return new ModuleResult(item.getAssist().getDuration());
    }

    /**
     * 获取当前播放位置
     * @param moduleContext
     * @return
     */
    public ModuleResult jsmethod_getPosition_sync(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            return new ModuleResult(0);
        }
        return new ModuleResult(item.getAssist().getCurrentPosition());
    }

    /**
     * 跳转
     * @param moduleContext
     */
    public void jsmethod_seekTo(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            T.moduleCallBack(moduleContext, false, "无此tag播放器");
            return;
        }
        // A missing mac defaults to -1 and is rejected. The range check is inclusive, so seeking
        // to exactly the duration passes. Example: a duration of 60000 accepts 0 through 60000.
        int to = moduleContext.optInt("mac", -1);
        if(to < 0 || to > item.getAssist().getDuration()){
            T.moduleCallBack(moduleContext, false, "设置的时间不在当前视频时长内");
            return;
        }
        item.getAssist().seekTo(to);
        T.moduleCallBack(moduleContext, true);
    }

    /**
     * 是否为窗口播放模式
     * @param moduleContext
     */
    public ModuleResult jsmethod_isWindowShow_sync(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            return new ModuleResult(false);
        }
        // This reports whether the float window is showing, not the bean's windowPlay flag.
        return new ModuleResult(item.getFloatWindow().isWindowShow());
    }

    /**
     * 设置窗口播放
     * @param moduleContext
     */
    public void jsmethod_setWindowPlay(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            T.moduleCallBack(moduleContext, false, "无此tag播放器");
            return;
        }
        // Permission is checked here again because script can call this method directly as well as
        // through open.
        if(WindowPermissionCheck.checkPermission(activity())){
            // Nothing changes when the window is already showing, but the call still succeeds.
            if(!item.getFloatWindow().isWindowShow()){
                // close_cover is added each time the player starts floating, and
                // jsmethod_closeWindowPlay removes it when the player returns inline.
                item.getReceiverGroup().addReceiver("close_cover", new CloseCover(item.getContext().getContext()));
                item.setWindowPlay(true);
                updateVideo(item);
            }
            // Called from open with the open context, whose "open" answer follows there.
            if(moduleContext != item.getContext()) T.moduleCallBack(moduleContext, true);
        }else{
            T.moduleCallBack(moduleContext, false, "无窗口权限");
        }
    }

    /**
     * 关闭窗口播放
     * @param moduleContext
     */
    public void jsmethod_closeWindowPlay(final UZModuleContext moduleContext){
        ModuleBean item = T.getItemForKey(moduleContext.optString("tag", "_default"));
        if(item == null){
            T.moduleCallBack(moduleContext, false, "无此tag播放器");
            return;
        }
        // When the window is not showing, nothing changes and the call still succeeds. Otherwise
        // the cover and flag go first, the window closes, the player returns to the inline
        // container, and then updateVideo re-inserts the view for the non-floating layout.
        if(item.getFloatWindow().isWindowShow()){
            item.getReceiverGroup().removeReceiver("close_cover");
            item.setWindowPlay(false);
            item.getFloatWindow().close();
            item.getAssist().attachContainer(item.getVideoContainer());
            updateVideo(item);
        }
        T.moduleCallBack(moduleContext, true);
    }

    /**
     * 判断是否为顶级
     * @param moduleContext
     * @return
     */
    public ModuleResult jsmethod_isTopActivity_sync(final UZModuleContext moduleContext){
        return new ModuleResult(PUtil.isTopActivity(activity()));
    }

    /**
     * The player is stopped and destroyed before the window is closed and the view is detached.
     * The bean is removed from the registry last. The callback is sent only when removeContext
     * is given.
     */
    private void closeVideo(ModuleBean item, UZModuleContext removeContext){
        item.getAssist().destroy();
        // The float window is closed only if it is showing, so closing an inline player leaves it
        // untouched.
        if(item.getFloatWindow().isWindowShow()) item.getFloatWindow().close();
        removeViewFromCurWindow(item.getView());
        if(removeContext != null) T.moduleCallBack(removeContext, true);
        T.videos.remove(item);
    }

    /**
     * Lays out the bean for its current mode, testing full screen before floating before inline,
     * so full screen wins when both flags are set. It picks that mode's config object (fullConfig,
     * windowConfig or defaultConfig) from the open context, sets window flags and orientation,
     * then detaches the view and places it again.
     */
    private void updateVideo(ModuleBean item){
        JSONObject jsonObject = null;
        if(item.isFullVideo()){
            jsonObject = item.getContext().optJSONObject("fullConfig");
        }else if(item.isWindowPlay()){
            jsonObject = item.getContext().optJSONObject("windowConfig");
        }else{
            jsonObject = item.getContext().optJSONObject("defaultConfig");
        }
        if(item.isFullVideo()){
            // Full screen sets the fullscreen flag and requests landscape, reversed when
            // landscape_reverse is true. The choice is also stored in the receiver group's value
            // under isLandscape_reverse.
            activity() .getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
            boolean isLandscape_reverse = item.getContext().optBoolean("landscape_reverse", false);
            activity().setRequestedOrientation(isLandscape_reverse ? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            item.getReceiverGroup().getGroupValue().putBoolean("isLandscape_reverse", isLandscape_reverse);
        }else {
            // Every other mode clears the fullscreen flag and requests portrait.
            activity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            activity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // These are the mode flags as first passed to open. A player opened full screen that is
        // now not full screen, or one opened floating that is now not floating, is closed instead
        // of laid out. Example: open with isFullVideo true and then setFull with full false
        // destroys the player.
        boolean isFullVideo = item.getContext().optBoolean("isFullVideo", false);
        boolean isWindowPlay = item.getContext().optBoolean("isWindowPlay", false);
        if((isFullVideo && !item.isFullVideo()) || (isWindowPlay && !item.isWindowPlay())){
            closeVideo(item, null);
            return;
        }
        // Defaults apply when the mode's config is absent: no rounding, no shadow, aspect FIT.
        // When the config exists but lacks aspectRatio, the empty string falls to the switch
        // default, which is also FIT_PARENT.
        int roundRectShape = 0,elevationShadow = 0;
        String aspectRatio = "FIT";
        if(jsonObject != null){
            roundRectShape = jsonObject.optInt("roundRectShape", 0);
            aspectRatio = jsonObject.optString("aspectRatio", "");
            elevationShadow = jsonObject.optInt("elevationShadow", 0);
        }
        // The view is detached first; each branch below inserts it again, except the floating
        // branch, which leaves the page view detached.
        removeViewFromCurWindow(item.getView());
        item.getReceiverGroup().getGroupValue().putObject("global_sSettings", item);
        // Corner rounding on the inline container is set only outside floating mode on API 21 and
        // above; in floating mode the float window's setRoundRectShape sets the corners instead.
        if(!item.isWindowPlay() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int finalRoundRectShape = roundRectShape;
            (item.isWindowPlay() ? item.getWindowVideoContainer() : item.getVideoContainer()).setOutlineProvider(new ViewOutlineProvider() {
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), PUtil.dip2px(item.getContext().getContext(), finalRoundRectShape));
                }
            });
            (item.isWindowPlay() ? item.getWindowVideoContainer() : item.getVideoContainer()).setClipToOutline(true);
        }
        AspectRatio type = AspectRatio.AspectRatio_FIT_PARENT;
        switch (aspectRatio){
            case "16_9":
                type = AspectRatio.AspectRatio_16_9;
                break;
            case "4_3":
                type = AspectRatio.AspectRatio_4_3;
                break;
            case "FILL":
                type = AspectRatio.AspectRatio_FILL_PARENT;
                break;
            case "MATCH":
                type = AspectRatio.AspectRatio_MATCH_PARENT;
                break;
            case "FIT":
                type = AspectRatio.AspectRatio_FIT_PARENT;
                break;
            case "ORIGIN":
                type = AspectRatio.AspectRatio_ORIGIN;
                break;
            default: break;
        }
        item.getAssist().setAspectRatio(type);
        // The cast assumes baseVideoView's layout params are RelativeLayout.LayoutParams; any
        // other type would throw a ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)item.getVideoContainer().getLayoutParams();
        if(item.isFullVideo()){
            // Going full screen straight from floating closes the window and moves the player back
            // to the inline container before the view is inserted to fill the page.
            if(item.getFloatWindow().isWindowShow()){
                item.getFloatWindow().close();
                item.getAssist().attachContainer(item.getVideoContainer());
            }
            // Both the outer view and the inner container are set to match parent with zero
            // margins, which clears any size left over from the inline rect.
            RelativeLayout.LayoutParams layoutParamsF = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParamsF.topMargin = 0;
            layoutParamsF.leftMargin = 0;
            insertViewToCurWindow(item.getView(), layoutParamsF);
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            layoutParams.setMargins(0, 0, 0, 0);
            item.getVideoContainer().setLayoutParams(layoutParams);
        }else if(item.isWindowPlay()){
            // Floating mode applies the shadow and corners to the float window, shows it, and
            // moves the player into windowContainer.
            item.getFloatWindow().setElevationShadow(elevationShadow);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                item.getFloatWindow().setRoundRectShape(roundRectShape);
            }
            item.getFloatWindow().show();
            item.getAssist().attachContainer(item.getWindowVideoContainer());
        }else{
            // Inline placement reads rect from the open context. x and y become margins with no dp
            // conversion, and a w or h that is 0 or absent means match parent. Example: rect
            // {x:10, y:20, w:0, h:200} gives full width, height 200, a left margin of 10 and a top
            // margin of 20.
            JSONObject rect = item.getContext().optJSONObject("rect");
            int x = 0, y = 0;
            int w = 0, h = 0;
            if(rect != null){
                x = rect.optInt("x", 0);
                y = rect.optInt("y", 0);
                w = rect.optInt("w", 0);
                h = rect.optInt("h", 0);
            }
            w = w == 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : w;
            h = h == 0 ? RelativeLayout.LayoutParams.MATCH_PARENT : h;
            RelativeLayout.LayoutParams layoutParamsF = new RelativeLayout.LayoutParams(w, h);
            layoutParamsF.leftMargin = x;
            layoutParamsF.topMargin = y;
            // fixedOn, fixed (default true) and needVerScroll (default true) come from the open
            // context and decide how insertViewToCurWindow places the view.
            String fixedOn = item.getContext().optString("fixedOn");
            boolean fixed = item.getContext().optBoolean("fixed", true);
            boolean needVerScroll = item.getContext().optBoolean("needVerScroll", true);
            insertViewToCurWindow(item.getView(), layoutParamsF , fixedOn, fixed, needVerScroll);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are passed on to WindowPermissionCheck after the base handling, with
        // null as the last argument.
        WindowPermissionCheck.onActivityResult(activity(), requestCode, resultCode, data, null);
    }
}
