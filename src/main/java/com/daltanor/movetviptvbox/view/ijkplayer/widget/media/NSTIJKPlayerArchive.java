package com.daltanor.movetviptvbox.view.ijkplayer.widget.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

/**
 * Video view of the catch-up player. A past programme is as long as its timeshift duration, in
 * minutes, whenever the player can't tell.
 */
public class NSTIJKPlayerArchive extends IjkVideoView {
    private int programmeLength;

    public NSTIJKPlayerArchive(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setArchiveVideo(Uri uri, boolean fullScreen, String title, String durationMinutes) {
        try {
            // Minutes become milliseconds: "90" gives 5,400,000. A null or non-numeric value gives
            // 0, an unknown duration.
            programmeLength = Integer.parseInt(durationMinutes) * 60000;
        } catch (NumberFormatException e) {
            programmeLength = 0;
        }
        setVideoUri(uri, fullScreen, title);
    }

    @Override
    public int getDuration() {
        // The player's own duration wins whenever it is known.
        return super.getDuration() > 0 ? super.getDuration() : programmeLength;
    }
}
