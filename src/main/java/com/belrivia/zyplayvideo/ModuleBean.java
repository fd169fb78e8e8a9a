/*
 * Holds everything kept for one rendered video view: the tag that identifies it, the module
 * context, the view and its RelationAssist, the containers, the URL and title, the playback
 * options, and the window-play objects. T keeps these objects in its static videos list and finds
 * them by tag. CloseCover gets one as the value of its "global_sSettings" key and reads its
 * styling options from the stored context. The class has no logic beyond plain getters and
 * setters, so it checks nothing and does not enforce any link between fields.
 */
package com.belrivia.zyplayvideo;

import android.view.View;
import android.widget.FrameLayout;

import com.belrivia.zyplayvideoplayerbase.assist.RelationAssist;
import com.belrivia.zyplayvideoplayerbase.receiver.ReceiverGroup;
import com.belrivia.zyplayvideoplayerbase.window.FloatWindow;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import org.json.JSONObject;

public class ModuleBean {
    /**
     * Must be non-null for any bean placed in T.videos, because T.getItemForKey calls equals on
     * it; if two beans share a tag, that lookup returns the later one.
     */
    private String tag;//视图渲染的唯一标识
    /**
     * CloseCover reads its "controllerClose" option from this context and resolves icon paths
     * through its makeRealPath.
     */
    private UZModuleContext context;
    private View view;
    private RelationAssist assist;
    private FrameLayout videoContainer;
    private String url;//视频地址
    private String title;//视频标题
    private ReceiverGroup receiverGroup;
    private boolean isFullVideo;//是否全屏状态
    private int renderType;//渲染模式
    private int roundRectShape;//圆角角度
    private String aspectRatio;//渲染宽高比
    private int decoder;//解码模式
    private double speed;//播放速度
    private boolean volume;//是否静音播放
    /**
     * The setters keep this flag independent of windowVideoContainer and floatWindow, so a true
     * value does not guarantee that either of those is non-null.
     */
    private boolean isWindowPlay;
    /**
     * Set only through its setter; getters return null until then.
     */
    private FrameLayout windowVideoContainer;
    private FloatWindow floatWindow;

    public boolean isWindowPlay() {
        return isWindowPlay;
    }

    public void setWindowPlay(boolean windowPlay) {
        isWindowPlay = windowPlay;
    }

    public FrameLayout getWindowVideoContainer() {
        return windowVideoContainer;
    }

    public void setWindowVideoContainer(FrameLayout windowVideoContainer) {
        this.windowVideoContainer = windowVideoContainer;
    }

    public FloatWindow getFloatWindow() {
        return floatWindow;
    }

    public void setFloatWindow(FloatWindow floatWindow) {
        this.floatWindow = floatWindow;
    }

    public int getRenderType() {
        return renderType;
    }

    public void setRenderType(int renderType) {
        this.renderType = renderType;
    }

    public int getRoundRectShape() {
        return roundRectShape;
    }

    public void setRoundRectShape(int roundRectShape) {
        this.roundRectShape = roundRectShape;
    }

    public String getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public int getDecoder() {
        return decoder;
    }

    public void setDecoder(int decoder) {
        this.decoder = decoder;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public boolean isVolume() {
        return volume;
    }

    public void setVolume(boolean volume) {
        this.volume = volume;
    }

    /**
     * The boolean and numeric fields are printed unquoted, so speed left at its default shows as
     * 0.0.
     */
    @Override
    public String toString() {
        // The string fields are quoted and escaped by JSONObject.quote. Context, views, assist and
        // receiverGroup are left out.
        return "{\"tag\":" + JSONObject.quote(tag) + ", " +
                "\"url\":" + JSONObject.quote(url) + ", " +
                "\"title\":" + JSONObject.quote(title) + ", " +
                "\"isFullVideo\":" + isFullVideo + ", " +
                "\"renderType\":" + renderType + ", " +
                "\"roundRectShape\":" + roundRectShape + ", " +
                "\"aspectRatio\":" + JSONObject.quote(aspectRatio) + ", " +
                "\"decoder\":" + decoder + ", " +
                "\"speed\":" + speed + ", " +
                "\"volume\":" + volume + ", " +
                "\"isWindowPlay\":" + isWindowPlay + "}";
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ReceiverGroup getReceiverGroup() {
        return receiverGroup;
    }

    public void setReceiverGroup(ReceiverGroup receiverGroup) {
        this.receiverGroup = receiverGroup;
    }

    public boolean isFullVideo() {
        return isFullVideo;
    }

    public void setFullVideo(boolean fullVideo) {
        isFullVideo = fullVideo;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public UZModuleContext getContext() {
        return context;
    }

    public void setContext(UZModuleContext context) {
        this.context = context;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public RelationAssist getAssist() {
        return assist;
    }

    public void setAssist(RelationAssist assist) {
        this.assist = assist;
    }

    public FrameLayout getVideoContainer() {
        return videoContainer;
    }

    public void setVideoContainer(FrameLayout videoContainer) {
        this.videoContainer = videoContainer;
    }

    /**
     * Only tag, context, view and assist are set here; the rest keep Java defaults (0, false,
     * null, 0.0 for speed) until their setters run.
     */
    public ModuleBean(String tag, UZModuleContext context, View view, RelationAssist assist) {
        this.tag = tag;
        this.context = context;
        this.view = view;
        this.assist = assist;
    }
}
