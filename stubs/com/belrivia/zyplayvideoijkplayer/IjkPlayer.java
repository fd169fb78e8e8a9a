/*
 * Plain stand-in for the native IJK decoder (decoder plan 1), which no registry serves: it plays
 * through the library replacement's decoder over android.media.MediaPlayer. It is not that decoder.
 */
package com.belrivia.zyplayvideoijkplayer;

import com.belrivia.zyplayvideoplayerbase.player.SysMediaPlayer;

public class IjkPlayer extends SysMediaPlayer {
}
