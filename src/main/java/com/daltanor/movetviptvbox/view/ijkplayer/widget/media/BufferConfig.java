package com.daltanor.movetviptvbox.view.ijkplayer.widget.media;

public class BufferConfig {

    /**
     * Days after the first run before the movie player checks that it is the genuine app.
     */
    public static int getDays() {
        // A count of whole days, not milliseconds.
        return 7;
    }
}
