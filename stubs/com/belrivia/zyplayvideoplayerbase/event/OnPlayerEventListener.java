/*
 * Replacement for the player library that zyPlayVideo is built on (com.belrivia.zyplayvideoplayerbase),
 * which no registry serves: only the members the project calls, doing the work over Android's
 * android.media.MediaPlayer. It is not the library.
 */
package com.belrivia.zyplayvideoplayerbase.event;

import android.os.Bundle;

/**
 * Player events: -99001 data source set, -99007 stop, -99010/-99011 buffering start/end,
 * -99013/-99014 seek to/complete, -99015 video render start, -99019 timer update (bundle
 * "int_arg1" position, "int_arg2" duration, in ms).
 */
public interface OnPlayerEventListener {
    void onPlayerEvent(int eventCode, Bundle bundle);
}
