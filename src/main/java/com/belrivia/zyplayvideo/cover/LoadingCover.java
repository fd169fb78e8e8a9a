/*
 * A player cover that shows a spinning image and a status line while the player loads or buffers.
 * Its look comes from a "controllerLoading" JSON block delivered through the receiver group's
 * "global_sSettings" value. Player and error events switch it visible or gone, and each show
 * re-applies the config. When no text is configured, a handler ticks once a second, sampling the
 * app's received-data counter and showing the difference as a speed. onReceiverBind must run
 * before loadingConfig, because it looks up the views and builds the animation that loadingConfig
 * uses.
 */
package com.belrivia.zyplayvideo.cover;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrivia.zyplayvideo.ModuleBean;
import com.belrivia.zyplayvideo.R;
import com.belrivia.zyplayvideo.T;
import com.belrivia.zyplayvideo.utils.PUtil;
import com.belrivia.zyplayvideoplayerbase.receiver.BaseCover;
import com.belrivia.zyplayvideoplayerbase.receiver.IReceiverGroup;
import com.belrivia.zyplayvideoplayerbase.receiver.PlayerStateGetter;
import com.uzmap.pkg.uzkit.UZUtility;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class LoadingCover extends BaseCover {
    private ImageView mLoadingImg;
    private TextView mLoadingText;
    private RelativeLayout mLoadingLayout;
    private Unbinder unbinder;
    /**
     * Starts empty so that loadingConfig uses every default until settings arrive.
     */
    private JSONObject controllerLoading = new JSONObject();
    private ModuleBean moduleBean;
    private RotateAnimation loadingAnimation;

    private final IReceiverGroup.OnGroupValueUpdateListener mOnGroupValueUpdateListener =
            new IReceiverGroup.OnGroupValueUpdateListener() {
                @Override
                public String[] filterKeys() {
                    // Only this key reaches onValueUpdate.
                    return new String[]{
                            "global_sSettings",
                    };
                }

                @Override
                public void onValueUpdate(String key, Object value) {
                    if (key.equals("global_sSettings")) {
                        moduleBean = (ModuleBean) value;
                        // The new block replaces the whole current config and is applied at once.
                        controllerLoading = T.ConversionJSON(moduleBean.getContext().optJSONObject("controllerLoading"));
                        loadingConfig();
                        PlayerStateGetter playerStateGetter = getPlayerStateGetter();
                        // Visibility is synced to buffering only when the player state counts as
                        // playback; otherwise it stays as it was.
                        if (playerStateGetter != null && isInPlaybackState(playerStateGetter)) {
                            setLoadingState(playerStateGetter.isBuffering());
                        }
                    }
                }
            };

    public LoadingCover(Context context) {
        super(context);
    }

    @Override
    protected void onCoverAttachedToWindow() {
        super.onCoverAttachedToWindow();
        // The cover may attach after playback has started, so it picks up the current buffering
        // state here rather than waiting for the next event.
        PlayerStateGetter playerStateGetter = getPlayerStateGetter();
        if (playerStateGetter != null && isInPlaybackState(playerStateGetter)) {
            setLoadingState(playerStateGetter.isBuffering());
        }
        loadingConfig();
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.mo_zyplayvideo_layout_loading_cover, null);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        // The view fields are set here, so loadingConfig would fail on null views if it ran before
        // binding.
        unbinder = ButterKnife.bind(this, getView());
        mLoadingImg = (ImageView) findViewById(R.id.cover_player_loading_view_loading);
        mLoadingText = (TextView) findViewById(R.id.cover_player_loading_view_text);
        mLoadingLayout = (RelativeLayout) findViewById(R.id.cover_player_loading_layout);
        getGroupValue().registerOnGroupValueUpdateListener(mOnGroupValueUpdateListener);
        // One full turn about the image centre, repeated forever. The linear interpolator keeps
        // 1000 ms per turn at a steady speed.
        loadingAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        loadingAnimation.setRepeatCount(Animation.INFINITE);
        loadingAnimation.setDuration(1000);
        loadingAnimation.setInterpolator(new LinearInterpolator());
    }

    /**
     * Reads each setting with a default, so a missing key keeps the standard look, and restarts or
     * stops the speed ticker depending on whether "text" is set.
     */
    private void loadingConfig() {
        String loading = controllerLoading.optString("loading", "");
        if (loading.equals("")) {
            // An empty "loading" path uses the bundled icon; any other value is resolved through
            // the module context, which is set only by the settings listener.
            mLoadingImg.setImageResource(R.mipmap.mo_zyplayvideo_ic_loading);
        } else {
            mLoadingImg.setImageBitmap(UZUtility.getLocalImage(moduleBean.getContext().makeRealPath(loading)));
        }
        boolean animation = controllerLoading.optBoolean("animation", true);
        if (animation) {
            // The rotation is attached unless "animation" is false.
            mLoadingImg.setAnimation(loadingAnimation);
        } else {
            mLoadingImg.clearAnimation();
        }
        // The cast needs the image's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLoadingImg.getLayoutParams();
        //宽高
        layoutParams.width = dip2px(controllerLoading.optInt("w", 36));
        layoutParams.height = dip2px(controllerLoading.optInt("h", 36));
        mLoadingImg.setLayoutParams(layoutParams);

        JSONObject padding = T.ConversionJSON(controllerLoading.optJSONObject("padding"));
        mLoadingLayout.setPadding(dip2px(padding.optInt("l", 10)),
                dip2px(padding.optInt("t", 10)),
                dip2px(padding.optInt("r", 10)),
                dip2px(padding.optInt("b", 10)));

        mLoadingLayout.setBackgroundColor(UZUtility.parseCssColor(controllerLoading.optString("background", "#00000000")));

        // The int is taken as sp, so the default is 14 sp.
        mLoadingText.setTextSize(controllerLoading.optInt("size", 14));
        mLoadingText.setTextColor(UZUtility.parseCssColor(controllerLoading.optString("color", "#FFFFFF")));

        // Removing first keeps repeated calls from stacking several tickers that would each post
        // every second.
        handler.removeCallbacks(runnable);
        String text = controllerLoading.optString("text", "");
        if (text.equals("")) {
            // A delay of 0 runs the first tick at once, and that tick records the baseline.
            handler.postDelayed(runnable, 0);
        } else {
            mLoadingText.setText(text);
        }
    }

    private int dip2px(int dip) {
        return PUtil.dip2px(getContext(), dip);
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        getGroupValue().unregisterOnGroupValueUpdateListener(mOnGroupValueUpdateListener);
        handler.removeCallbacks(runnable);
        unbinder.unbind();
    }

    @Override
    public int getCoverLevel() {
        return levelMedium(1);
    }

    /**
     * Any state other than these five counts as playback.
     */
    private boolean isInPlaybackState(PlayerStateGetter playerStateGetter) {
        int state = playerStateGetter.getState();
        return state != -2
                && state != -1
                && state != 0
                && state != 1
                && state != 5;
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        setLoadingState(false);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        // Four codes show the cover and five hide it; every other code leaves it unchanged.
        switch (eventCode) {
            case -99050:
            case -99013:
            case -99010:
            case -99001:
                setLoadingState(true);
                break;
            case -99052:
            case -99015:
            case -99014:
            case -99011:
            case -99007:
                setLoadingState(false);
                break;
        }
    }

    private void setLoadingState(boolean isShow) {
        if (isShow) {
            setCoverVisibility(View.VISIBLE);
            loadingConfig();
        } else {
            setCoverVisibility(View.GONE);
            // Hiding also stops the one-second speed ticker, which takes a new baseline when shown.
            handler.removeCallbacks(runnable);
            // The next show starts with a baseline tick instead of a speed measured across the
            // hidden period.
            isFirstCaculateRate = false;
        }
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    /**
     * Built with no looper argument, so it posts to the looper of the thread that creates the
     * cover.
     */
    Handler handler = new Handler();
    private long mOldTotalTrafficKb;
    /**
     * False means the next tick only stores a baseline.
     */
    private boolean isFirstCaculateRate;

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            long newTotalTrafficKb = getUidRxBytes();
            // This is the KiB received since the last tick, about one second earlier. For example,
            // samples of 5000 and then 6536 give 1536, which shows as "1.50MB/s".
            long mRxSpeed = newTotalTrafficKb - mOldTotalTrafficKb;
            mOldTotalTrafficKb = getUidRxBytes();
            if (!isFirstCaculateRate) {
                isFirstCaculateRate = true;
            } else {
                mLoadingText.setText(conversionUnit(mRxSpeed));
            }
            // The ticker re-posts itself until removeCallbacks is called.
            handler.postDelayed(this, 1000);
        }
    };


    private String conversionUnit(long size) {
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // The thresholds are strict, so exactly 1024 prints "1024KB/s" and 1025 prints "1.00MB/s".
        if (size > 1024 * 1024 * 1024) {
            return decimalFormat.format(((float) size / 1024 / 1024 / 1024)) + "TB/s";
        } else if (size > 1024 * 1024) {
            return decimalFormat.format(((float) size / 1024 / 1024)) + "GB/s";
        } else if (size > 1024) {
            return decimalFormat.format(((float) size / 1024)) + "MB/s";
        } else {
            return size + "KB/s";
        }
    }


    /**
     * 得到当前应用接收的总流量大小
     *
     * @return kb
     */
    public long getUidRxBytes() {
        //获取包管理者对象
        PackageManager pm = getContext().getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = pm.getApplicationInfo(getContext().getPackageName(), PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //获取应用程序信息
        int uid = applicationInfo.uid;
        //再通过TrafficStats方法的静态方法获取
        if (TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED) {
            // When the platform reports UNSUPPORTED, every sample is 0, so the speed stays at
            // "0KB/s".
            return 0;
        } else {
            // Integer division turns bytes into whole KiB and drops any remainder.
            return TrafficStats.getUidRxBytes(uid) / 1024;
        }
    }


}
