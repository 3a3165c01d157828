package com.daltanor.movetviptvbox.view.ijkplayer.widget.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.daltanor.movetviptvbox.data.Episode;

import java.util.ArrayList;

/**
 * Video view of the movie player. A movie opened from the resume dialog with Resume goes on from
 * resumePosition.
 */
public class NSTIJKPlayerVOD extends IjkVideoView {
    public boolean resumeFromDialog;
    public long resumePosition;
    /** The user chose Resume rather than Start over. */
    public boolean resumeSelected;
    /** A new movie was loaded, rather than the same one reopened. */
    public boolean streamChanged;
    private String details;

    public NSTIJKPlayerVOD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Loads the movie at index position of episodes from its start. startPosition (ms) becomes
     * resumePosition, which is sought to only when the resume dialog then sets resumeFromDialog.
     */
    public void loadVideo(Uri uri, boolean fullScreen, String title, int startPosition, int movieId, String details,
                          ArrayList<Episode> episodes, int position, int videoNum) {
        this.details = details;
        // Only recorded here; playback starts from 0 unless onMediaPrepared seeks.
        resumePosition = startPosition;
        // Reset so an earlier movie's dialog answer does not carry over.
        resumeFromDialog = false;
        resumeSelected = false;
        setCurrentWindowIndex(position);
        setVideoUri(uri, fullScreen, title);
    }

    @Override
    protected void onMediaPrepared() {
        // All three must hold. streamChanged is set by the screen for a new movie, and a
        // resumePosition of 0 means there is nothing to resume.
        if (streamChanged && resumeFromDialog && resumePosition > 0) {
            seekTo((int) resumePosition);
        }
        // Cleared after every prepare, so a retry or a decoder reopen does not seek again.
        streamChanged = false;
        resumeFromDialog = false;
    }

    @Override
    protected String getMediaInfo() {
        // A null details value appends the text "null".
        return super.getMediaInfo() + "\n" + details;
    }
}
