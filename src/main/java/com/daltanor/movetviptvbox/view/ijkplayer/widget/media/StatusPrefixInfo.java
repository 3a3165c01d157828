package com.daltanor.movetviptvbox.view.ijkplayer.widget.media;

/**
 * A hidden string of the movie player's copy check, kept in two encoded parts.
 */
public class StatusPrefixInfo {

    /**
     * A fixed literal: any changed character changes the encoded part that callers get.
     */
    public static String getFirstPart() {
        return "NSilpRzoiBqD";
    }

    public static String getSecondPart() {
        return "G6fg2WEUZlc";
    }
}
