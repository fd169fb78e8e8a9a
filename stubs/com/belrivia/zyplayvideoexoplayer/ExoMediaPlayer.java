/*
 * Plain stand-in for the ExoPlayer-based decoder (decoder plan 2), which no registry serves here: it
 * plays through the library replacement's decoder over android.media.MediaPlayer. It is not that
 * decoder.
 */
package com.belrivia.zyplayvideoexoplayer;

import com.belrivia.zyplayvideoplayerbase.player.SysMediaPlayer;

public class ExoMediaPlayer extends SysMediaPlayer {
}
