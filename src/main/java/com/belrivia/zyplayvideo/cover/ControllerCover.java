/*
 * Fits a controller layout over the player as a cover and keeps it in step with playback. On bind
 * it looks up its views and wires three listeners: a tap on the whole cover that shows or hides
 * both bars, the play-state label that asks the player to pause or resume, and the seek bar that
 * sends the dragged position once released. Player events then drive the display: the event
 * carrying a data source resets title and progress, the progress event fills the bar and time
 * labels, and the other handled events and every error only refresh the play label. mDragging is
 * the state shared between the seek-bar listener and onPlayerEvent, so incoming progress does not
 * move the thumb away from the user's finger.
 */
package com.belrivia.zyplayvideo.cover;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belrivia.zyplayvideo.R;
import com.belrivia.zyplayvideoplayerbase.entity.DataSource;
import com.belrivia.zyplayvideoplayerbase.receiver.BaseCover;
import com.belrivia.zyplayvideoplayerbase.receiver.PlayerStateGetter;

import java.util.Locale;

/**
 * 播放控制器: the data source's title, a play/pause control, the current time and duration with a
 * seek bar. Tapping the player shows or hides the controls and sends -105 (shown) or -106 (hidden);
 * the controls ask the player to pause (-102), resume (-103) or seek (-104, "int_data" in ms).
 */
public class ControllerCover extends BaseCover {
    private View mTopContainer;
    private View mBottomContainer;
    private TextView mTitle;
    private TextView mPlayState;
    private TextView mCurrTime;
    private TextView mTotalTime;
    private SeekBar mSeekBar;
    /**
     * True from the start to the end of a touch on the seek bar; while true, progress events leave
     * the bar and both time labels alone.
     */
    private boolean mDragging;

    public ControllerCover(Context context) {
        super(context);
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.mo_zyplayvideo_layout_controller_cover, null);
    }

    @Override
    public void onReceiverBind() {
        super.onReceiverBind();
        mTopContainer = findViewById(R.id.controller_top);
        mBottomContainer = findViewById(R.id.controller_bottom);
        mTitle = (TextView) findViewById(R.id.controller_title);
        mPlayState = (TextView) findViewById(R.id.controller_play_state);
        mCurrTime = (TextView) findViewById(R.id.controller_curr_time);
        mTotalTime = (TextView) findViewById(R.id.controller_total_time);
        mSeekBar = (SeekBar) findViewById(R.id.controller_seek_bar);

        getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top bar's visibility stands for both bars: if it is GONE or INVISIBLE both
                // are shown and -105 is sent, otherwise both become GONE and -106 is sent.
                boolean show = mTopContainer.getVisibility() != View.VISIBLE;
                mTopContainer.setVisibility(show ? View.VISIBLE : View.GONE);
                mBottomContainer.setVisibility(show ? View.VISIBLE : View.GONE);
                notifyReceiverEvent(show ? -105 : -106, null);
            }
        });
        mPlayState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The state is read before the event is sent, so a playing player is asked to
                // pause (-102) and any other state to resume (-103); the label is then read from
                // the state again, so it changes only if the player has already switched.
                notifyReceiverEvent(isPlaying() ? -102 : -103, null);
                updatePlayState();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the time label here; the setProgress calls in onPlayerEvent
                // arrive with fromUser false and set the label themselves.
                if (fromUser) {
                    mCurrTime.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mDragging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mDragging = false;
                Bundle bundle = new Bundle();
                // The bar's range is the duration in ms taken from the progress event, so the
                // progress is a position in ms: releasing at 50000 of 60000 sends -104 with
                // int_data 50000.
                bundle.putInt("int_data", seekBar.getProgress());
                notifyReceiverEvent(-104, bundle);
            }
        });
    }

    @Override
    public int getCoverLevel() {
        // Above the loading cover and below the close cover, whose icon stays tappable.
        return levelMedium(5);
    }

    private boolean isPlaying() {
        PlayerStateGetter playerStateGetter = getPlayerStateGetter();
        // Without a state getter the cover counts as not playing; only state 3 counts as playing.
        return playerStateGetter != null && playerStateGetter.getState() == 3;
    }

    private void updatePlayState() {
        // The label names what a tap will do next: "暂停" while playing, "播放" otherwise.
        mPlayState.setText(isPlaying() ? "暂停" : "播放");
    }

    private static String formatTime(int ms) {
        // Truncates to whole seconds and prints two-digit minutes and seconds: 125999 ms gives
        // "02:05"; minutes are not folded into hours, so 3600000 ms gives "60:00".
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case -99001:
                // Expects the bundle to hold a DataSource under "serializable_data"; a new source
                // starts the bar and the current time at 00:00.
                DataSource dataSource = (DataSource) bundle.getSerializable("serializable_data");
                mTitle.setText(dataSource.getTitle());
                mSeekBar.setProgress(0);
                mCurrTime.setText(formatTime(0));
                break;
            case -99019:
                if (!mDragging) {
                    // Max is set before progress because SeekBar clamps progress to its max; with
                    // int_arg1 5000 and int_arg2 60000 the bar shows 5000 of 60000, and the labels
                    // read "00:05" and "01:00".
                    mSeekBar.setMax(bundle.getInt("int_arg2"));
                    mSeekBar.setProgress(bundle.getInt("int_arg1"));
                    mCurrTime.setText(formatTime(bundle.getInt("int_arg1")));
                    mTotalTime.setText(formatTime(bundle.getInt("int_arg2")));
                }
                // Runs even while dragging, so the play label stays current when the bar is
                // frozen.
                updatePlayState();
                break;
            case -99015:
            case -99007:
                updatePlayState();
                break;
            default:
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // Any error refreshes the label, since the state may no longer be 3.
        updatePlayState();
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }
}
