/*
 * Replacement for the player library that zyPlayVideo is built on (com.belrivia.zyplayvideoplayerbase),
 * which no registry serves: only the members the project calls, doing the work over Android's
 * android.media.MediaPlayer. It is not the library.
 */
package com.belrivia.zyplayvideoplayerbase.assist;

import android.os.Bundle;

/**
 * Carries out the covers' requests on the player: -102 pause, -103 resume, -104 seek (bundle
 * "int_data", ms), -107 stop, -108 retry. Other codes are the app's to handle.
 */
public class OnAssistPlayEventHandler {
    public void onAssistHandle(AssistPlay assist, int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -102:
                assist.pause();
                break;
            case -103:
                assist.resume();
                break;
            case -104:
                assist.seekTo(bundle.getInt("int_data"));
                break;
            case -107:
                assist.stop();
                break;
            case -108:
                requestRetry(assist, bundle);
                break;
            default:
                break;
        }
    }

    /** Plays the data source again from the position in "int_data" (0 without a bundle). */
    public void requestRetry(AssistPlay assist, Bundle bundle) {
        assist.rePlay(bundle == null ? 0 : bundle.getInt("int_data"));
    }
}
