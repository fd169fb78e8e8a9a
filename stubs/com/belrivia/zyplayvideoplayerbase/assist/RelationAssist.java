/*
 * Replacement for the player library that zyPlayVideo is built on (com.belrivia.zyplayvideoplayerbase),
 * which no registry serves: only the members the project calls, doing the work over Android's
 * android.media.MediaPlayer. It is not the library.
 */
package com.belrivia.zyplayvideoplayerbase.assist;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belrivia.zyplayvideoplayerbase.config.PlayerConfig;
import com.belrivia.zyplayvideoplayerbase.entity.DataSource;
import com.belrivia.zyplayvideoplayerbase.entity.DecoderPlan;
import com.belrivia.zyplayvideoplayerbase.event.OnPlayerEventListener;
import com.belrivia.zyplayvideoplayerbase.player.SysMediaPlayer;
import com.belrivia.zyplayvideoplayerbase.receiver.BaseCover;
import com.belrivia.zyplayvideoplayerbase.receiver.ReceiverGroup;
import com.belrivia.zyplayvideoplayerbase.render.AspectRatio;
import com.belrivia.zyplayvideoplayerbase.render.RenderView;

import java.util.ArrayList;
import java.util.List;

/**
 * One player that is not tied to a view: a decoder, a render view and the covers of its receiver
 * group, all in one container that attachContainer moves into any view group.
 */
public class RelationAssist implements AssistPlay, ReceiverGroup.Host {
    private final FrameLayout superContainer;
    private final RenderView renderView;
    private final FrameLayout coverContainer;
    private final List<BaseCover> shownCovers = new ArrayList<>();
    private SysMediaPlayer decoder;
    private int planId = -1;
    private DataSource dataSource;
    private ReceiverGroup receiverGroup;
    private OnPlayerEventListener onPlayerEventListener;
    private OnAssistPlayEventHandler eventAssistHandler;
    private float speed = 1f;
    private float leftVolume = 1f;
    private float rightVolume = 1f;

    private final SysMediaPlayer.Events decoderEvents = new SysMediaPlayer.Events() {
        @Override
        public void onPlayerEvent(int eventCode, Bundle bundle) {
            if (eventCode == -99017) {
                renderView.setVideoSize(bundle.getInt("int_arg1"), bundle.getInt("int_arg2"));
            }
            for (BaseCover cover : covers()) {
                cover.onPlayerEvent(eventCode, bundle);
            }
            if (onPlayerEventListener != null) {
                onPlayerEventListener.onPlayerEvent(eventCode, bundle);
            }
        }

        @Override
        public void onErrorEvent(int eventCode, Bundle bundle) {
            for (BaseCover cover : covers()) {
                cover.onErrorEvent(eventCode, bundle);
            }
        }
    };

    public RelationAssist(Context context) {
        superContainer = new FrameLayout(context);
        renderView = new RenderView(context);
        coverContainer = new FrameLayout(context);
        superContainer.addView(renderView, new FrameLayout.LayoutParams(-1, -1));
        superContainer.addView(coverContainer, new FrameLayout.LayoutParams(-1, -1));
        switchDecoder(PlayerConfig.getDefaultPlanId());
        renderView.setSurfaceListener(surface -> decoder.setSurface(surface));
        renderView.setRenderType(0);
    }

    private List<BaseCover> covers() {
        return receiverGroup == null ? new ArrayList<>() : receiverGroup.getReceivers();
    }

    public void setRenderType(int renderType) {
        renderView.setRenderType(renderType);
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        renderView.setAspectRatio(aspectRatio);
    }

    /** Changes to the decoder of that plan; an unknown plan keeps the current decoder. */
    public void switchDecoder(int planId) {
        DecoderPlan plan = PlayerConfig.getPlan(planId);
        if (planId == this.planId || plan == null) {
            return;
        }
        SysMediaPlayer next;
        try {
            next = (SysMediaPlayer) Class.forName(plan.getClassName()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
            return;
        }
        if (decoder != null) {
            decoder.release();
        }
        decoder = next;
        this.planId = planId;
        decoder.setEvents(decoderEvents);
        decoder.setSurface(renderView.getSurface());
        decoder.setSpeed(speed);
        decoder.setVolume(leftVolume, rightVolume);
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        decoder.setSpeed(speed);
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        decoder.setVolume(left, right);
    }

    public void setReceiverGroup(ReceiverGroup receiverGroup) {
        if (this.receiverGroup != null) {
            this.receiverGroup.setHost(null);
            for (BaseCover cover : new ArrayList<>(shownCovers)) {
                onCoverRemoved(cover);
            }
        }
        this.receiverGroup = receiverGroup;
        receiverGroup.setHost(this);
        for (BaseCover cover : receiverGroup.getReceivers()) {
            onCoverAdded(cover);
        }
    }

    public void setEventAssistHandler(OnAssistPlayEventHandler eventAssistHandler) {
        this.eventAssistHandler = eventAssistHandler;
    }

    public void setOnPlayerEventListener(OnPlayerEventListener onPlayerEventListener) {
        this.onPlayerEventListener = onPlayerEventListener;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /** Moves the render view and the covers out of the container they are in and into this one. */
    public void attachContainer(ViewGroup container) {
        ViewGroup parent = (ViewGroup) superContainer.getParent();
        if (parent != null) {
            parent.removeView(superContainer);
        }
        container.addView(superContainer, new ViewGroup.LayoutParams(-1, -1));
    }

    @Override
    public void play() {
        rePlay(0);
    }

    @Override
    public void rePlay(int msc) {
        if (dataSource != null) {
            decoder.setDataSource(dataSource);
            decoder.start(msc);
        }
    }

    @Override
    public void pause() {
        decoder.pause();
    }

    @Override
    public void resume() {
        decoder.resume();
    }

    @Override
    public void stop() {
        decoder.stop();
    }

    /** Stops and releases the decoder and unbinds the covers; the player is not used after. */
    public void destroy() {
        stop();
        decoder.release();
        if (receiverGroup != null) {
            receiverGroup.clearReceivers();
            receiverGroup.setHost(null);
        }
    }

    @Override
    public void seekTo(int msc) {
        decoder.seekTo(msc);
    }

    public boolean isPlaying() {
        return decoder.isPlaying();
    }

    public int getDuration() {
        return decoder.getDuration();
    }

    public int getCurrentPosition() {
        return decoder.getCurrentPosition();
    }

    @Override
    public int getState() {
        return decoder.getState();
    }

    @Override
    public boolean isBuffering() {
        return decoder.isBuffering();
    }

    /** Puts the cover's view over the covers of lower or equal level. */
    @Override
    public void onCoverAdded(BaseCover cover) {
        int index = 0;
        while (index < shownCovers.size() && shownCovers.get(index).getCoverLevel() <= cover.getCoverLevel()) {
            index++;
        }
        shownCovers.add(index, cover);
        coverContainer.addView(cover.getView(), index, new FrameLayout.LayoutParams(-1, -1));
    }

    @Override
    public void onCoverRemoved(BaseCover cover) {
        shownCovers.remove(cover);
        coverContainer.removeView(cover.getView());
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
        if (eventAssistHandler != null) {
            eventAssistHandler.onAssistHandle(this, eventCode, bundle);
        }
    }
}
