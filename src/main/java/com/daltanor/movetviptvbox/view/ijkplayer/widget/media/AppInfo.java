package com.daltanor.movetviptvbox.view.ijkplayer.widget.media;

/**
 * A hidden string of the movie player's copy check, kept in two encoded parts.
 */
public class AppInfo {

    /**
     * The string is made only of this part followed by getSecondPart; keep both unchanged.
     */
    public static String getFirstPart() {
        return "EHNQ1UQ9rVa8";
    }

    public static String getSecondPart() {
        return "G8vPeyBJFde";
    }
}
