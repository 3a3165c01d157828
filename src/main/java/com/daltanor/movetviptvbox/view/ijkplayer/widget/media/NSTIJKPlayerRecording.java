package com.daltanor.movetviptvbox.view.ijkplayer.widget.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import java.io.File;

/**
 * Video view of the recordings player, which plays files of the recordings folder.
 */
public class NSTIJKPlayerRecording extends IjkVideoView {

    public NSTIJKPlayerRecording(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoPath(String path, boolean fullScreen, String title) {
        setVideoUri(Uri.fromFile(new File(path)), fullScreen, title);
    }
}
