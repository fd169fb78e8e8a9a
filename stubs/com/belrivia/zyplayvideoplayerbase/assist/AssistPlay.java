/*
 * Replacement for the player library that zyPlayVideo is built on (com.belrivia.zyplayvideoplayerbase),
 * which no registry serves: only the members the project calls, doing the work over Android's
 * android.media.MediaPlayer. It is not the library.
 */
package com.belrivia.zyplayvideoplayerbase.assist;

/** What an OnAssistPlayEventHandler can ask of the player. */
public interface AssistPlay {
    void play();

    void pause();

    void resume();

    void stop();

    void seekTo(int msc);

    void rePlay(int msc);
}
