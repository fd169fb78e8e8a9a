/*
 * Replacement for the player library that zyPlayVideo is built on (com.belrivia.zyplayvideoplayerbase),
 * which no registry serves: only the members the project calls, doing the work over Android's
 * android.media.MediaPlayer. It is not the library.
 */
package com.belrivia.zyplayvideoplayerbase.entity;

import java.io.Serializable;

/** What to play: a path or address, and its title. */
public class DataSource implements Serializable {
    private final String data;
    private String title;

    public DataSource(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
