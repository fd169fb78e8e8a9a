/*
 * Replacement for the player library that zyPlayVideo is built on (com.belrivia.zyplayvideoplayerbase),
 * which no registry serves: only the members the project calls, doing the work over Android's
 * android.media.MediaPlayer. It is not the library.
 */
package com.belrivia.zyplayvideoplayerbase.receiver;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * A view drawn over the player that receives its events. The view is made once, in the
 * constructor; covers are stacked by level, low under high.
 */
public abstract class BaseCover {
    private final Context context;
    private final View view;
    ReceiverGroup group;

    public BaseCover(Context context) {
        this.context = context;
        this.view = onCreateCoverView(context);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onCoverAttachedToWindow();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public abstract View onCreateCoverView(Context context);

    public void onReceiverBind() {
    }

    public void onReceiverUnBind() {
    }

    protected void onCoverAttachedToWindow() {
    }

    /** Levels: low 0 to 31, medium 32 to 63, high 64 and up. */
    public int getCoverLevel() {
        return 0;
    }

    protected int levelMedium(int priority) {
        return 32 + priority;
    }

    public View getView() {
        return view;
    }

    public View findViewById(int id) {
        return view.findViewById(id);
    }

    public Context getContext() {
        return context;
    }

    public GroupValue getGroupValue() {
        return group.getGroupValue();
    }

    /** The player's state, or null while the group is on no player. */
    public PlayerStateGetter getPlayerStateGetter() {
        return group == null ? null : group.host;
    }

    public void setCoverVisibility(int visibility) {
        view.setVisibility(visibility);
    }

    /** Sends an event to the other covers and to the player's OnAssistPlayEventHandler. */
    public void notifyReceiverEvent(int eventCode, Bundle bundle) {
        if (group != null) {
            group.notifyReceiverEvent(this, eventCode, bundle);
        }
    }

    public abstract void onPlayerEvent(int eventCode, Bundle bundle);

    public abstract void onErrorEvent(int eventCode, Bundle bundle);

    public abstract void onReceiverEvent(int eventCode, Bundle bundle);
}
