/*
 * Replacement for the player library that zyPlayVideo is built on (com.belrivia.zyplayvideoplayerbase),
 * which no registry serves: only the members the project calls, doing the work over Android's
 * android.media.MediaPlayer. It is not the library.
 */
package com.belrivia.zyplayvideoplayerbase.entity;

/** A decoder that the player can switch to: its plan id and the class that implements it. */
public class DecoderPlan {
    private final int id;
    private final String className;
    private final String desc;

    public DecoderPlan(int id, String className, String desc) {
        this.id = id;
        this.className = className;
        this.desc = desc;
    }

    public int getId() {
        return id;
    }

    public String getClassName() {
        return className;
    }
}
