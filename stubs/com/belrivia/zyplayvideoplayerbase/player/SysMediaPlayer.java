/*
 * Replacement for the player library that zyPlayVideo is built on (com.belrivia.zyplayvideoplayerbase),
 * which no registry serves: only the members the project calls, doing the work over Android's
 * android.media.MediaPlayer. It is not the library.
 */
package com.belrivia.zyplayvideoplayerbase.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.belrivia.zyplayvideoplayerbase.entity.DataSource;

/**
 * The library's own decoder (plan 0), over android.media.MediaPlayer. It keeps the player's state
 * (see PlayerStateGetter) and reports player events, with a timer update each second while playing.
 */
public class SysMediaPlayer {
    /** Where the decoder's events go; -99017 carries the video size in "int_arg1" and "int_arg2". */
    public interface Events {
        void onPlayerEvent(int eventCode, Bundle bundle);

        void onErrorEvent(int eventCode, Bundle bundle);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private Events events;
    private Surface surface;
    private int state;
    private boolean buffering;
    private boolean startWanted;
    private boolean rendered;
    private int startPosition;
    private float speed = 1f;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    private final Runnable timer = new Runnable() {
        @Override
        public void run() {
            if (state == 3) {
                send(-99019, ints(getCurrentPosition(), getDuration()));
                handler.postDelayed(this, 1000);
            }
        }
    };

    public void setEvents(Events events) {
        this.events = events;
    }

    public void setDataSource(DataSource dataSource) {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> onPrepared());
        mediaPlayer.setOnCompletionListener(mp -> {
            state = 6;
            handler.removeCallbacks(timer);
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> send(-99014, null));
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> send(-99017, ints(width, height)));
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START || what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                buffering = what == MediaPlayer.MEDIA_INFO_BUFFERING_START;
                send(buffering ? -99010 : -99011, null);
            }
            return true;
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            error(what, extra);
            return true;
        });
        state = 0;
        buffering = false;
        startWanted = false;
        rendered = false;
        startPosition = 0;
        try {
            mediaPlayer.setDataSource(dataSource.getData());
            mediaPlayer.setSurface(surface);
            mediaPlayer.setVolume(leftVolume, rightVolume);
            state = 1;
            Bundle bundle = new Bundle();
            bundle.putSerializable("serializable_data", dataSource);
            send(-99001, bundle);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            error(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void onPrepared() {
        if (state != 1) {
            return;
        }
        state = 2;
        if (startPosition > 0) {
            mediaPlayer.seekTo(startPosition);
        }
        if (startWanted) {
            startPlayback();
        }
    }

    private void startPlayback() {
        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        mediaPlayer.start();
        state = 3;
        if (!rendered) {
            // The first frame is taken as shown when playback first starts.
            rendered = true;
            send(-99015, null);
        }
        handler.removeCallbacks(timer);
        handler.postDelayed(timer, 1000);
    }

    public void start() {
        if (state == 2 || state == 6) {
            startPlayback();
        } else if (state == 1) {
            startWanted = true;
        }
    }

    /** Starts at msc once prepared. */
    public void start(int msc) {
        startPosition = msc;
        start();
    }

    public void pause() {
        if (state == 3) {
            mediaPlayer.pause();
            state = 4;
            handler.removeCallbacks(timer);
        } else if (state == 1) {
            startWanted = false;
        }
    }

    public void resume() {
        if (state == 4) {
            startPlayback();
        }
    }

    public void seekTo(int msc) {
        if (isInPlaybackState()) {
            Bundle bundle = new Bundle();
            bundle.putInt("int_data", msc);
            send(-99013, bundle);
            mediaPlayer.seekTo(msc);
        }
    }

    public void stop() {
        if (state >= 1 && state != 5) {
            if (state != 1) {
                mediaPlayer.stop();
            }
            state = 5;
            startWanted = false;
            handler.removeCallbacks(timer);
            send(-99007, null);
        }
    }

    /** Releases the media player; the decoder can take a new data source after. */
    public void release() {
        handler.removeCallbacks(timer);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            state = -2;
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        if (state == 3) {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        }
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    public int getState() {
        return state;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public boolean isPlaying() {
        return state == 3;
    }

    public int getDuration() {
        return isInPlaybackState() ? mediaPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return isInPlaybackState() ? mediaPlayer.getCurrentPosition() : 0;
    }

    private boolean isInPlaybackState() {
        return state == 2 || state == 3 || state == 4 || state == 6;
    }

    private void error(int what, int extra) {
        state = -1;
        handler.removeCallbacks(timer);
        if (events != null) {
            events.onErrorEvent(-88011, ints(what, extra));
        }
    }

    private void send(int eventCode, Bundle bundle) {
        if (events != null) {
            events.onPlayerEvent(eventCode, bundle);
        }
    }

    private static Bundle ints(int arg1, int arg2) {
        Bundle bundle = new Bundle();
        bundle.putInt("int_arg1", arg1);
        bundle.putInt("int_arg2", arg2);
        return bundle;
    }
}
