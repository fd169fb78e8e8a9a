/*
 * Replacement for the player library that zyPlayVideo is built on (com.belrivia.zyplayvideoplayerbase),
 * which no registry serves: only the members the project calls, doing the work over Android's
 * android.media.MediaPlayer. It is not the library.
 */
package com.belrivia.zyplayvideoplayerbase.receiver;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The covers of one player, by key, and the values they share. A cover is bound when added and
 * unbound when removed or replaced under its key; the player the group is set on is told at once.
 */
public class ReceiverGroup implements IReceiverGroup {
    /** The player a group is set on: it shows the covers' views and takes their requests. */
    public interface Host extends PlayerStateGetter {
        void onCoverAdded(BaseCover cover);

        void onCoverRemoved(BaseCover cover);

        void onReceiverEvent(int eventCode, Bundle bundle);
    }

    private final Map<String, BaseCover> receivers = new LinkedHashMap<>();
    private final GroupValue groupValue = new GroupValue();
    Host host;

    public void addReceiver(String key, BaseCover cover) {
        BaseCover old = receivers.put(key, cover);
        if (old != null) {
            unbind(old);
        }
        cover.group = this;
        cover.onReceiverBind();
        if (host != null) {
            host.onCoverAdded(cover);
        }
    }

    public void removeReceiver(String key) {
        BaseCover cover = receivers.remove(key);
        if (cover != null) {
            unbind(cover);
        }
    }

    /** Unbinds and removes every cover. */
    public void clearReceivers() {
        for (String key : new ArrayList<>(receivers.keySet())) {
            removeReceiver(key);
        }
    }

    private void unbind(BaseCover cover) {
        cover.onReceiverUnBind();
        if (host != null) {
            host.onCoverRemoved(cover);
        }
    }

    public BaseCover getReceiver(String key) {
        return receivers.get(key);
    }

    public List<BaseCover> getReceivers() {
        return new ArrayList<>(receivers.values());
    }

    public GroupValue getGroupValue() {
        return groupValue;
    }

    public void setHost(Host host) {
        this.host = host;
    }

    /** A cover's event: to the other covers, then to the player's handler. */
    void notifyReceiverEvent(BaseCover from, int eventCode, Bundle bundle) {
        for (BaseCover cover : getReceivers()) {
            if (cover != from) {
                cover.onReceiverEvent(eventCode, bundle);
            }
        }
        if (host != null) {
            host.onReceiverEvent(eventCode, bundle);
        }
    }
}
