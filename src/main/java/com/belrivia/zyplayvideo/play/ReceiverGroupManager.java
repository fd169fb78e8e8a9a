package com.belrivia.zyplayvideo.play;

import android.content.Context;

import com.belrivia.zyplayvideo.cover.ControllerCover;
import com.belrivia.zyplayvideo.cover.LoadingCover;
import com.belrivia.zyplayvideoplayerbase.receiver.ReceiverGroup;

/**
 * Makes the covers of a new player. jsmethod_open removes those whose "show" is false and adds the
 * close cover itself.
 */
public class ReceiverGroupManager {
    /**
     * Holds no state. Each call builds new covers, so players never share a cover instance.
     */
    private static final ReceiverGroupManager instance = new ReceiverGroupManager();

    public static ReceiverGroupManager get() {
        return instance;
    }

    // 每个播放器一个新的组件组
    public ReceiverGroup getReceiverGroup(Context context) {
        // The keys are the names that removeReceiver and getReceiver use.
        ReceiverGroup receiverGroup = new ReceiverGroup();
        receiverGroup.addReceiver("loading_cover", new LoadingCover(context));
        receiverGroup.addReceiver("controller_cover", new ControllerCover(context));
        return receiverGroup;
    }
}
