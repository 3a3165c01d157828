/*
 * Plays recorded ".ts" files from device storage through the IJK-based player view, with an
 * on-screen control overlay that hides itself after seven seconds. onCreate wires the views,
 * preferences and handlers and loads the recording list. onResume then plays the file at
 * videoIndex, or shows a no-channel message when no recordings exist. Clicks and remote keys all
 * go through onClick, which plays, pauses, seeks, switches files, changes decoder or opens the
 * track popup. The player's window index, videoIndex and videoPath together track the current
 * file, while seekOffset and two handlers batch seek presses. onStop stores the playback position
 * and either stops or backgrounds the player.
 */
package com.daltanor.movetviptvbox.view.ijkplayer.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.daltanor.movetviptvbox.R;
import com.daltanor.movetviptvbox.data.Category;
import com.daltanor.movetviptvbox.data.Episode;
import com.daltanor.movetviptvbox.data.net.ApiClient;
import com.daltanor.movetviptvbox.data.net.IptvDatabase;
import com.daltanor.movetviptvbox.miscelleneious.util.AppConfig;
import com.daltanor.movetviptvbox.miscelleneious.util.AppUtils;
import com.daltanor.movetviptvbox.view.activity.NewDashboardActivity;
import com.daltanor.movetviptvbox.view.activity.SettingsActivity;
import com.daltanor.movetviptvbox.view.adapter.ChannelAdapter;
import com.daltanor.movetviptvbox.view.ijkplayer.widget.media.MediaControllerView;
import com.daltanor.movetviptvbox.view.ijkplayer.widget.media.NSTIJKPlayerRecording;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The activity registers itself as the click listener for every control button, so all button
 * handling lives in onClick. The navigation and surface-holder interfaces are implemented with
 * bodies that do nothing or return false.
 */
public class NSTIJKPlayerRecordingActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SurfaceHolder.Callback, View.OnClickListener {

    public Context context;
    public RelativeLayout categoriesLayout;
    RelativeLayout skyLayout;
    public RelativeLayout middleLayout;
    RelativeLayout settingsLayout;
    LinearLayout hideLayout1;
    LinearLayout hideLayout4;
    RelativeLayout hideLayout5;
    RelativeLayout hideLayout6;
    RelativeLayout footerLayout;
    RelativeLayout videoBoxLayout;
    public ImageView channelLogo;
    public TextView currentProgramText;
    public TextView currentTimeText;
    public TextView nextProgramText;
    public TextView nextProgramTimeText;
    TextView dateText;
    TextView timeText;
    TextView videoHeightText;
    TextView videoWidthText;
    TextView videoMarginRightText;
    public TextView categoriesText;
    LinearLayout channelJumpingLayout;
    TextView channelJumpingText;
    TextView statusText;
    ProgressBar loadingProgress;
    LinearLayout statusLayout;
    LinearLayout epg1Layout;
    LinearLayout epg2Layout;
    LinearLayout epg3Layout;
    LinearLayout epg4Layout;
    LinearLayout noGuideLayout;
    LinearLayout epgLoaderLayout;
    TextView epg1DateText;
    TextView epg2DateText;
    TextView epg3DateText;
    TextView epg4DateText;
    TextView epg1ProgramText;
    TextView epg2ProgramText;
    TextView epg3ProgramText;
    TextView epg4ProgramText;
    SurfaceView subtitleSurface;
    TextView displayText;
    ProgressBar listLoader;
    ProgressBar loader;
    Toolbar toolbar;
    SearchView searchView;
    TextView noStreamText;
    TextView noRecordText;
    private SimpleDateFormat timeFormat;
    public View playButton;
    public View pauseButton;
    public View prevButton;
    public View nextButton;
    public View listButton;
    public View aspectRatioButton;
    public View subtitleButton;
    public View audioButton;
    public View softwareDecoderButton;
    public View hardwareDecoderButton;
    public View infoButton;
    /**
     * Custom player view found in the layout during onCreate. Nearly every method here calls into
     * it to start, pause, seek, switch files or change decoder.
     */
    private NSTIJKPlayerRecording player;
    private MediaControllerView mediaController;
    SeekBar seekBar;
    private TextView playerOverlayText;
    private ArrayList<Episode> nowPlayingList;

    private ArrayList<Episode> nextPlayingList;

    private ArrayList<Episode> scheduleList;
    boolean isStarted = false;
    public LinearLayout seekbarTimeLayout;
    LinearLayout seekOverlayLayout;
    TextView seekOverlayText;

    /**
     * Starts as true; no method in this class reads or changes it.
     */
    boolean controlsVisible = true;
    AppBarLayout appBarLayout;

    /**
     * Database helper created in onCreate. Its sorted live streams fill channelAdapter, which the
     * toolbar search filters.
     */
    IptvDatabase channelStore;

    private SharedPreferences loginPreferences;

    private SharedPreferences loginPreferencesAlt;
    private SharedPreferences codecPrefs;
    private SharedPreferences formatPrefs;
    private SharedPreferences playingVideoPrefs;
    private SharedPreferences playingPositionPrefs;
    private SharedPreferences.Editor playingVideoEditor;
    private SharedPreferences.Editor playingPositionEditor;
    private SharedPreferences subtitlePrefs;
    private SharedPreferences audioPrefs;
    private SharedPreferences videoPrefs;
    private SharedPreferences.Editor subtitleTrackEditor;
    private PopupWindow subtitlePopup;
    private SharedPreferences.Editor audioTrackEditor;
    private SharedPreferences.Editor videoTrackEditor;
    private static SharedPreferences timeFormatPrefs;
    private AppCompatImageView categoryBackButton;
    private AppCompatImageView categoryForwardButton;
    RecyclerView recyclerView;
    SharedPreferences.Editor codecEditor;
    private ArrayList<Category> channelList;
    ChannelAdapter channelAdapter;

    private ArrayList<Category> favoriteChannels;
    private ArrayList<Category> recentChannels;
    private ArrayList<Episode> programList;
    private ArrayList<Episode> guideList;
    /**
     * Recording files in playing order, filled by loadRecordings. It stays null when no ".ts" file
     * is found, and onResume then shows the no-channel message instead of playing.
     */
    private ArrayList<File> recordingFiles;
    private ApiClient apiClient;
    public View fastForwardButton;
    public View rewindButton;

    private int retryCount = 0;

    private SharedPreferences seekTimePrefs;
    private SharedPreferences.Editor seekTimeEditor;

    Handler timerHandler;
    Handler hideHandler;
    Handler seekHandler;
    Handler seekResetHandler;

    /**
     * Read from the "allowedFormat" preference file in onCreate.
     */
    public String allowedFormat;
    /**
     * Pending seek distance in milliseconds, built up by fast-forward (+10000 per press) and
     * rewind (-10000 per press). It is cleared when its seek runs.
     */
    private int seekOffset = 0;
    /**
     * Runs ClockUpdater. It is started in onCreate and interrupted in onDestroy, which ends its
     * loop.
     */
    private Thread clockThread;
    private String lastPath = "";
    /**
     * Taken from the "OPENED_STREAM_ID" intent extra, which defaults to 0 when absent.
     */
    private int openedStreamId = -1;
    /**
     * Path handed to player.setVideoPath. It starts as the "VIDEO_PATH" intent extra, and next or
     * previous replaces it with the absolute path of the newly chosen recording.
     */
    public String videoPath;
    Handler overlayHandler;
    boolean suppressSearch = false;
    boolean noRecordShown = false;
    Handler tickHandler;

    public long controlsTimeout = 2500L;
    public boolean isFirstLaunch = true;
    public boolean autoHideEnabled = true;
    StringBuilder channelJumpBuilder = new StringBuilder();
    private Boolean fullScreenToggled = false;
    private ArrayList<String> pathList = new ArrayList<>();

    /**
     * Builds a full-screen, focusable popup from subtitle_layout and passes its video, audio and
     * subtitle radio groups, plus the three "no track" labels, to player.setupTrackSelection,
     * which fills them. The delay and browse views are only looked up here. Nothing happens when
     * the player is null. The activity calls this from the subtitle button's handler, and only
     * when the controls are visible.
     */
    @SuppressLint("ResourceType")
    private void showSubtitlePopup(Context context) {
        if (player != null) {

            RadioGroup groupSubtitle = findViewById(R.id.subtitle_radio_group);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            assert inflater != null;

            View subtitlePopupView = inflater.inflate(R.layout.subtitle_layout, groupSubtitle);

            subtitlePopup = new PopupWindow(context);
            subtitlePopup.setContentView(subtitlePopupView);
            subtitlePopup.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            subtitlePopup.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            subtitlePopup.setFocusable(true);
            // Once the popup closes, the player hides the system bars again, so playback returns
            // to its immersive state.
            subtitlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (player != null) {
                        player.hideSystemUi();
                    }
                }
            });

            RelativeLayout subtitleLayout = subtitlePopupView.findViewById(R.id.rl_subtitle_layout);
            RadioGroup subRadioGroup = subtitlePopupView.findViewById(R.id.subtitle_radio_group);
            RadioGroup audioRadioGroup = subtitlePopupView.findViewById(R.id.audio_radio_group);
            RadioGroup videoRadioGroup = subtitlePopupView.findViewById(R.id.video_radio_group);

            noAudioTrackText = subtitlePopupView.findViewById(R.id.tv_no_audio_track);
            noSubtitleTrackText = subtitlePopupView.findViewById(R.id.tv_no_subtitle_track);
            noVideoTrackText = subtitlePopupView.findViewById(R.id.tv_no_video_track);

            subtitleDelayPlus = subtitlePopupView.findViewById(R.id.subtitle_delay_plus);
            subtitleDelayText = subtitlePopupView.findViewById(R.id.subtitle_delay_ms);
            subtitleDelayMinus = subtitlePopupView.findViewById(R.id.subtitle_delay_minus);

            browseSubtitleButton = subtitlePopupView.findViewById(R.id.bt_browse_subtitle);

            if (player != null) {
                player.setupTrackSelection(videoRadioGroup, audioRadioGroup, subRadioGroup, subtitlePopup, noVideoTrackText, noAudioTrackText, noSubtitleTrackText);
            }

            // A background drawable is set before showing. On older platform versions a
            // PopupWindow without a background does not close on outside touches or back presses.
            subtitlePopup.setBackgroundDrawable(new BitmapDrawable());
            subtitlePopup.showAtLocation(subtitlePopupView, Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

    /**
     * Starts playback of a recording. The title comes from the file at index, and the player's
     * window index is set to that same index, but the media loaded is the current videoPath.
     * Returns without effect for a null or empty list. An index outside the list makes get throw,
     * so callers pass videoIndex, which is kept in range by the intent and by next and previous.
     * Example: with three recordings and index 1, the title becomes the second file's name.
     */
    private void playRecording(ArrayList<File> fileList, int index) {
        if (fileList != null && fileList.size() > 0) {
            final String videoTitle = fileList.get(index).getName();

            player.setCurrentWindowIndex(index);

            player.setTitle(videoTitle);

            // Both branches leave fullScreenMode equal to the player's current full-screen value,
            // which is then passed to setVideoPath.
            if (player.getFullScreenValue()) {

                fullScreenMode = player.getFullScreenValue();

            } else {
                fullScreenMode = false;
            }

            // The old stream is reset before the new path is set, so the new path is not applied
            // to a still-running stream.
            player.resetPlayback();

            player.setVideoPath(videoPath, fullScreenMode, videoTitle);

            // The player's retry and completion state is cleared and the start is marked as a
            // first play before start() runs. Next and previous set firstPlay to false instead.
            player.retryCount = 0;
            player.retrying = false;
            player.firstPlay = true;
            player.completed = false;

            player.start();

            hideOverlay();
        }
    }

    /**
     * Posts a hide of the overlay seven seconds out. Callers run cancelHideOverlay, then
     * showOverlay, then this method, so each user action restarts one countdown rather than
     * stacking several timers. The watermark is kept visible when the overlay hides.
     */
    private void scheduleHideOverlay() {
        hideHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideOverlay();

                if (AppConfig.watermarkEnabled) {
                    findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
                }
            }
        }, 7000);
    }

    /**
     * Clears every pending runnable on hideHandler. Only the hide timer is posted to that handler,
     * so this stops only the auto-hide.
     */
    private void cancelHideOverlay() {
        hideHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Exactly one of the play and pause buttons is visible at a time; while playing, the pause
     * button is shown.
     */
    private void showPlayingState() {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);

        if (AppConfig.watermarkEnabled) {
            findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of showPlayingState: the play button is shown so the next press resumes playback.
     */
    private void showPausedState() {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);

        if (AppConfig.watermarkEnabled) {
            findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the player's current position in milliseconds, as a decimal string, to the
     * "currentSeekTime" preference under the same key. Both decoder buttons call this before
     * reopening the video. onCreate and onBackPressed reset the value to "0", and onStop writes it
     * again.
     */
    private void saveSeekPosition() {
        if (this.player != null) {
            long position = this.player.getCurrentPosition();
            seekTimePrefs = this.getSharedPreferences("currentSeekTime", MODE_PRIVATE);
            seekTimeEditor = seekTimePrefs.edit();
            seekTimeEditor.putString("currentSeekTime", String.valueOf(position));
            seekTimeEditor.apply();
        }
    }

    /**
     * Moves the window index back one step, wrapping from the first file to the last. With five
     * files, index 0 becomes 4 and index 3 becomes 2. It only changes the index; the exo_prev
     * handler reads it afterwards to pick the file. It needs recordingFiles to be non-null.
     */
    private void selectPreviousIndex() {

        int currentIndex = player.getCurrentWindowIndex();

        if (currentIndex == 0) {
            player.setCurrentWindowIndex(recordingFiles.size() - 1);
        } else {
            player.setCurrentWindowIndex(currentIndex - 1);
        }
    }

    /**
     * Moves the window index forward one step, wrapping from the last file to the first. With five
     * files, index 4 becomes 0. Like selectPreviousIndex, this only changes the index.
     */
    private void selectNextIndex() {
        int currentIndex = player.getCurrentWindowIndex();

        if (currentIndex == recordingFiles.size() - 1) {
            player.setCurrentWindowIndex(0);
        } else {
            player.setCurrentWindowIndex(currentIndex + 1);
        }

    }

    /**
     * Delays loading the next or previous file by 1.5 seconds. Each press first clears it, so
     * quick repeated presses load only the last file chosen. onDestroy clears it too, so no
     * pending load runs after the activity is gone.
     */
    Handler switchHandler;
    private int streamIndex = 0;
    public boolean autoPlay = true;
    private ArrayList<String> playlistNames = new ArrayList<>();
    public boolean resumeEnabled = true;

    /**
     * Full-screen flag passed to setVideoPath and setFullScreen. playRecording copies it from the
     * player before each play.
     */
    public boolean fullScreenMode = false;
    View subtitleDelayPlus;
    View subtitleDelayMinus;
    TextView subtitleDelayText;
    TextView noAudioTrackText;
    TextView noSubtitleTrackText;
    TextView noVideoTrackText;
    Button browseSubtitleButton;
    /**
     * Set to true by the next and previous handlers before a delayed file switch.
     */
    public boolean switching = false;
    public boolean retryPending = false;

    String lastChannelName = "";
    String lastChannelId = "";

    /**
     * suppressSearch is set before the toolbar collapses, so the next query-text change is skipped
     * once instead of filtering the channel list. The "no record" label is hidden unless
     * noRecordShown is set.
     */
    private void collapseSearch() {
        suppressSearch = true;
        toolbar.collapseActionView();
        if (noRecordText != null && !noRecordShown) {
            noRecordText.setVisibility(View.GONE);
        }
    }

    /**
     * Same list object that loadRecordings assigns to recordingFiles; it is not a copy.
     */
    ArrayList<File> recordingsBuffer = new ArrayList<>();

    /**
     * Fills the recording list from AppUtils.getRecordingFiles. Only paths ending in ".ts" are
     * kept, and the match is case-sensitive, so "clip.TS" is skipped. The kept files are then
     * reversed. Example: a.ts, b.mp4 and c.ts give [a.ts, c.ts], which becomes [c.ts, a.ts]. When
     * no file is found, recordingFiles is left unassigned.
     */
    public void loadRecordings() {
        File[] foundFiles = AppUtils.getRecordingFiles(context);

        for (File file : foundFiles) {
            if (file.toString().endsWith(".ts")) {
                Arrays.asList(file);
            }
        }

        if (foundFiles != null && foundFiles.length > 0) {

            for (File file : foundFiles) {
                if (file.toString().endsWith(".ts")) {
                    // Arrays.asList wraps the one file, so each match adds a single entry.
                    recordingsBuffer.addAll(Arrays.asList(file));
                }
            }

            // newest recordings first
            Collections.reverse(recordingsBuffer);

            recordingFiles = recordingsBuffer;
        }
    }


    int selectedIndex = -1;

    /**
     * Shown by onResume when there is nothing to play. It hides the overlay and subtitle surface
     * and shows the status area with the no_channel_found text. Unlike the other overlay methods,
     * it hides the watermark instead of showing it.
     */
    public void showNoChannelFound() {
        hideOverlay();

        if (subtitleSurface != null) {
            subtitleSurface.setVisibility(View.GONE);
        }

        statusLayout.setVisibility(View.VISIBLE);
        statusText.setText(getResources().getString(R.string.no_channel_found));

        if (AppConfig.watermarkEnabled) {
            findViewById(R.id.watrmrk).setVisibility(View.GONE);
        }

    }

    // Refreshes the date and time labels every half second until interrupted.
    class ClockUpdater implements Runnable {
        @Override
        public void run() {
            // Sleeping clears the thread's interrupt flag when InterruptedException is thrown, so
            // the catch sets the flag again; the while condition then sees it and the loop ends.
            // Any other exception is dropped, and the clock keeps ticking.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    updateClock();
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Called from the clock thread every 500 ms. The work is posted with runOnUiThread because the
     * date and time views may only be changed on the main thread. The time comes formatted from
     * AppUtils, and the date is formatted from Date.toString() output. Null views are skipped, and
     * exceptions are dropped so one bad tick does not stop the clock.
     */
    public void updateClock() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String date = Calendar.getInstance().getTime().toString();
                    String time = AppUtils.getFormattedTime(context);
                    String formattedDate = AppUtils.getFormattedDate(date);

                    if (timeText != null) {
                        timeText.setText(time);
                    }
                    if (dateText != null) {
                        dateText.setText(formattedDate);
                    }
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Shows the top bar, control row and seek-bar row. The visibility of the control row is what
     * onClick checks to decide whether a button press acts or only reveals the controls.
     */
    public void showOverlay() {
        findViewById(R.id.app_video_top_box).setVisibility(View.VISIBLE);
        findViewById(R.id.controls).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_seekbar_time).setVisibility(View.VISIBLE);
        if (AppConfig.watermarkEnabled) {
            findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the same three areas that showOverlay reveals. When the watermark is enabled it stays
     * visible.
     */
    public void hideOverlay() {
        findViewById(R.id.app_video_top_box).setVisibility(View.GONE);
        findViewById(R.id.controls).setVisibility(View.GONE);
        findViewById(R.id.ll_seekbar_time).setVisibility(View.GONE);
        if (AppConfig.watermarkEnabled) {
            findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Brings the player back to its visible state. It hides the system bars, makes the render view
     * visible, hides the settings panel and reapplies fullScreenMode, then shows the overlay with
     * a fresh seven-second hide timer. onResume ends with this, and so does a tap on the video
     * box.
     */
    public void restartPlayback() {
        player.hideSystemUi();

        if (player != null && player.renderView != null) {
            player.renderView.setVisibility(View.VISIBLE);
        }

        settingsLayout.setVisibility(View.GONE);
        player.setFullScreen(fullScreenMode);
        cancelHideOverlay();
        showOverlay();
        scheduleHideOverlay();
    }

    /**
     * Every back press first resets the stored seek time to "0". If the overlay is showing, back
     * only hides it. Otherwise the activity closes with a fade. Example: with controls on screen,
     * the first press hides them and the second leaves.
     */
    @Override
    public void onBackPressed() {
        if (context != null) {
            seekTimePrefs = context.getSharedPreferences("currentSeekTime", MODE_PRIVATE);
            seekTimeEditor = seekTimePrefs.edit();
            seekTimeEditor.putString("currentSeekTime", "0");
            seekTimeEditor.apply();
        }

        if (findViewById(R.id.app_video_top_box).getVisibility() == View.VISIBLE) {
            hideOverlay();
            return;
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        }
    }


    /**
     * Most buttons act only while the controls are visible; when they are hidden, a press just
     * shows them and restarts the hide timer. On a remote, the first press therefore reveals the
     * controls and the second runs the action. Each acting branch also restarts the seven-second
     * timer, so the controls stay up while the user keeps pressing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The list button toggles the app bar with no visibility check, then moves focus to it
            // so the remote can reach the toolbar menu.
            case R.id.btn_list:
                if (appBarLayout != null) {
                    toggleView(appBarLayout);
                    appBarLayout.requestFocusFromTouch();
                }
                break;
            case R.id.app_video_box:
                restartPlayback();
                break;
            // Changes the aspect ratio only when the controls were already visible.
            case R.id.btn_aspect_ratio:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                    if (player != null) {
                        player.toggleAspectRatio();
                    }
                } else {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                }
                break;
            // The audio button has a listener but no action here; audio tracks are chosen in the
            // subtitle popup's audio group.
            case R.id.vlc_exo_audio:
                break;
            case R.id.exo_subtitle:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                    showSubtitlePopup(context);
                } else {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                }
                break;
            // Each decoder press flips to the other decoder. The pressed button hides, the other
            // one appears and takes focus, and the other decoder's name is stored in
            // "pref.using_media_codec". Example: pressing the software button stores the
            // hardware_decoder string and leaves the hardware button showing.
            case R.id.exo_decoder_sw:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    hardwareDecoderButton.setVisibility(View.VISIBLE);
                    softwareDecoderButton.setVisibility(View.GONE);
                    if (player != null) {
                        hardwareDecoderButton.requestFocus();
                        // The position is saved before the video is reopened with the new decoder,
                        // so the preference holds the position the user was at.
                        saveSeekPosition();
                        codecPrefs = getSharedPreferences("pref.using_media_codec", MODE_PRIVATE);
                        codecEditor = this.codecPrefs.edit();
                        // Both branches mark the decoder as changed, reopen the current video and
                        // start it. Only the first branch stores the new choice.
                        if (codecEditor != null) {
                            codecEditor.putString("pref.using_media_codec", this.getResources().getString(R.string.hardware_decoder));
                            codecEditor.apply();
                            player.decoderChanged = true;
                            player.reopenVideo();
                            player.start();
                        } else {
                            player.decoderChanged = true;
                            player.reopenVideo();
                            player.start();
                        }
                    }
                } else {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                }
                break;
            // Mirror of the software-decoder case: pressing the hardware button stores the
            // software_decoder string and shows the software button.
            case R.id.exo_decoder_hw:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    softwareDecoderButton.setVisibility(View.VISIBLE);
                    hardwareDecoderButton.setVisibility(View.GONE);
                    if (player != null) {
                        softwareDecoderButton.requestFocus();
                        saveSeekPosition();
                        codecPrefs = getSharedPreferences("pref.using_media_codec", MODE_PRIVATE);
                        codecEditor = this.codecPrefs.edit();
                        if (codecEditor != null) {
                            codecEditor.putString("pref.using_media_codec", this.getResources().getString(R.string.software_decoder));
                            codecEditor.apply();
                            player.decoderChanged = true;
                            player.reopenVideo();
                            player.start();
                        } else {
                            player.decoderChanged = true;
                            player.reopenVideo();
                            player.start();
                        }
                    }
                } else {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                }
                break;
            // Starts playback, swaps to the pause button and focuses it, so the next center press
            // on a remote hits pause.
            case R.id.exo_play:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                    if (playButton != null) {
                        player.start();
                        showPlayingState();
                        pauseButton.requestFocus();
                    }
                } else {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                }
                break;
            // Pauses, swaps to the play button and focuses it, so a second press on the same key
            // resumes.
            case R.id.exo_pause:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                    if (pauseButton != null) {
                        player.pause();
                        showPausedState();
                        playButton.requestFocus();
                    }
                } else {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                }
                break;
            // Unlike rewind, fast-forward only needs a player, not a playing one. Example: three
            // presses within a second make the total 10000, 20000 and then 30000. The label ends
            // as "+30s", and one second after the last press a single seek of 30000 ms runs.
            case R.id.exo_ffwd:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                    if (player != null) {
                        seekHandler.removeCallbacksAndMessages(null);
                        seekResetHandler.removeCallbacksAndMessages(null);
                        seekOffset += 10000;
                        // Integer division turns milliseconds into whole seconds, so 20000 shows
                        // as 20. A negative total left by rewind presses already carries its minus
                        // sign, so only positive totals get a "+".
                        if (seekOffset > 0) {
                            seekOverlayText.setText("+" + seekOffset / 1000 + "s");
                        } else {
                            seekOverlayText.setText(seekOffset / 1000 + "s");
                        }
                        seekOverlayLayout.setVisibility(View.VISIBLE);
                        // repeated presses within a second add up to one seek
                        seekHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The target is the position when the timer fires plus the total,
                                // not the position at the first press.
                                NSTIJKPlayerRecordingActivity.this.player.seekTo(NSTIJKPlayerRecordingActivity.this.player.getCurrentPosition() + NSTIJKPlayerRecordingActivity.this.seekOffset);
                                NSTIJKPlayerRecordingActivity.this.seekOffset = 0;
                                NSTIJKPlayerRecordingActivity.this.seekResetHandler.removeCallbacksAndMessages(null);
                                // The label stays three more seconds. A press inside that window
                                // starts a new total from 0.
                                NSTIJKPlayerRecordingActivity.this.seekResetHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        NSTIJKPlayerRecordingActivity.this.seekOffset = 0;
                                        NSTIJKPlayerRecordingActivity.this.seekOverlayLayout.setVisibility(View.GONE);
                                    }
                                }, 3000);
                            }
                        }, 1000);
                    }
                } else {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                }
                break;
            case R.id.exo_rew:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                    // Rewind needs the player to be playing; while paused, a press only reveals
                    // the overlay and restarts its hide timer.
                    if (player != null && player.isPlaying()) {
                        seekHandler.removeCallbacksAndMessages(null);
                        seekResetHandler.removeCallbacksAndMessages(null);
                        seekOffset -= 10000;
                        if (seekOffset > 0) {
                            seekOverlayText.setText("+" + seekOffset / 1000 + "s");
                        } else {
                            seekOverlayText.setText(seekOffset / 1000 + "s");
                        }
                        seekOverlayLayout.setVisibility(View.VISIBLE);
                        seekHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The target is clamped at zero. Example: at 15000 ms with a total
                                // of -30000 the sum is -15000, so the seek goes to 0. A sum of
                                // exactly 0 also takes the else branch, with the same result.
                                if ((NSTIJKPlayerRecordingActivity.this.player.getCurrentPosition() + NSTIJKPlayerRecordingActivity.this.seekOffset) > 0) {
                                    NSTIJKPlayerRecordingActivity.this.player.seekTo(NSTIJKPlayerRecordingActivity.this.player.getCurrentPosition() + NSTIJKPlayerRecordingActivity.this.seekOffset);
                                } else {
                                    NSTIJKPlayerRecordingActivity.this.player.seekTo(0);
                                }
                                NSTIJKPlayerRecordingActivity.this.seekOffset = 0;

                                NSTIJKPlayerRecordingActivity.this.seekResetHandler.removeCallbacksAndMessages(null);
                                NSTIJKPlayerRecordingActivity.this.seekResetHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        NSTIJKPlayerRecordingActivity.this.seekOffset = 0;
                                        NSTIJKPlayerRecordingActivity.this.seekOverlayLayout.setVisibility(View.GONE);
                                    }
                                }, 3000);
                            }
                        }, 1000);
                    }
                } else {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                }
                break;
            // Switching happens in two stages. At once, the index advances with wrap-around,
            // videoIndex and videoPath follow the chosen file, the title is updated and playback
            // is reset. After 1.5 seconds the new path is loaded and started. Example: with three
            // recordings at index 2, next moves to index 0.
            case R.id.exo_next:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                    if (player != null && recordingFiles != null) {
                        nextButton.requestFocus();
                        switchHandler.removeCallbacksAndMessages(null);
                        switching = true;
                        selectNextIndex();
                        int currentIndex = player.getCurrentWindowIndex();
                        // Checks that the index from the player is within the list before get is
                        // called.
                        if (recordingFiles != null && currentIndex <= recordingFiles.size() - 1) {
                            final String videoTitle = recordingFiles.get(currentIndex).getName();
                            videoIndex = currentIndex;
                            videoPath = recordingFiles.get(currentIndex).getAbsolutePath();

                            player.setTitle(videoTitle);
                            player.resetPlayback();
                            switchHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    // The stored audio, video and subtitle track choices are
                                    // cleared before loading, as onCreate does, so no selection
                                    // from the previous file is carried into the new one.
                                    audioTrackEditor.clear();
                                    audioTrackEditor.apply();
                                    videoTrackEditor.clear();
                                    videoTrackEditor.apply();
                                    subtitleTrackEditor.clear();
                                    subtitleTrackEditor.apply();

                                    // Reads the videoPath field when the timer fires. Because
                                    // earlier pending runs are cleared, this is the path chosen by
                                    // the latest press.
                                    player.setVideoPath(videoPath, fullScreenMode, videoTitle);

                                    // firstPlay is false for a switch, whereas playRecording sets
                                    // it to true on resume.
                                    player.firstPlay = false;
                                    player.completed = false;

                                    player.retryCount = 0;
                                    player.retrying = false;

                                    player.start();
                                }
                            }, 1500);
                        }
                    }
                } else {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                }
                break;
            case R.id.exo_prev:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                    if (player != null && recordingFiles != null) {
                        prevButton.requestFocus();
                        // Same flow as next, but moving back one file. The order of selectPreviousIndex
                        // and the switching flag does not matter, since both run before the
                        // delayed load.
                        switchHandler.removeCallbacksAndMessages(null);
                        selectPreviousIndex();
                        switching = true;
                        int currentIndex = player.getCurrentWindowIndex();
                        // Example: with four recordings at index 0, previous wraps to index 3, and
                        // the fourth file's path and name are used.
                        if (recordingFiles != null && currentIndex <= recordingFiles.size() - 1) {
                            final String videoTitle = recordingFiles.get(currentIndex).getName();
                            videoIndex = currentIndex;
                            videoPath = recordingFiles.get(currentIndex).getAbsolutePath();
                            player.setTitle(videoTitle);
                            player.resetPlayback();
                            switchHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    audioTrackEditor.clear();
                                    audioTrackEditor.apply();
                                    videoTrackEditor.clear();
                                    videoTrackEditor.apply();
                                    subtitleTrackEditor.clear();
                                    subtitleTrackEditor.apply();

                                    player.setVideoPath(videoPath, fullScreenMode, videoTitle);

                                    player.retryCount = 0;
                                    player.retrying = false;
                                    player.firstPlay = false;
                                    player.completed = false;

                                    player.start();
                                }
                            }, 1500);
                        }
                    }
                } else {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                }
                break;
            // Shows media info only when the controls are visible. This branch does not restart
            // the hide timer, so the overlay keeps its current countdown.
            case R.id.exo_info:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    if (player != null) {
                        player.showMediaInfo();
                    }
                } else {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                }
                break;
            default:
                break;
        }

    }

    /**
     * The three surface callbacks have empty bodies, so surface changes cause no action in this
     * activity.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sets up the activity. It reads preferences and intent extras, creates the handlers, binds
     * the player and views, registers the button listeners, starts the clock thread, loads the
     * recordings and resets the stored seek time. Playback itself is left to onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call comes ahead
        // of setContentView. Called later, the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.nst_vlc_player_recordings);

        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);

        context = this;
        loginPreferences = this.getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPreferencesAlt = context.getSharedPreferences("loginPrefs", MODE_PRIVATE);
        codecPrefs = context.getSharedPreferences("pref.using_media_codec", MODE_PRIVATE);
        formatPrefs = context.getSharedPreferences("allowedFormat", MODE_PRIVATE);
        playingVideoPrefs = this.getSharedPreferences("currentlyPlayingVideo", MODE_PRIVATE);
        playingVideoEditor = playingVideoPrefs.edit();

        playingPositionPrefs = this.getSharedPreferences("currentlyPlayingVideoPosition", MODE_PRIVATE);
        playingPositionEditor = playingPositionPrefs.edit();

        subtitlePrefs = context.getSharedPreferences("currentSubtitleTrack", MODE_PRIVATE);
        audioPrefs = context.getSharedPreferences("currentAudioTrack", MODE_PRIVATE);
        videoPrefs = context.getSharedPreferences("currentVideoTrack", MODE_PRIVATE);

        audioTrackEditor = audioPrefs.edit();
        videoTrackEditor = videoPrefs.edit();
        subtitleTrackEditor = subtitlePrefs.edit();

        // The stored track choices are wiped when the activity starts, so a new session begins
        // with no selection.
        audioTrackEditor.clear();
        audioTrackEditor.apply();
        videoTrackEditor.clear();
        videoTrackEditor.apply();
        subtitleTrackEditor.clear();
        subtitleTrackEditor.apply();

        this.loginPreferences.getString("username", "");
        this.loginPreferences.getString("password", "");
        allowedFormat = formatPrefs.getString("allowedFormat", "");
        this.loginPreferences.getString("serverUrl", "");
        this.loginPreferences.getString("serverPort", "");

        openedStreamId = getIntent().getIntExtra("OPENED_STREAM_ID", 0);

        // Index of the recording onResume plays, taken from the "VIDEO_NUM" extra and defaulting
        // to 0. It must match a position in the reversed recording list.
        videoIndex = getIntent().getIntExtra("VIDEO_NUM", 0);
        getIntent().getIntExtra("OPENED_CAT_ID", 0);
        // Path passed to setVideoPath on resume. It comes from the "VIDEO_PATH" extra and is null
        // if the extra is absent.
        videoPath = getIntent().getStringExtra("VIDEO_PATH");
        getIntent().getStringExtra("STREAM_TYPE");
        getIntent().getStringExtra("VIDEO_TITLE");

        channelStore = new IptvDatabase(this);
        apiClient = new ApiClient(context);

        // A Handler made with the no-argument constructor binds to the calling thread's looper;
        // here that is the main thread, so every posted runnable runs on the UI thread and may
        // touch views. These handlers must exist before onResume or any click uses them.
        switchHandler = new Handler();
        hideHandler = new Handler();
        timerHandler = new Handler();
        overlayHandler = new Handler();
        tickHandler = new Handler();
        seekHandler = new Handler();
        seekResetHandler = new Handler();
        player = (NSTIJKPlayerRecording) findViewById(R.id.video_view);

        seekBar = (SeekBar) findViewById(R.id.vlcSeekbar);
        displayText = (TextView) findViewById(R.id.txtDisplay);
        seekOverlayLayout = (LinearLayout) findViewById(R.id.ll_seek_overlay);
        seekOverlayText = (TextView) findViewById(R.id.tv_seek_overlay);
        // The controller is attached and the seek bar and display text are looked up before
        // setupPlayer, which receives them along with the activity.
        mediaController = new MediaControllerView(this, false);
        player.setMediaController(mediaController);

        player.setupPlayer(this, player, seekBar, displayText);

        loadingProgress = (ProgressBar) findViewById(R.id.progressBar);
        seekbarTimeLayout = (LinearLayout) findViewById(R.id.ll_seekbar_time);
        channelLogo = (ImageView) findViewById(R.id.iv_channel_logo);
        currentProgramText = (TextView) findViewById(R.id.tv_current_program);
        currentTimeText = (TextView) findViewById(R.id.tv_current_time);
        nextProgramText = (TextView) findViewById(R.id.tv_next_program);
        nextProgramTimeText = (TextView) findViewById(R.id.tv_next_program_time);
        categoryBackButton = (AppCompatImageView) findViewById(R.id.btn_category_back);
        categoryForwardButton = (AppCompatImageView) findViewById(R.id.btn_category_fwd);
        categoriesText = (TextView) findViewById(R.id.tv_categories_view);
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        // The list is filled from the database's sorted live streams, and the toolbar search
        // filters it through this adapter.
        channelAdapter = new ChannelAdapter(channelStore.getStreamsSorted("0", "live"), context);
        recyclerView.setAdapter(channelAdapter);
        loader = (ProgressBar) findViewById(R.id.pb_loader);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        noStreamText = (TextView) findViewById(R.id.tv_noStream);
        noRecordText = (TextView) findViewById(R.id.tv_no_record_found);
        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_toolbar);

        settingsLayout = (RelativeLayout) findViewById(R.id.rl_settings);
        skyLayout = (RelativeLayout) findViewById(R.id.rl_nst_player_sky_layout);

        hideLayout1 = (LinearLayout) findViewById(R.id.ll_layout_to_hide_1);
        hideLayout4 = (LinearLayout) findViewById(R.id.ll_layout_to_hide_4);
        hideLayout5 = (RelativeLayout) findViewById(R.id.rl_layout_to_hide_5);
        hideLayout6 = (RelativeLayout) findViewById(R.id.rl_layout_to_hide_6);
        footerLayout = (RelativeLayout) findViewById(R.id.rl_footer_info);
        videoBoxLayout = (RelativeLayout) findViewById(R.id.rl_video_box);
        epg1Layout = (LinearLayout) findViewById(R.id.ll_epg1_box);
        epg2Layout = (LinearLayout) findViewById(R.id.ll_epg2_box);
        epg3Layout = (LinearLayout) findViewById(R.id.ll_epg3_box);
        epg4Layout = (LinearLayout) findViewById(R.id.ll_epg4_box);
        noGuideLayout = (LinearLayout) findViewById(R.id.ll_no_guide);
        epgLoaderLayout = (LinearLayout) findViewById(R.id.ll_epg_loader);
        epg1DateText = (TextView) findViewById(R.id.tv_epg1_date);
        epg2DateText = (TextView) findViewById(R.id.tv_epg2_date);
        epg3DateText = (TextView) findViewById(R.id.tv_epg3_date);
        epg4DateText = (TextView) findViewById(R.id.tv_epg4_date);
        epg1ProgramText = (TextView) findViewById(R.id.tv_epg1_program);
        epg2ProgramText = (TextView) findViewById(R.id.tv_epg2_program);
        epg3ProgramText = (TextView) findViewById(R.id.tv_epg3_program);
        epg4ProgramText = (TextView) findViewById(R.id.tv_epg4_program);
        dateText = (TextView) findViewById(R.id.date);
        timeText = (TextView) findViewById(R.id.time);
        videoWidthText = (TextView) findViewById(R.id.tv_video_width);
        videoHeightText = (TextView) findViewById(R.id.tv_video_height);
        videoMarginRightText = (TextView) findViewById(R.id.tv_video_margin_right);
        playerOverlayText = (TextView) findViewById(R.id.player_overlay_info);
        channelJumpingLayout = (LinearLayout) findViewById(R.id.ll_channel_jumping);
        channelJumpingText = (TextView) findViewById(R.id.app_channel_jumping_text);
        seekBar = (SeekBar) findViewById(R.id.vlcSeekbar);
        statusLayout = (LinearLayout) findViewById(R.id.app_video_status);
        statusText = (TextView) findViewById(R.id.app_video_status_text);
        subtitleSurface = (SurfaceView) findViewById(R.id.subtitles_surface);
        displayText = (TextView) findViewById(R.id.txtDisplay);
        listLoader = (ProgressBar) findViewById(R.id.pb_listview_loader);

        // Loads the IJK native libraries once per process before any playback. The profiling begun
        // here is ended in onStop.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        toolbar.inflateMenu(R.menu.menu_search);
        appBarLayout.requestFocusFromTouch();

        // Making the toolbar the support action bar routes its menu clicks to
        // onOptionsItemSelected.
        setSupportActionBar(toolbar);

        // The clock thread starts here and keeps running until onDestroy interrupts it.
        clockThread = new Thread(new ClockUpdater());
        clockThread.start();

        timeFormatPrefs = context.getSharedPreferences("timeFormat", MODE_PRIVATE);
        String timeFormatPref = timeFormatPrefs.getString("timeFormat", "");
        // The pattern comes from the "timeFormat" preference and is formatted with US locale
        // rules.
        timeFormat = new SimpleDateFormat(timeFormatPref, Locale.US);

        // setOnClickListener replaces any earlier listener, so buttons registered more than once
        // still get one onClick per press. The null checks let a layout without a given button
        // load without failing.
        findViewById(R.id.exo_next).setOnClickListener(this);
        findViewById(R.id.exo_prev).setOnClickListener(this);

        categoriesLayout = (RelativeLayout) findViewById(R.id.rl_categories_view);
        categoryBackButton.setOnClickListener(this);
        categoryForwardButton.setOnClickListener(this);

        playButton = findViewById(R.id.exo_play);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        pauseButton = findViewById(R.id.exo_pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        prevButton = findViewById(R.id.exo_prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        nextButton = findViewById(R.id.exo_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        listButton = findViewById(R.id.btn_list);
        if (listButton != null) {
            listButton.setOnClickListener(this);
        }
        aspectRatioButton = findViewById(R.id.btn_aspect_ratio);
        if (aspectRatioButton != null) {
            aspectRatioButton.setOnClickListener(this);
        }

        subtitleButton = findViewById(R.id.exo_subtitle);
        if (subtitleButton != null) {
            subtitleButton.setOnClickListener(this);
        }

        softwareDecoderButton = findViewById(R.id.exo_decoder_sw);
        if (softwareDecoderButton != null) {
            softwareDecoderButton.setOnClickListener(this);
        }
        hardwareDecoderButton = findViewById(R.id.exo_decoder_hw);
        if (hardwareDecoderButton != null) {
            hardwareDecoderButton.setOnClickListener(this);
        }
        infoButton = findViewById(R.id.exo_info);
        if (infoButton != null) {
            infoButton.setOnClickListener(this);
        }
        audioButton = findViewById(R.id.vlc_exo_audio);
        if (audioButton != null) {
            audioButton.setOnClickListener(this);
        }

        playButton = findViewById(R.id.exo_play);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        pauseButton = findViewById(R.id.exo_pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        prevButton = findViewById(R.id.exo_prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        nextButton = findViewById(R.id.exo_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        // Fast-forward and rewind get their listeners only here; they are also reached through
        // performClick from media keys.
        fastForwardButton = findViewById(R.id.exo_ffwd);
        if (fastForwardButton != null) {
            fastForwardButton.setOnClickListener(this);
        }
        rewindButton = findViewById(R.id.exo_rew);
        if (rewindButton != null) {
            rewindButton.setOnClickListener(this);
        }

        listButton = findViewById(R.id.btn_list);
        if (listButton != null) {
            listButton.setOnClickListener(this);
        }
        aspectRatioButton = findViewById(R.id.btn_aspect_ratio);
        if (aspectRatioButton != null) {
            aspectRatioButton.setOnClickListener(this);
        }

        subtitleButton = findViewById(R.id.exo_subtitle);
        if (subtitleButton != null) {
            subtitleButton.setOnClickListener(this);
        }

        audioButton = findViewById(R.id.vlc_exo_audio);
        if (audioButton != null) {
            audioButton.setOnClickListener(this);
        }

        middleLayout = (RelativeLayout) findViewById(R.id.middle);

        channelList = new ArrayList<>();
        favoriteChannels = new ArrayList<>();
        recentChannels = new ArrayList<>();
        programList = new ArrayList<>();
        guideList = new ArrayList<>();
        nowPlayingList = new ArrayList<>();
        nextPlayingList = new ArrayList<>();
        scheduleList = new ArrayList<>();

        // Recordings are loaded before onResume, which needs recordingFiles to decide between
        // playing and showing the no-channel message.
        loadRecordings();

        // The stored seek time starts at "0" for a new session.
        seekTimePrefs = context.getSharedPreferences("currentSeekTime", MODE_PRIVATE);
        seekTimeEditor = seekTimePrefs.edit();
        seekTimeEditor.putString("currentSeekTime", "0");
        seekTimeEditor.apply();

    }

    /**
     * Inflates the search menu into the toolbar and keeps the Menu. The item with id empty from
     * the submenu of the second menu item becomes the initial selectedMenuItem, so the menu must
     * have a second item with a submenu. The toolbar's action-menu children are then centered
     * vertically.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        toolbar.inflateMenu(R.menu.menu_search);

        optionsMenu = menu;
        selectedMenuItem = optionsMenu.getItem(1).getSubMenu().findItem(R.id.empty);

        TypedValue typedValue = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
        }

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ActionMenuView) {
                Toolbar.LayoutParams params = (Toolbar.LayoutParams) toolbar.getChildAt(i).getLayoutParams();
                params.gravity = Gravity.CENTER_VERTICAL;
            }
        }
        return true;
    }

    /**
     * Interrupting the clock thread ends its loop. Clearing switchHandler drops any pending file
     * load before playback is stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clockThread.interrupt();
        switchHandler.removeCallbacksAndMessages(null);

        if (player != null) {
            player.stopPlayback();
        }

    }

    /**
     * Channel up and down map to next and previous. The overlay is shown before performClick, so
     * onClick's visibility check passes and a single press switches files at once.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        event.getRepeatCount();
        event.getAction();

        switch (keyCode) {
            case KeyEvent.KEYCODE_CHANNEL_UP:
                cancelHideOverlay();
                showOverlay();
                scheduleHideOverlay();
                findViewById(R.id.exo_next).performClick();
                return true;
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                cancelHideOverlay();
                showOverlay();
                scheduleHideOverlay();
                findViewById(R.id.exo_prev).performClick();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * These remote keys are handled on release. Each shows the overlay first, then either runs the
     * matching button through performClick or acts on the player directly.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int repeatCount = event.getRepeatCount();
        switch (keyCode) {
            // D-pad up and down switch recordings, the same as channel up and down.
            case KeyEvent.KEYCODE_DPAD_UP:
                cancelHideOverlay();
                showOverlay();
                scheduleHideOverlay();
                findViewById(R.id.exo_next).performClick();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                cancelHideOverlay();
                showOverlay();
                scheduleHideOverlay();
                findViewById(R.id.exo_prev).performClick();
                return true;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
                cancelHideOverlay();
                showOverlay();
                scheduleHideOverlay();
                findViewById(R.id.exo_ffwd).performClick();
                return true;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:
                cancelHideOverlay();
                showOverlay();
                scheduleHideOverlay();
                findViewById(R.id.exo_rew).performClick();
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:

                // Center or Enter toggles the overlay. When the overlay is showing it is hidden;
                // otherwise it is shown, and focus goes to pause while playing or to play while
                // paused.
                if (findViewById(R.id.app_video_top_box).getVisibility() == View.VISIBLE) {
                    hideOverlay();
                    return true;
                }

                cancelHideOverlay();
                showOverlay();
                scheduleHideOverlay();
                if (player.isPlaying()) {
                    pauseButton.requestFocus();
                } else {
                    playButton.requestFocus();
                }
                return true;
            // Left and right restart the hide timer but do not show the overlay, so focus moves
            // between visible buttons without the controls vanishing mid-navigation.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                cancelHideOverlay();
                scheduleHideOverlay();
                return true;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                cancelHideOverlay();
                scheduleHideOverlay();
                return true;
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                // Starts playback only on a non-repeated event while paused. Every other case,
                // including a repeated event or a playing player, pauses.
                if ((repeatCount == 0) && !player.isPlaying()) {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                    player.start();
                    showPlayingState();
                    pauseButton.requestFocus();

                } else {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                    player.pause();
                    showPausedState();
                    playButton.requestFocus();
                }
                return true;
            // Stop and pause keys both only pause, and only on a non-repeated event while playing.
            // Otherwise they are consumed without effect.
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if ((repeatCount == 0) && player.isPlaying()) {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                    player.pause();
                    showPausedState();
                    playButton.requestFocus();
                }
                return true;
            // The play key starts playback only on a non-repeated event while paused.
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if ((repeatCount == 0) && !player.isPlaying()) {
                    cancelHideOverlay();
                    showOverlay();
                    scheduleHideOverlay();
                    player.start();
                    showPlayingState();
                    pauseButton.requestFocus();

                }
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Returning false leaves the navigation item unselected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

    /**
     * Each menu action first collapses the search. Home opens the dashboard and finishes this
     * activity; settings opens over it. Logout asks first and on yes calls AppUtils.logoutUser.
     * The two refresh entries confirm before calling AppUtils. Search returns true right after
     * setting up its view; every other item goes on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        collapseSearch();
        selectedMenuItem = item;

        final int itemId = item.getItemId();
        if (itemId == R.id.nav_home) {

            Intent intent = new Intent(NSTIJKPlayerRecordingActivity.this, NewDashboardActivity.class);
            startActivity(intent);

            finish();

        }

        if (itemId == R.id.nav_settings) {
            Intent intentSettings = new Intent(NSTIJKPlayerRecordingActivity.this, SettingsActivity.class);
            startActivity(intentSettings);
        }

        if (itemId == R.id.action_logout1) {
            if (context != null) {

                new AlertDialog.Builder(context, R.style.AlertDialogCustom)
                        .setTitle(getResources().getString(R.string.logout_title))
                        .setMessage(getResources().getString(R.string.logout_message))
                        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                AppUtils.logoutUser(context);
                            }
                        }).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                }).show();
            }

        }

        if (itemId == R.id.action_search) {
            searchView = (SearchView) MenuItemCompat.getActionView(item);
            searchView.setQueryHint(getResources().getString(R.string.search_channel));
            searchView.setIconifiedByDefault(false);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Skips exactly one change after collapseSearch, then lets later changes
                    // filter again.
                    if (suppressSearch) {
                        suppressSearch = false;
                        return false;
                    }
                    noRecordText.setVisibility(View.GONE);
                    // The channel list is filtered only when the "no stream" label is not showing.
                    if (channelAdapter != null && noStreamText != null && noStreamText.getVisibility() != View.VISIBLE) {
                        channelAdapter.getFilter().filter(newText);
                    }
                    return false;
                }

            });

            return true;

        }

        if (itemId == R.id.menu_load_channels_vod1) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(context.getResources().getString(R.string.confirm_to_refresh));
            alertDialogBuilder.setMessage(context.getResources().getString(R.string.do_you_want_toproceed));
            alertDialogBuilder.setIcon(R.drawable.questionmark);
            alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.loadChannelsAndVod(context);
                }
            });

            alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialogBuilder.show();
        }


        if (itemId == R.id.menu_load_tv_guide1) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(context.getResources().getString(R.string.confirm_to_refresh));
            alertDialogBuilder.setMessage(context.getResources().getString(R.string.do_you_want_toproceed));
            alertDialogBuilder.setIcon(R.drawable.questionmark);
            alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.loadTvGuide(context);
                }
            });

            alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialogBuilder.show();
        }


        return super.onOptionsItemSelected(item);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Each resume reloads the current file through playRecording, which resets the player and sets
     * videoPath again. With no recordings it shows the no-channel message instead. It then brings
     * the controls back with restartPlayback.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.onAppResumed(context);
        collapseSearch();
        if (player != null) {
            player.hideSystemUi();
            if (recordingFiles != null && recordingFiles.size() != 0) {
                playRecording(recordingFiles, videoIndex);
            } else {
                showNoChannelFound();
            }
            restartPlayback();
        }
    }

    /**
     * The position is stored before playback is stopped. Without background play the player is
     * stopped and released; otherwise it is moved to the background. The profiling started in
     * onCreate ends here, before the superclass call.
     */
    @Override
    protected void onStop() {
        if (player != null) {
            long position = player.getCurrentPosition();
            seekTimePrefs = context.getSharedPreferences("currentSeekTime", MODE_PRIVATE);
            seekTimeEditor = seekTimePrefs.edit();
            seekTimeEditor.putString("currentSeekTime", String.valueOf(position));
            seekTimeEditor.apply();
            if (!player.isBackgroundPlayEnabled()) {
                player.stopPlayback();
                player.release(true);
                player.stopBackgroundPlay();
            } else {
                player.enterBackground();
            }
            IjkMediaPlayer.native_profileEnd();
        }
        super.onStop();
    }

    /**
     * Swaps only between GONE and VISIBLE; a view that is INVISIBLE is left unchanged.
     */
    public void toggleView(View view) {
        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
            return;
        }
        if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Menu passed to onCreateOptionsMenu, which is where it is set.
     */
    Menu optionsMenu;

    /**
     * Starts as the submenu item with id empty; each options-menu selection replaces it.
     */
    MenuItem selectedMenuItem;

    /**
     * Index into recordingFiles of the recording to play on resume. It comes from the intent, and
     * next and previous update it. Example: after next from index 2 of three files it becomes 0.
     */
    private int videoIndex = 0;

}
