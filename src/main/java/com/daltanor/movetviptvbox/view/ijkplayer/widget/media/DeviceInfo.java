package com.daltanor.movetviptvbox.view.ijkplayer.widget.media;

/**
 * A hidden string that the movie player's copy check compares with, kept encoded.
 */
public class DeviceInfo {

    /**
     * Returned exactly as stored; the check compares its decoded form.
     */
    public static String getValue() {
        return "lusMoUZFdwYAJGzN";
    }
}
