/*
 * Shows a close icon over the player. On bind it binds views with ButterKnife and listens for the
 * group value "global_sSettings". When that value arrives as a ModuleBean, it looks up the icon
 * and makes a click send receiver event -101. It also styles the icon from the "controllerClose"
 * object in the bean's module context: an image path or the bundled icon, margins, size, padding
 * and background. On unbind the listener is removed and the views are unbound, so each unbind must
 * follow a bind.
 */
package com.belrivia.zyplayvideo.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrivia.zyplayvideo.ModuleBean;
import com.belrivia.zyplayvideo.R;
import com.belrivia.zyplayvideo.T;
import com.belrivia.zyplayvideo.utils.PUtil;
import com.belrivia.zyplayvideoplayerbase.receiver.BaseCover;
import com.belrivia.zyplayvideoplayerbase.receiver.IReceiverGroup;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONObject;

/**
 * 关闭控制器
 */

public class CloseCover extends BaseCover {
    /**
     * Assigned in onReceiverBind and released in onReceiverUnBind; unbinding before any bind would
     * call unbind on null.
     */
    private Unbinder unbinder;
    /**
     * Found afresh on every "global_sSettings" update rather than at bind time, so it stays null
     * until the first update.
     */
    ImageView mCloseIcon;
    private ModuleBean moduleBean;
    /**
     * Starts empty and is replaced with the bean's options on each update.
     */
    private JSONObject controllerClose = new JSONObject();

    public CloseCover(Context context) {
        super(context);
    }


    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        unbinder = ButterKnife.bind(this, getView());
        //绑定属性同步监听器
        getGroupValue().registerOnGroupValueUpdateListener(mOnGroupValueUpdateListener);
    }

    /**
     * Converts density-independent pixels to pixels through PUtil, using this cover's context;
     * every size below goes through it.
     */
    private int dip2px(int dp) {
        return PUtil.dip2px(getContext(), dp);
    }

    @Override
    public void onReceiverUnBind() {
        super.onReceiverUnBind();
        //取消属性同步监听器
        getGroupValue().unregisterOnGroupValueUpdateListener(mOnGroupValueUpdateListener);
        unbinder.unbind();
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.mo_zyplayvideo_layout_close_cover, null);
    }

    @Override
    public int getCoverLevel() {
        return levelMedium(10);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {


    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {

    }

    /**
     * 监听由{@link IReceiverGroup}发来的属性同步值的变化。
     *
     */
    private final IReceiverGroup.OnGroupValueUpdateListener mOnGroupValueUpdateListener =
            new IReceiverGroup.OnGroupValueUpdateListener() {

                @Override
                public String[] filterKeys() {
                    //根据需要此处过滤感兴趣的key
                    return new String[]{"global_sSettings"};
                }

                @Override
                public void onValueUpdate(final String key, Object value) {
                    if (key.equals("global_sSettings")) {
                        mCloseIcon = (ImageView) findViewById(R.id.iv_close);
                        mCloseIcon.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Sends the event with no bundle to the group; this cover's own
                                // onReceiverEvent ignores all events.
                                notifyReceiverEvent(-101, null);
                            }
                        });
                        // The value under this key must be a ModuleBean, or the cast throws
                        // ClassCastException.
                        moduleBean = (ModuleBean) value;
                        controllerClose = T.ConversionJSON(moduleBean.getContext().optJSONObject("controllerClose"));
                        String close = controllerClose.optString("close", "");
                        // An absent or empty "close" falls back to the bundled icon; otherwise the
                        // path is resolved with makeRealPath and loaded as a bitmap.
                        if (!close.equals("")) {
                            mCloseIcon.setImageBitmap(UZUtility.getLocalImage(moduleBean.getContext().makeRealPath(close)));
                        } else {
                            mCloseIcon.setImageResource(R.mipmap.mo_zyplayvideo_icon_close);
                        }
                        JSONObject margin = T.ConversionJSON(controllerClose.optJSONObject("margin"));
                        // The cast requires the icon's parent in the inflated layout to be a
                        // RelativeLayout.
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mCloseIcon.getLayoutParams();
                        // Missing margin keys use l 0, t 10, r 10, b 0 dp, so {"t":4} gives a 4 dp
                        // top margin with a 10 dp right margin.
                        layoutParams.setMargins(dip2px(margin.optInt("l", 0)), dip2px(margin.optInt("t", 10)), dip2px(margin.optInt("r", 10)), dip2px(margin.optInt("b", 0)));
                        // Width and height each default to 25 dp when "w" or "h" is absent.
                        layoutParams.width = dip2px(controllerClose.optInt("w", 25));
                        layoutParams.height = dip2px(controllerClose.optInt("h", 25));
                        mCloseIcon.setLayoutParams(layoutParams);

                        JSONObject padding = T.ConversionJSON(controllerClose.optJSONObject("padding"));
                        mCloseIcon.setPadding(dip2px(padding.optInt("l", 0)), dip2px(padding.optInt("t", 0)), dip2px(padding.optInt("r", 0)), dip2px(padding.optInt("b", 0)));
                        // When "background" is absent, the default string "#22000000" is parsed as
                        // a CSS colour.
                        mCloseIcon.setBackgroundColor(UZUtility.parseCssColor(controllerClose.optString("background", "#22000000")));
                    }

                }
            };
}
