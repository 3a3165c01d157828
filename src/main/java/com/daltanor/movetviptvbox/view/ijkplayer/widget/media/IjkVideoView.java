/*
 * Wraps one IjkMediaPlayer at a time. openVideo releases any old player, builds a new one with the
 * chosen decoder and prepares it asynchronously. The prepared, completion and error callbacks then
 * drive the shared flags prepared, playRequested, completed, retryCount and errorShown. Every
 * MediaPlayerControl call checks prepared first, so calls made before preparation return 0 or do
 * nothing. A main-thread handler polls the position every 500 ms for the seek bar and time text,
 * and also schedules retries. setupPlayer must run before setVideoUri and the UI methods, because
 * they reach the activity's views.
 */
package com.daltanor.movetviptvbox.view.ijkplayer.widget.media;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.daltanor.movetviptvbox.R;

import java.util.Locale;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

/**
 * The video view of the player screens: an IjkMediaPlayer drawing into the render SurfaceView,
 * with the screen's seek bar and time text, the decoder chosen in "pref.using_media_codec", retry
 * on error, aspect ratio modes, the track popup, media info, full screen and the system UI.
 * start() before the player is prepared asks it to play as soon as it is.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl, SurfaceHolder.Callback {
    /**
     * Number of errors in a row allowed before the error status shows; a successful prepare resets
     * the count.
     */
    private static final int MAX_RETRIES = 3;
    private static final long RETRY_DELAY_MS = 2000;
    /** Width to height of each aspect mode; 0 fills the view. */
    private static final float[] ASPECT_RATIOS = {0f, 16f / 9f, 4f / 3f};

    public SurfaceView renderView;
    public int retryCount;
    public boolean retrying;
    /**
     * True while playback is wanted: start sets it, and pause, completion and release(true) clear
     * it. onPlayerPrepared starts the player only when it is set.
     */
    public boolean playRequested;
    /** Set before reopenVideo after a decoder switch: the reopened video goes on where it was. */
    public boolean decoderChanged;
    /** Set for a fresh load of a screen: the video goes on from the position saved in onStop. */
    public boolean firstPlay;
    /**
     * Set on completion so that the next start rewinds to 0 before playing.
     */
    public boolean completed;
    public boolean errorShown;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private SeekBar seekBar;
    private TextView timeText;
    private SurfaceHolder surfaceHolder;
    private IjkMediaPlayer mediaPlayer;
    /**
     * Guards every call into mediaPlayer that needs a prepared player; releasePlayer clears it.
     */
    private boolean prepared;
    private Uri uri;
    private String mediaTitle;
    private boolean fullScreen;
    private int currentWindowIndex;
    private int aspectMode;

    private final Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            // Reschedules itself, so progress updates keep running until onDetachedFromWindow
            // removes it.
            handler.postDelayed(this, 500);
        }
    };

    private final Runnable retry = new Runnable() {
        @Override
        public void run() {
            openVideo();
        }
    };

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The surface is created here, but the player only gets it once surfaceCreated supplies
        // the holder, which may happen after openVideo.
        renderView = new SurfaceView(context);
        addView(renderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        renderView.getHolder().addCallback(this);
    }

    /**
     * Binds the screen's seek bar and time text, which then follow the playback and seek when
     * the bar is dragged, and lets a tap on the video box reach the screen's onClick.
     */
    public void setupPlayer(Activity activity, final IjkVideoView videoView, SeekBar seekBar, TextView timeText) {
        this.activity = activity;
        this.seekBar = seekBar;
        this.timeText = timeText;
        // A 0 to 1000 scale gives steps of one thousandth, whatever the duration.
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only user drags seek, so the setProgress calls from updateProgress do not feed
                // back into a seek. For example, progress 250 of 1000 on a 3,600,000 ms video
                // seeks to 900,000 ms. The long cast keeps duration times progress from
                // overflowing int.
                if (fromUser && videoView.getDuration() > 0) {
                    videoView.seekTo((int) ((long) videoView.getDuration() * progress / bar.getMax()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // The cast needs the hosting activity to implement View.OnClickListener; otherwise this
        // throws ClassCastException.
        activity.findViewById(R.id.app_video_box).setOnClickListener((View.OnClickListener) activity);
        // Starts the 500 ms polling loop that keeps the seek bar and time text current.
        handler.post(progressUpdater);
    }

    public void setMediaController(MediaController controller) {
        controller.setMediaPlayer(this);
    }

    public void setTitle(String title) {
        ((TextView) activity.findViewById(R.id.app_video_title)).setText(title);
    }

    /**
     * Plays a new source. The title is the media's own, shown in the media info.
     */
    public void setVideoUri(Uri uri, boolean fullScreen, String title) {
        this.uri = uri;
        mediaTitle = title;
        setFullScreen(fullScreen);
        // A new source hides an earlier final error message and resets its flag; retryCount is
        // only reset on a successful prepare.
        if (errorShown) {
            activity.findViewById(R.id.app_video_status).setVisibility(View.GONE);
            errorShown = false;
        }
        openVideo();
    }

    public Uri getVideoUri() {
        return uri;
    }

    public void reopenVideo() {
        // Without a source there is nothing to reopen, so this does nothing before the first
        // setVideoUri.
        if (uri != null) {
            openVideo();
        }
    }

    private void openVideo() {
        // Releasing first also cancels any pending retry, so at most one player and one scheduled
        // retry exist at a time.
        releasePlayer();
        mediaPlayer = new IjkMediaPlayer();
        // Option value 1 asks ijkplayer to use Android MediaCodec hardware decoding; 0 uses its
        // software decoder.
        mediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", isHardwareDecoder() ? 1 : 0);
        mediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                onPlayerPrepared();
            }
        });
        mediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                completed = true;
                playRequested = false;
            }
        });
        mediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                onPlayerError();
                return true;
            }
        });
        if (surfaceHolder != null) {
            // If the surface is not ready yet, surfaceCreated attaches it later.
            mediaPlayer.setDisplay(surfaceHolder);
        }
        mediaPlayer.setDataSource(uri.toString());
        mediaPlayer.prepareAsync();
    }

    private void onPlayerPrepared() {
        prepared = true;
        retryCount = 0;
        retrying = false;
        // The saved position is a millisecond string in the currentSeekTime file. Both flags are
        // cleared so that later retries start from the beginning.
        if (firstPlay || decoderChanged) {
            String savedPosition = getContext().getSharedPreferences("currentSeekTime", Context.MODE_PRIVATE).getString("currentSeekTime", "0");
            mediaPlayer.seekTo(Long.parseLong(savedPosition));
            firstPlay = false;
            decoderChanged = false;
        }
        // The subclass hook runs after the saved-position seek, so a subclass seek, such as the
        // movie resume, takes effect last.
        onMediaPrepared();
        // A start() issued before preparation only set playRequested; it takes effect here.
        if (playRequested) {
            mediaPlayer.start();
        }
    }

    /**
     * Called once the player is prepared, before it starts.
     */
    protected void onMediaPrepared() {
    }

    private void onPlayerError() {
        releasePlayer();
        // With MAX_RETRIES at 3, errors one to three each schedule a reopen 2 s later; the fourth
        // in a row shows the stream error status instead.
        if (retryCount < MAX_RETRIES) {
            retryCount++;
            retrying = true;
            handler.postDelayed(retry, RETRY_DELAY_MS);
        } else {
            retrying = false;
            errorShown = true;
            activity.findViewById(R.id.app_video_status).setVisibility(View.VISIBLE);
            ((TextView) activity.findViewById(R.id.app_video_status_text)).setText(R.string.stream_error);
        }
    }

    /**
     * When nothing is saved, the default is the hardware label itself, so hardware decoding is the
     * default; any other saved string selects software.
     */
    private boolean isHardwareDecoder() {
        String hardware = getContext().getString(R.string.hardware_decoder);
        SharedPreferences prefs = getContext().getSharedPreferences("pref.using_media_codec", Context.MODE_PRIVATE);
        return prefs.getString("pref.using_media_codec", hardware).equals(hardware);
    }

    private void releasePlayer() {
        // Removing a pending retry keeps a stream that was stopped or replaced during the 2 s
        // delay from being reopened by it.
        handler.removeCallbacks(retry);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void updateProgress() {
        int position = getCurrentPosition();
        int duration = getDuration();
        // The position is scaled to the 1000-step bar; without a known duration the bar stays at 0
        // and only the position is shown.
        seekBar.setProgress(duration > 0 ? (int) (1000L * position / duration) : 0);
        timeText.setText(duration > 0 ? formatTime(position) + " / " + formatTime(duration) : formatTime(position));
    }

    private static String formatTime(long millis) {
        // Sub-second parts are dropped. For example, 3,725,400 ms gives 3725 s, shown as 1:02:05,
        // while 125,000 ms is shown as 02:05.
        long seconds = millis / 1000;
        return seconds >= 3600
                ? String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
                : String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Stops what plays and clears the seek bar, before another source is loaded.
     */
    public void resetPlayback() {
        releasePlayer();
        // Runs after the release, so prepared is false and the bar and text drop to 0 and 00:00.
        updateProgress();
    }

    public void stopPlayback() {
        releasePlayer();
    }

    public void release(boolean clearTargetState) {
        releasePlayer();
        if (clearTargetState) {
            playRequested = false;
        }
    }

    /**
     * The app has no setting for playing on in the background.
     */
    public boolean isBackgroundPlayEnabled() {
        return false;
    }

    public void enterBackground() {
        // Only the surface is detached; the player keeps its state, and surfaceCreated reattaches
        // the display when a new surface appears.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    public void stopBackgroundPlay() {
        releasePlayer();
    }

    public int getCurrentWindowIndex() {
        return currentWindowIndex;
    }

    public void setCurrentWindowIndex(int index) {
        currentWindowIndex = index;
    }

    public boolean getFullScreenValue() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public void hideSystemUi() {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Steps to the next aspect mode: fill the view, 16:9 or 4:3, centred.
     */
    public void toggleAspectRatio() {
        // Cycles through 0, 1, 2 and back to 0. In a 1920×1080 view, 4:3 mode gives 1080×4/3 =
        // 1440 wide by 1080 high, because 1920 is wider than 1440.
        aspectMode = (aspectMode + 1) % ASPECT_RATIOS.length;
        float ratio = ASPECT_RATIOS[aspectMode];
        LayoutParams params = (LayoutParams) renderView.getLayoutParams();
        if (ratio == 0f) {
            params.width = LayoutParams.MATCH_PARENT;
            params.height = LayoutParams.MATCH_PARENT;
        } else if (getWidth() > getHeight() * ratio) {
            params.width = Math.round(getHeight() * ratio);
            params.height = getHeight();
        } else {
            params.width = getWidth();
            params.height = Math.round(getWidth() / ratio);
        }
        renderView.setLayoutParams(params);
        // aspect_modes must list the modes in the same order as ASPECT_RATIOS.
        Toast.makeText(getContext(), getResources().getStringArray(R.array.aspect_modes)[aspectMode], Toast.LENGTH_SHORT).show();
    }

    public void showMediaInfo() {
        new AlertDialog.Builder(activity)
                .setTitle(getContext().getString(R.string.media_info))
                .setMessage(getMediaInfo())
                .setPositiveButton(getContext().getString(android.R.string.ok), null)
                .show();
    }

    protected String getMediaInfo() {
        // Video size and times need a prepared player; before that the size shows 0 by 0 and the
        // times show 00:00.
        return getContext().getString(R.string.media_info_text, mediaTitle, uri,
                getContext().getString(isHardwareDecoder() ? R.string.hardware_decoder : R.string.software_decoder),
                prepared ? mediaPlayer.getVideoWidth() : 0, prepared ? mediaPlayer.getVideoHeight() : 0,
                formatTime(getCurrentPosition()), formatTime(getDuration()));
    }

    /**
     * Fills the track popup's groups with the player's video, audio and subtitle tracks. A chosen
     * track is selected and kept in "currentVideoTrack", "currentAudioTrack" or
     * "currentSubtitleTrack"; an empty group shows its "no track" text instead.
     */
    public void setupTrackSelection(RadioGroup videoGroup, RadioGroup audioGroup, RadioGroup subtitleGroup, PopupWindow popup,
                                    TextView noVideoTrack, TextView noAudioTrack, TextView noSubtitleTrack) {
        // Before preparation no tracks are read, so every group shows its no-track text.
        IjkTrackInfo[] tracks = prepared ? mediaPlayer.getTrackInfo() : new IjkTrackInfo[0];
        fillTracks(videoGroup, noVideoTrack, tracks, ITrackInfo.MEDIA_TRACK_TYPE_VIDEO, "currentVideoTrack", popup);
        fillTracks(audioGroup, noAudioTrack, tracks, ITrackInfo.MEDIA_TRACK_TYPE_AUDIO, "currentAudioTrack", popup);
        fillTracks(subtitleGroup, noSubtitleTrack, tracks, ITrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT, "currentSubtitleTrack", popup);
    }

    private void fillTracks(RadioGroup group, TextView noTrack, IjkTrackInfo[] tracks, int trackType, final String prefsName, final PopupWindow popup) {
        final SharedPreferences prefs = getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        group.removeAllViews();
        // The index that is saved and passed to selectTrack is the position in the full track
        // list, not within the type.
        for (int i = 0; i < tracks.length; i++) {
            if (tracks[i].getTrackType() != trackType) {
                continue;
            }
            final int track = i;
            RadioButton button = new RadioButton(getContext());
            button.setText(tracks[i].getInfoInline());
            group.addView(button);
            // When nothing is saved the value is -1, which checks no button.
            button.setChecked(prefs.getInt(prefsName, -1) == track);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // mediaPlayer is read at click time, so the choice goes to whichever player is
                    // current then.
                    mediaPlayer.selectTrack(track);
                    prefs.edit().putInt(prefsName, track).apply();
                    popup.dismiss();
                }
            });
        }
        // Each group and its no-track text are shown as alternatives, depending on whether any
        // track of that type was added.
        boolean empty = group.getChildCount() == 0;
        group.setVisibility(empty ? View.GONE : View.VISIBLE);
        noTrack.setVisibility(empty ? View.VISIBLE : View.GONE);
    }

    @Override
    public void start() {
        playRequested = true;
        if (prepared) {
            // After completion the player sits at the end, so it is rewound before starting again.
            if (completed) {
                completed = false;
                mediaPlayer.seekTo(0);
            }
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        playRequested = false;
        if (prepared) {
            mediaPlayer.pause();
        }
    }

    @Override
    public int getDuration() {
        // ijkplayer returns longs; the values are narrowed to int because MediaPlayerControl
        // requires it.
        return prepared ? (int) mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? (int) mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (prepared) {
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Keeping the holder lets openVideo attach a player created after the surface.
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        // Detaching the display stops a live player from drawing into a destroyed surface.
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the polling loop so the handler no longer holds this view after it leaves the
        // window.
        handler.removeCallbacks(progressUpdater);
        super.onDetachedFromWindow();
    }
}
