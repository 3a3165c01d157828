package com.daltanor.movetviptvbox.view.ijkplayer.widget.media;

import android.content.Context;
import android.widget.MediaController;

/**
 * The media controller that the player screens hand to their video view.
 */
public class MediaControllerView extends MediaController {

    /**
     * useFastForward is passed on to MediaController, which shows its fast-forward and rewind
     * buttons when it is true.
     */
    public MediaControllerView(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }
}
