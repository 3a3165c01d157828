/*
 * Adds nothing to the shared video view, so the series screen gets its playback, retries and
 * controls unchanged.
 */
package com.daltanor.movetviptvbox.view.ijkplayer.widget.media;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Video view of the series player.
 */
public class NSTIJKPlayerSeries extends IjkVideoView {

    public NSTIJKPlayerSeries(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
