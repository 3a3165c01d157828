/*
 * Plays one archived (timeshift) recording in an IJK-based player view, with a toolbar menu, a
 * searchable channel list and an auto-hiding control overlay. onCreate reads server and login
 * values from shared preferences and the recording's times and ids from the intent extras, builds
 * the base stream address and wires the views. onResume appends the channel id and file format and
 * starts playback, and onStop saves the position and then stops or backgrounds the player. Buttons
 * and remote keys go through onClick, onKeyDown and onKeyUp, which mostly restart a 7-second hide
 * timer before acting. The "currentSeekTime" preference holds the last position as text, and a
 * background thread refreshes the date and time labels every half second until onDestroy
 * interrupts it.
 */
package com.daltanor.movetviptvbox.view.ijkplayer.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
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
import android.view.SubMenu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.daltanor.movetviptvbox.data.net.ApiClient;
import com.daltanor.movetviptvbox.data.net.IptvDatabase;
import com.daltanor.movetviptvbox.miscelleneious.util.AppConfig;
import com.daltanor.movetviptvbox.miscelleneious.util.AppUtils;
import com.daltanor.movetviptvbox.view.activity.NewDashboardActivity;
import com.daltanor.movetviptvbox.view.activity.SettingsActivity;
import com.daltanor.movetviptvbox.view.adapter.ChannelAdapter;
import com.daltanor.movetviptvbox.view.ijkplayer.widget.media.MediaControllerView;
import com.daltanor.movetviptvbox.view.ijkplayer.widget.media.NSTIJKPlayerArchive;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Acts as the single click listener for its buttons; the navigation and surface callbacks it
 * implements do nothing here.
 */
public class NSTIJKPlayerArchiveActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SurfaceHolder.Callback, View.OnClickListener {

    RecyclerView channelList;
    ProgressBar progressBar, loaderBar;
    /**
     * Set from the layout in onCreate; playback, seeking, decoder switching and track choice all
     * go through it.
     */
    private NSTIJKPlayerArchive playerView;
    SeekBar seekBar;

    public ImageView channelLogo;
    TextView displayText, dateText, timeText,
                            videoWidthText,videoHeightText,videoMarginRightText;
    public TextView currentProgramText, currentTimeText, nextProgramText, nextProgramTimeText;
    RelativeLayout skyLayout, videoBoxLayout;
    public RelativeLayout categoriesLayout;
    Toolbar toolbar;
    AppBarLayout appBar;
    RelativeLayout settingsLayout;
    LinearLayout hideLayout1, hideLayout4;
    RelativeLayout hideLayout5, hideLayout6;
    RelativeLayout footerInfoLayout;
    TextView epg1DateText, epg2DateText, epg3DateText, epg4DateText;
    TextView epg1ProgramText, epg2ProgramText, epg3ProgramText, epg4ProgramText;
    public TextView categoriesText;

    LinearLayout epg1Box, epg2Box, epg3Box, epg4Box;

    LinearLayout noGuideLayout;
    LinearLayout epgLoaderLayout;
    public LinearLayout seekbarTimeLayout;
    private AppCompatImageView categoryBackButton, categoryFwdButton;
    public Context context;
    private SharedPreferences loginPrefs;
    private SharedPreferences loginPrefsAlt;
    private SharedPreferences codecPrefs;
    SharedPreferences.Editor decoderEditor;
    private SharedPreferences formatPrefs;
    private ApiClient apiClient;
    private SharedPreferences playingPrefs;
    private SharedPreferences.Editor playingEditor;
    private SharedPreferences playingPositionPrefs;
    private SharedPreferences.Editor positionEditor;
    private PopupWindow subtitlePopup;
    private SharedPreferences subtitleTrackPrefs;
    private SharedPreferences.Editor subtitleTrackEditor;
    private SharedPreferences audioTrackPrefs;
    private SharedPreferences.Editor audioTrackEditor;
    private SharedPreferences videoTrackPrefs;
    private SharedPreferences.Editor videoTrackEditor;
    private TextView playerOverlayInfo;
    private MediaControllerView mediaController;
    private SharedPreferences timeSeekPrefs;
    private SharedPreferences.Editor timeSeekEditor;

    TextView noAudioTrackText, noSubtitleTrackText, noVideoTrackText;

    public View playButton;
    public View pauseButton;
    public View nextButton;
    public View prevButton;
    public View listButton;
    public View aspectButton;
    public View subtitleButton;
    public View audioButton;
    public View decoderSwButton;
    public View decoderHwButton;
    public View infoButton;
    public View ffwdButton;
    public View rewButton;

    View subtitleDelayPlus, subtitleDelayMinus;

    TextView subtitleDelayMs;

    Button browseSubtitleButton;

    /**
     * Created in onCreate on the main thread, so their runnables run on the UI thread. In this
     * class hideControlsHandler holds the 7-second auto-hide, seekHandler the delayed seek after
     * fast-forward or rewind taps, and seekResetHandler the overlay hide 3 seconds after that
     * seek.
     */
    Handler overlayHandler, hideControlsHandler, infoHandler, channelHandler,
            epgHandler, seekHandler, seekResetHandler;

    LinearLayout jumpLayout;
    TextView jumpText;

    boolean pendingToggle = false;


    boolean controlsVisible = true;
    /**
     * Set by collapseSearchView so that the one onQueryTextChange call caused by collapsing skips
     * filtering; that call then clears it again.
     */
    boolean suppressSearch = false;

    SearchView searchView;

    /**
     * While false, collapseSearchView also hides the "no record" text.
     */
    boolean keepNoRecordText = false;

    SurfaceView subtitlesSurface;
    LinearLayout videoStatusLayout;
    TextView videoStatusText;

    /**
     * Copied from openedStreamId at the end of onCreate and used as the file name of the archive
     * URI built in onResume.
     */
    public int channelId;

    public boolean autoHide = true;
    /**
     * File extension read from the "allowedFormat" preference, "" if unset, and placed after the
     * dot in the archive URI.
     */
    public String allowedFormat;

    public long seekStepMs = 2500;
    public boolean overlayEnabled = true;
    private int pendingSeekCount = 0;
    public boolean ready = true;
    public boolean fullScreen = false;


    String statusText = "";
    String statusTextSecondary = "";
    private int pendingFlagCount = 0;
    StringBuilder timeBuilder = new StringBuilder();

    int selectedIndex = -1;

    public boolean isSeeking = false, isBuffering = false, isFirstLoad = true;

    private Boolean pendingFlag = false;

    ProgressBar listLoadingBar;

    public String videoTitle;


    private static SharedPreferences timeFormatPrefs;

    private SimpleDateFormat timeFormatter;


    TextView noStreamText;
    TextView noRecordText;

    /**
     * Built once in onCreate; playback uses its formatted form in streamBaseUrl rather than this
     * raw text.
     */
    private String timeshiftUrl = "";

    private int videoNumber = 0;

    public String streamBaseUrl;

    /**
     * Pending relative seek in milliseconds, summed by fast-forward (+10000) and rewind (-10000)
     * taps until the 1-second seekHandler runnable applies it and sets it back to 0.
     */
    private int seekOffsetMs = 0;
    /**
     * Runs ClockUpdater; started in onCreate and interrupted in onDestroy, which ends its loop.
     */
    private Thread clockThread;

    LinearLayout seekOverlay;

    TextView seekOverlayText;

    ChannelAdapter channelAdapter;


    Menu optionsMenu;
    MenuItem selectedMenuItem;

    /**
     * Overwritten in onCreate by the OPENED_STREAM_ID extra, which becomes 0 when the extra is
     * absent.
     */
    private int openedStreamId = -1;

    public RelativeLayout middleLayout;

    /**
     * Holds the STREAM_STOP_TIME extra; it is both a path segment of the timeshift address and an
     * argument to setArchiveVideo. getStringExtra returns null for an absent extra, and string
     * concatenation then writes the text "null" into the address.
     */
    private String durationMinutes = "";

    /**
     * Source of the channel list: onCreate fills the adapter from getArchivedLiveStreams("0").
     */
    IptvDatabase archiveHelper;

    /**
     * Builds a full-screen, focusable popup with video, audio and subtitle radio groups and lets
     * the player view fill them. Being focusable lets remote D-pad keys move inside the popup
     * instead of reaching the activity. Nothing happens when the player view is missing.
     */
    @SuppressLint("ResourceType")
    private void showSubtitlePopup(final Context context) {
        if (playerView != null) {
            RadioGroup subtitleRadioGroup = (RadioGroup) findViewById(R.id.subtitle_radio_group);
            final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert layoutInflater != null;
            // With a non-null root, LayoutInflater.inflate attaches the layout to that root and
            // returns the root; with a null root it returns the inflated layout itself. The
            // lookups below search whichever view comes back.
            View popupView = layoutInflater.inflate(R.layout.subtitle_layout, subtitleRadioGroup);
            subtitlePopup = new PopupWindow(context);
            subtitlePopup.setContentView(popupView);
            subtitlePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            subtitlePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            subtitlePopup.setFocusable(true);
            // Closing the popup asks the player view to hide the system UI again.
            subtitlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (playerView != null) {
                        playerView.hideSystemUi();
                    }
                }
            });

            RelativeLayout subtitleLayout = (RelativeLayout) popupView.findViewById(R.id.rl_subtitle_layout);
            RadioGroup popupSubtitleRadioGroup = (RadioGroup) popupView.findViewById(R.id.subtitle_radio_group);
            RadioGroup audioRadioGroup = (RadioGroup) popupView.findViewById(R.id.audio_radio_group);
            RadioGroup videoRadioGroup = (RadioGroup) popupView.findViewById(R.id.video_radio_group);
            // These labels, together with the three radio groups and the popup, are handed to
            // setupTrackSelection below, which decides what each one shows.
            noAudioTrackText = (TextView) popupView.findViewById(R.id.tv_no_audio_track);
            noSubtitleTrackText = (TextView) popupView.findViewById(R.id.tv_no_subtitle_track);
            noVideoTrackText = (TextView) popupView.findViewById(R.id.tv_no_video_track);


            // The delay and browse views are only looked up and stored in fields; no listeners are
            // set on them in this method.
            subtitleDelayPlus = popupView.findViewById(R.id.subtitle_delay_plus);
            subtitleDelayMs = (TextView) popupView.findViewById(R.id.subtitle_delay_ms);
            subtitleDelayMinus = popupView.findViewById(R.id.subtitle_delay_minus);
            browseSubtitleButton = (Button) popupView.findViewById(R.id.bt_browse_subtitle);


            if (playerView != null) {
                playerView.setupTrackSelection(videoRadioGroup, audioRadioGroup, popupSubtitleRadioGroup, subtitlePopup, noVideoTrackText, noAudioTrackText, noSubtitleTrackText);
            }
            // The inflated view serves as the parent reference for the popup window;
            // CENTER_HORIZONTAL with offsets 0,0 centres it across, and MATCH_PARENT makes it
            // cover the screen.
            subtitlePopup.showAtLocation(popupView, Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }


    /**
     * Posts a hide of the overlay 7000 ms later. Callers cancel any earlier post first, so only
     * the last interaction counts: taps at 0 s and 5 s hide the controls at 12 s, not 7 s. The
     * watermark, when enabled, is set visible again after hiding.
     */
    private void scheduleHideControls() {
        hideControlsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideControls();
                if (AppConfig.watermarkEnabled) {
                    findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
                }
            }
        }, 7000);
    }

    /**
     * Clears every callback on hideControlsHandler; only the auto-hide runnable is posted to it,
     * so this just stops a pending hide.
     */
    private void cancelHideControls() {
        hideControlsHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Play and pause share one spot; after this call only the pause button shows, matching the
     * action the next press performs.
     */
    private void showPauseButton() {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of showPauseButton; it also re-shows the watermark when enabled.
     */
    private void showPlayButton() {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        if (AppConfig.watermarkEnabled) {
            findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the current position in milliseconds, as text, under "currentSeekTime"; apply()
     * updates the in-memory preferences at once and writes to disk in the background. Called just
     * before a decoder switch reopens the video.
     */
    private void saveSeekPosition() {
        if (playerView != null) {
            long currentPos = playerView.getCurrentPosition();
            timeSeekPrefs = getSharedPreferences("currentSeekTime", MODE_PRIVATE);
            timeSeekEditor = timeSeekPrefs.edit();
            timeSeekEditor.putString("currentSeekTime", String.valueOf(currentPos));
            timeSeekEditor.apply();
        }
    }

    /**
     * Collapses the search action view and hides the "no records" text.
     */
    private void collapseSearchView() {
        // Set before collapsing, because collapsing the action view clears the query and fires
        // onQueryTextChange, which then skips filtering the list with that empty text.
        suppressSearch = true;
        toolbar.collapseActionView();
        if (noRecordText != null && !keepNoRecordText) {
            noRecordText.setVisibility(View.GONE);
        }
    }

    /**
     * Called from the ClockUpdater thread; the view updates are posted with runOnUiThread because
     * Android views may only be changed on the UI thread. Any exception from formatting is
     * swallowed, so one failure does not stop later ticks.
     */
    public void updateClock() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String formattedTime = AppUtils.getFormattedTime(NSTIJKPlayerArchiveActivity.this.context);
                    // getFormattedDate receives the Date.toString() text of the current moment, so
                    // it has to accept that format.
                    String formattedDate = AppUtils.getFormattedDate(Calendar.getInstance().getTime().toString());

                    if (NSTIJKPlayerArchiveActivity.this.timeText != null) {
                        NSTIJKPlayerArchiveActivity.this.timeText.setText(formattedTime);
                    }

                    if (NSTIJKPlayerArchiveActivity.this.dateText != null) {
                        NSTIJKPlayerArchiveActivity.this.dateText.setText(formattedDate);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * The three views shown and hidden together form the overlay; other methods test
     * app_video_top_box alone to decide whether the overlay is up.
     */
    public void showControls() {
        findViewById(R.id.app_video_top_box).setVisibility(View.VISIBLE);
        findViewById(R.id.controls).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_seekbar_time).setVisibility(View.VISIBLE);
        if (AppConfig.watermarkEnabled) {
            findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used by the auto-hide timer, the back key and Enter; the watermark stays visible even when
     * the rest is hidden.
     */
    public void hideControls() {
        findViewById(R.id.app_video_top_box).setVisibility(View.GONE);
        findViewById(R.id.controls).setVisibility(View.GONE);
        findViewById(R.id.ll_seekbar_time).setVisibility(View.GONE);
        if (AppConfig.watermarkEnabled) {
            findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Brings the video and overlay back: shows the render view, hides the settings panel,
     * reapplies the fullScreen flag and restarts the 7-second hide timer. Runs at the end of
     * onResume and when the video box is clicked.
     */
    public void restartPlayback() {
        playerView.hideSystemUi();
        if (playerView != null && playerView.renderView != null) {
            playerView.renderView.setVisibility(View.VISIBLE);
        }
        settingsLayout.setVisibility(View.GONE);
        playerView.setFullScreen(fullScreen);
        cancelHideControls();
        showControls();
        scheduleHideControls();
    }

    /**
     * Resets the saved position to "0" on every back press, whichever branch follows. With the
     * overlay up, the first press only hides it and a second press leaves the screen.
     */
    @Override
    public void onBackPressed() {

        if(context != null){
            timeSeekPrefs = context.getSharedPreferences("currentSeekTime", MODE_PRIVATE);
            timeSeekEditor = timeSeekPrefs.edit();
            timeSeekEditor.putString("currentSeekTime", "0");
            timeSeekEditor.apply();
        }

        if (findViewById(R.id.app_video_top_box).getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        }
    }

    /**
     * Most buttons follow one rule: if the control bar is visible, the press restarts the hide
     * timer and performs the action; if it is hidden, the press only reveals the overlay and
     * restarts the timer. On a remote the first press therefore wakes the controls and the second
     * one acts.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Shows or hides the app bar that holds the toolbar, then requests focus on it in
            // touch mode.
            case R.id.btn_list:
                if (appBar != null) {
                    toggleView(appBar);

                    appBar.requestFocusFromTouch();
                }
                break;

            // Taps made within one second add up: the pending seek and overlay hide are cancelled
            // and 10000 ms is added each time. Three quick taps give 30000 ms, show "+30s", and
            // one second after the last tap seek to the then-current position plus 30000. Unlike
            // rewind, this branch does not check isPlaying.
            case R.id.exo_ffwd:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();

                    if (playerView != null) {
                        seekHandler.removeCallbacksAndMessages(null);
                        seekResetHandler.removeCallbacksAndMessages(null);
                        seekOffsetMs = seekOffsetMs + 10000;

                        // Integer division truncates toward zero, and a negative total already
                        // carries its minus sign, so only positive totals get a "+" prefix: 20000
                        // shows "+20s", -20000 shows "-20s" and 0 shows "0s".
                        if (seekOffsetMs > 0) {
                            seekOverlayText.setText("+" + (seekOffsetMs / 1000) + "s");
                        } else {
                            seekOverlayText.setText((seekOffsetMs / 1000) + "s");
                        }

                        seekOverlay.setVisibility(View.VISIBLE);

                        seekHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Apply the seek
                                playerView.seekTo(playerView.getCurrentPosition() + seekOffsetMs);
                                // Zeroed right after the seek so the next tap starts a fresh sum;
                                // the offset was added to the position read when this runnable
                                // fired, not when the button was pressed.
                                seekOffsetMs = 0;

                                // Keep overlay visible for extra 3 seconds
                                seekResetHandler.removeCallbacksAndMessages(null);
                                // This later runnable zeroes the offset once more and hides the
                                // overlay; a new tap within those 3 seconds cancels it.
                                seekResetHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        seekOffsetMs = 0;
                                        seekOverlay.setVisibility(View.GONE);
                                    }
                                }, 3000);

                            }
                        }, 1000);
                    }

                } else {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                }
                break;


            // Acts only while playing; taps again add up within one second, by -10000 ms each. A
            // mixed sequence cancels out: fast-forward then rewind within a second leaves 0, shows
            // "0s" and seeks to the current position.
            case R.id.exo_rew:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();

                    if (playerView != null && playerView.isPlaying()) {

                        seekHandler.removeCallbacksAndMessages(null);
                        seekResetHandler.removeCallbacksAndMessages(null);

                        // subtract 10 seconds (10000 ms)
                        seekOffsetMs = seekOffsetMs - 10000;

                        if (seekOffsetMs > 0) {
                            seekOverlayText.setText("+" + (seekOffsetMs / 1000) + "s");
                        } else {
                            seekOverlayText.setText((seekOffsetMs / 1000) + "s");
                        }

                        seekOverlay.setVisibility(View.VISIBLE);

                        seekHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The target is clamped at 0: at 15000 ms with two quick taps
                                // (-20000) the target is -5000, so the seek goes to 0.
                                int targetPos = playerView.getCurrentPosition() + seekOffsetMs;
                                playerView.seekTo(targetPos > 0 ? targetPos : 0);
                                seekOffsetMs = 0;

                                // Keep overlay visible for extra 3 seconds
                                seekResetHandler.removeCallbacksAndMessages(null);
                                seekResetHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        seekOffsetMs = 0;
                                        seekOverlay.setVisibility(View.GONE);
                                    }
                                }, 3000);
                            }
                        }, 1000);
                    }
                } else {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                }
                break;


            // Delegates the aspect-ratio change to the player view.
            case R.id.btn_aspect_ratio:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                    if (playerView != null) {
                        playerView.toggleAspectRatio();
                    }
                } else {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                }


                break;

            // Opens the track popup, which holds the audio and video groups as well as the
            // subtitle group.
            case R.id.exo_subtitle:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                    showSubtitlePopup(context);
                } else {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                }

                break;

            // The audio button is registered but takes no action here; audio tracks are chosen in
            // the popup opened by the subtitle button.
            case R.id.vlc_exo_audio:
                break;

            // After pausing, the play button replaces the pause button and takes focus, so
            // pressing centre again on a remote lands on play.
            case R.id.exo_pause:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                    if (pauseButton != null) {
                        playerView.pause();
                        showPlayButton();
                        playButton.requestFocus();
                    }
                } else {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                }
                break;

            // Mirror of the pause case: starts playback, shows the pause button and focuses it.
            case R.id.exo_play:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                    if (playButton != null) {
                        playerView.start();
                        showPauseButton();
                        pauseButton.requestFocus();
                    }
                } else {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                }
                break;

            // When the bar is visible this opens media info without restarting the hide timer.
            case R.id.exo_info:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    if (playerView != null) {
                        playerView.showMediaInfo();
                    }
                } else {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                }
                break;


            // Previous and next only refresh the overlay; the channel keys and D-pad up and down
            // also end up here, so in this screen they do not change the recording.
            case R.id.exo_prev:
            case R.id.exo_next:
                cancelHideControls();
                showControls();
                scheduleHideControls();
                break;

            // Switches from software to hardware decoding: the toggle flips to the hardware
            // button, the position is saved, the preference is set to the hardware_decoder string,
            // and the player is flagged, reopened and started. Both branches of the editor check
            // reach the same reopen-and-start steps.
            case R.id.exo_decoder_sw:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    decoderHwButton.setVisibility(View.VISIBLE);
                    decoderSwButton.setVisibility(View.GONE);

                    if (playerView != null) {
                        decoderHwButton.requestFocus();
                        saveSeekPosition();
                        codecPrefs = getSharedPreferences("pref.using_media_codec", MODE_PRIVATE);
                        decoderEditor = codecPrefs.edit();
                        if (decoderEditor != null) {
                            decoderEditor.putString("pref.using_media_codec", getResources().getString(R.string.hardware_decoder));
                            decoderEditor.apply();
                            playerView.decoderChanged = true;
                            playerView.reopenVideo();
                            playerView.start();
                        } else {
                            playerView.decoderChanged = true;
                            playerView.reopenVideo();
                            playerView.start();
                        }
                    }

                } else {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                }
                break;

            // Mirror of the software case: writes the software_decoder string and flips the toggle
            // back to the software button.
            case R.id.exo_decoder_hw:
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    decoderSwButton.setVisibility(View.VISIBLE);
                    decoderHwButton.setVisibility(View.GONE);

                    if (playerView != null) {
                        decoderSwButton.requestFocus();
                        saveSeekPosition();
                        codecPrefs = getSharedPreferences("pref.using_media_codec", MODE_PRIVATE);
                        decoderEditor = codecPrefs.edit();
                        if (decoderEditor != null) {
                            decoderEditor.putString("pref.using_media_codec", getResources().getString(R.string.software_decoder));
                            decoderEditor.apply();
                            playerView.decoderChanged = true;
                            playerView.reopenVideo();
                            playerView.start();
                        } else {
                            playerView.decoderChanged = true;
                            playerView.reopenVideo();
                            playerView.start();
                        }
                    }

                } else {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                }
                break;

            // A click on the video area re-shows the overlay through restartPlayback.
            case R.id.app_video_box:
                restartPlayback();
                break;

            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Wires the whole screen; playback itself starts later, in onResume. requestWindowFeature has
     * to run before the content view is set, which is why it comes before super.onCreate and
     * setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nst_vlc_player_archive);
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);

        // context is this activity; the clock update, dialogs and preference writes read it.
        context = this;
        loginPrefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsAlt = context.getSharedPreferences("loginPrefs", MODE_PRIVATE);
        codecPrefs = context.getSharedPreferences("pref.using_media_codec", MODE_PRIVATE);
        formatPrefs = context.getSharedPreferences("allowedFormat", MODE_PRIVATE);
        playingPrefs = getSharedPreferences("currentlyPlayingVideo", MODE_PRIVATE);
        playingEditor = playingPrefs.edit();
        playingPositionPrefs = getSharedPreferences("currentlyPlayingVideoPosition", MODE_PRIVATE);
        positionEditor = playingPositionPrefs.edit();

        subtitleTrackPrefs = context.getSharedPreferences("currentSubtitleTrack", MODE_PRIVATE);
        audioTrackPrefs = context.getSharedPreferences("currentAudioTrack", MODE_PRIVATE);
        videoTrackPrefs = context.getSharedPreferences("currentVideoTrack", MODE_PRIVATE);

        audioTrackEditor = audioTrackPrefs.edit();
        videoTrackEditor = videoTrackPrefs.edit();
        subtitleTrackEditor = subtitleTrackPrefs.edit();


        // The saved subtitle, audio and video track choices are wiped on each creation, so a new
        // recording starts without them.
        audioTrackEditor.clear();
        audioTrackEditor.apply();
        videoTrackEditor.clear();
        videoTrackEditor.apply();
        subtitleTrackEditor.clear();
        subtitleTrackEditor.apply();

        // Credentials and the server address come from the login preferences; each falls back to
        // "" when missing.
        String username = loginPrefs.getString("username", "");
        String password = loginPrefs.getString("password", "");
        allowedFormat = formatPrefs.getString("allowedFormat", "");
        String serverIP = loginPrefs.getString("serverUrl", "");
        String serverPort = loginPrefs.getString("serverPort", "");


        // Missing int extras fall back to 0.
        openedStreamId = getIntent().getIntExtra("OPENED_STREAM_ID", 0);
        videoNumber = getIntent().getIntExtra("VIDEO_NUM", 0);

        getIntent().getIntExtra("OPENED_CAT_ID", 0);


        videoNumber = getIntent().getIntExtra("VIDEO_NUM", 0);
        videoTitle = getIntent().getStringExtra("VIDEO_TITLE");

        // Both values become path segments of the timeshift address; a missing extra becomes the
        // text "null" there.
        String streamStartTime = getIntent().getStringExtra("STREAM_START_TIME");
        durationMinutes = getIntent().getStringExtra("STREAM_STOP_TIME");

        // Segments in order: host and port, "timeshift", username, password, the stop-time value,
        // the start time, then a trailing slash. onResume appends "<channelId>.<allowedFormat>",
        // for example "12.ts" for channel 12 and format "ts".
        timeshiftUrl = "http://" + serverIP + ":" + serverPort + "/timeshift/" + username + "/" + password + "/" + durationMinutes + "/" + streamStartTime + "/";
        streamBaseUrl = AppUtils.formatUrl(timeshiftUrl);

        archiveHelper = new IptvDatabase(this);

        apiClient = new ApiClient(context);


        // Handlers created here bind to the main thread's looper, so their posted runnables run on
        // the UI thread.
        overlayHandler = new Handler();
        hideControlsHandler = new Handler();
        infoHandler = new Handler();
        channelHandler = new Handler();
        epgHandler = new Handler();
        seekHandler = new Handler();
        seekResetHandler = new Handler();


        playerView = (NSTIJKPlayerArchive) findViewById(R.id.video_view);
        seekBar = (SeekBar) findViewById(R.id.vlcSeekbar);
        displayText = (TextView) findViewById(R.id.txtDisplay);

        seekOverlay = (LinearLayout) findViewById(R.id.ll_seek_overlay);
        seekOverlayText = (TextView) findViewById(R.id.tv_seek_overlay);

        // The controller is attached first; setupPlayer then receives the activity, the view
        // itself, the seek bar and the display text.
        mediaController = new MediaControllerView(this, false);
        playerView.setMediaController(mediaController);
        playerView.setupPlayer(this, playerView, seekBar, displayText);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        seekbarTimeLayout = (LinearLayout) findViewById(R.id.ll_seekbar_time);
        channelLogo  = (ImageView) findViewById(R.id.iv_channel_logo);
        currentProgramText = (TextView) findViewById(R.id.tv_current_program );
        currentTimeText = (TextView) findViewById(R.id.tv_current_time);
        nextProgramText = (TextView) findViewById(R.id.tv_next_program);
        nextProgramTimeText = (TextView) findViewById(R.id.tv_next_program_time);
        categoryBackButton = (AppCompatImageView) findViewById(R.id.btn_category_back);
        categoryFwdButton = (AppCompatImageView) findViewById(R.id.btn_category_fwd);

        categoriesText = (TextView) findViewById(R.id.tv_categories_view);

        channelList = (RecyclerView) findViewById(R.id.my_recycler_view);
        loaderBar = (ProgressBar) findViewById(R.id.pb_loader);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        noStreamText = (TextView) findViewById(R.id.tv_noStream);
        noRecordText = (TextView) findViewById(R.id.tv_no_record_found);
        appBar = (AppBarLayout) findViewById(R.id.appbar_toolbar);
        settingsLayout = (RelativeLayout) findViewById(R.id.rl_settings);
        skyLayout = (RelativeLayout) findViewById(R.id.rl_nst_player_sky_layout);
        hideLayout1 = (LinearLayout) findViewById(R.id.ll_layout_to_hide_1);
        hideLayout4 = (LinearLayout) findViewById(R.id.ll_layout_to_hide_4);
        hideLayout5 = (RelativeLayout) findViewById(R.id.rl_layout_to_hide_5);
        hideLayout6 = (RelativeLayout) findViewById(R.id.rl_layout_to_hide_6);
        footerInfoLayout = (RelativeLayout) findViewById(R.id.rl_footer_info);


        videoBoxLayout = (RelativeLayout) findViewById(R.id.rl_video_box);

        epg1Box = (LinearLayout) findViewById(R.id.ll_epg1_box);
        epg2Box = (LinearLayout) findViewById(R.id.ll_epg2_box);
        epg3Box = (LinearLayout) findViewById(R.id.ll_epg3_box);
        epg4Box = (LinearLayout) findViewById(R.id.ll_epg4_box);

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

        playerOverlayInfo = (TextView) findViewById(R.id.player_overlay_info);
        jumpLayout = (LinearLayout) findViewById(R.id.ll_channel_jumping);
        jumpText = (TextView) findViewById(R.id.app_channel_jumping_text);

        seekBar = (SeekBar) findViewById(R.id.vlcSeekbar);
        videoStatusLayout = (LinearLayout) findViewById(R.id.app_video_status);
        videoStatusText = (TextView) findViewById(R.id.app_video_status_text);
        subtitlesSurface = (SurfaceView) findViewById(R.id.subtitles_surface);
        displayText = (TextView) findViewById(R.id.txtDisplay);
        listLoadingBar = (ProgressBar) findViewById(R.id.pb_listview_loader);
        // The channel list shows archived streams from the database; the search box filters this
        // adapter.
        channelAdapter = new ChannelAdapter(archiveHelper.getArchivedLiveStreams("0"), context);
        channelList.setAdapter(channelAdapter);


        // Loads the native IJK libraries once per process; the profile started here is ended in
        // onStop.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");


        // The search menu is inflated into the toolbar before it becomes the support action bar;
        // onCreateOptionsMenu inflates it again.
        toolbar.inflateMenu(R.menu.menu_search);
        appBar.requestFocusFromTouch();
        setSupportActionBar(toolbar);

        // The clock thread starts after timeText and dateText are assigned, so its first update
        // finds both labels.
        clockThread = new Thread(new ClockUpdater());
        clockThread.start();

        // The formatter uses the pattern saved under "timeFormat" with the US locale.
        timeFormatPrefs = context.getSharedPreferences("timeFormat", MODE_PRIVATE);
        String timeFormat = timeFormatPrefs.getString("timeFormat", "");
        timeFormatter = new SimpleDateFormat(timeFormat, Locale.US);


        findViewById(R.id.exo_next).setOnClickListener(this);
        findViewById(R.id.exo_prev).setOnClickListener(this);



        categoriesLayout = (RelativeLayout) findViewById(R.id.rl_categories_view);



        // These ids have no case in onClick, so their clicks reach the default branch and do
        // nothing.
        categoryBackButton.setOnClickListener(this);
        categoryFwdButton.setOnClickListener(this);



        // Each control is looked up and, when present in the layout, routed to onClick.
        // setOnClickListener replaces any earlier listener, so a button looked up twice still has
        // one listener.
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
        aspectButton = findViewById(R.id.btn_aspect_ratio);
        if (aspectButton != null) {
            aspectButton.setOnClickListener(this);
        }
        subtitleButton = findViewById(R.id.exo_subtitle);
        if (subtitleButton != null) {
            subtitleButton.setOnClickListener(this);
        }
        decoderSwButton = findViewById(R.id.exo_decoder_sw);
        if (decoderSwButton != null) {
            decoderSwButton.setOnClickListener(this);
        }
        decoderHwButton = findViewById(R.id.exo_decoder_hw);
        if (decoderHwButton != null) {
            decoderHwButton.setOnClickListener(this);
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
        // Fast-forward and rewind are registered only in this second pass.
        ffwdButton = findViewById(R.id.exo_ffwd);
        if (ffwdButton != null) {
            ffwdButton.setOnClickListener(this);
        }

        rewButton = findViewById(R.id.exo_rew);
        if (rewButton != null) {
            rewButton.setOnClickListener(this);
        }
        listButton = findViewById(R.id.btn_list);
        if (listButton != null) {
            listButton.setOnClickListener(this);
        }
        aspectButton = findViewById(R.id.btn_aspect_ratio);
        if (aspectButton != null) {
            aspectButton.setOnClickListener(this);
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

        // The title is the number and the title joined by " - ", for example 5 and "News" give "5
        // - News"; a missing title shows as "null".
        playerView.setTitle(videoNumber + " - " + videoTitle);

        channelId = openedStreamId;


        // The saved position restarts at "0" for each newly created screen.
        timeSeekPrefs = context.getSharedPreferences("currentSeekTime", MODE_PRIVATE);
        timeSeekEditor = timeSeekPrefs.edit();
        timeSeekEditor.putString("currentSeekTime", "0");
        timeSeekEditor.apply();


    }


    /**
     * Requires the menu's second item to have a submenu: getSubMenu returns null otherwise and
     * findItem would throw. selectedMenuItem starts as the "empty" item. The loop centres each
     * action-menu child of the toolbar vertically, and returning true lets the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the toolbar.
        super.onCreateOptionsMenu(menu);
        toolbar.inflateMenu(R.menu.menu_search);
        optionsMenu = menu;
        SubMenu subMenu = menu.getItem(1).getSubMenu();

        selectedMenuItem = subMenu.findItem(R.id.empty);

        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
        }

        // center action menu views vertically
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);

            if (child instanceof ActionMenuView) {
                ((Toolbar.LayoutParams) child.getLayoutParams()).gravity = Gravity.CENTER_VERTICAL;
            }
        }


        return true;
    }


    /**
     * Interrupting the clock thread ends the ClockUpdater loop; the player is stopped if present.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();  // Always call the superclass method first
        clockThread.interrupt();
        if (playerView != null) {
            playerView.stopPlayback();
        }
    }

    /**
     * Channel up/down keys act as next/previous.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        event.getRepeatCount();
        event.getAction();
        // The channel keys first show the overlay, then click next or previous, which in onClick
        // only refresh the overlay; returning true consumes them. Other keys get the default
        // handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_CHANNEL_UP:
                cancelHideControls();
                showControls();
                scheduleHideControls();
                findViewById(R.id.exo_next).performClick();
                return true;
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                cancelHideControls();
                showControls();
                scheduleHideControls();
                findViewById(R.id.exo_prev).performClick();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Remote and media keys are handled on release. isInitialKeyDown is true when the event
     * reports no repeats.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isInitialKeyDown = event.getRepeatCount() == 0;
        switch (keyCode) {
            // Up and down act like the next and previous buttons.
            case KeyEvent.KEYCODE_DPAD_UP:
                cancelHideControls();
                showControls();
                scheduleHideControls();
                findViewById(R.id.exo_next).performClick();
                return true;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                cancelHideControls();
                showControls();
                scheduleHideControls();
                findViewById(R.id.exo_prev).performClick();
                return true;

            // Left and right restart the hide timer without showing the overlay, and the event is
            // consumed.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                cancelHideControls();
                scheduleHideControls();
                return true;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                cancelHideControls();
                scheduleHideControls();
                return true;

            // With the overlay up, centre or Enter only hides it. Otherwise it shows the overlay
            // and focuses pause while playing or play while paused, without changing playback.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: {
                if (findViewById(R.id.app_video_top_box).getVisibility() == View.VISIBLE) {
                    hideControls();
                    return true;
                }
                cancelHideControls();
                showControls();
                scheduleHideControls();
                View clickView = (playerView.isPlaying()) ? pauseButton : playButton;
                clickView.requestFocus();
                return true;
            }

            // Toggles playback: a first press while paused starts it; every other case pauses,
            // including a repeated event while paused. Playing then press pauses; paused then
            // press plays.
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (isInitialKeyDown && !playerView.isPlaying()) {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                    playerView.start();
                    showPauseButton();
                    pauseButton.requestFocus();
                } else {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                    playerView.pause();
                    showPlayButton();
                    playButton.requestFocus();
                }
                return true;

            // Stop behaves like pause here and acts only on a first press during playback.
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (isInitialKeyDown && playerView.isPlaying()) {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                    playerView.pause();
                    showPlayButton();
                    playButton.requestFocus();
                }
                return true;

            // showControls runs before the click, so onClick sees the bar visible and takes its
            // seek branch instead of only revealing the overlay. For rewind the seek also needs
            // playback running.
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:
                cancelHideControls();
                showControls();
                scheduleHideControls();
                findViewById(R.id.exo_rew).performClick();
                return true;

            // Same path as rewind, through the fast-forward button's +10-second step.
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
                cancelHideControls();
                showControls();
                scheduleHideControls();
                findViewById(R.id.exo_ffwd).performClick();
                return true;

            // Starts playback only on a first press while paused; pressing play during playback is
            // consumed with no effect.
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (isInitialKeyDown && !playerView.isPlaying()) {
                    cancelHideControls();
                    showControls();
                    scheduleHideControls();
                    playerView.start();
                    showPauseButton();
                    pauseButton.requestFocus();
                }
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * No drawer item is handled; returning false leaves the item unselected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

    /**
     * The checks are separate ifs rather than else-ifs, and only search returns early; every other
     * item, handled or not, is passed on to the superclass. Home opens the dashboard and finishes
     * this screen, while settings opens without finishing it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Close any active search view before handling other menu actions
        collapseSearchView();

        selectedMenuItem = item;
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            startActivity(new Intent(this, NewDashboardActivity.class));
            finish();
        }
        if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }
        // Logout asks for confirmation; only "yes" calls AppUtils.logoutUser, and "no" just
        // dismisses the dialog.
        if (id == R.id.action_logout1) {
            if (context != null) {
                // Prompt user to confirm logout
                new AlertDialog.Builder(context, R.style.AlertDialogCustom)
                        .setTitle(getResources().getString(R.string.logout_title))
                        .setMessage(getResources().getString(R.string.logout_message))
                        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                AppUtils.logoutUser(context);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }

        // The search action view is configured each time this item is chosen; typing then filters
        // the channel adapter.
        if (id == R.id.action_search) {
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
                    // Skip filtering when search view is being closed
                    if (suppressSearch) {
                        suppressSearch = false;
                        return false;
                    }

                    // The "no record" text is hidden on each accepted change, before filtering.
                    noRecordText.setVisibility(View.GONE);
                    // Filter only while the "no stream" text exists and is not shown
                    if (channelAdapter != null && noStreamText != null && noStreamText.getVisibility() != View.VISIBLE) {
                        channelAdapter.getFilter().filter(newText);
                    }
                    return false;
                }
            });
            return true;
        }
        // Confirm-and-load prompts for refreshing channels and guide data
        if (id == R.id.menu_load_channels_vod1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(context.getResources().getString(R.string.confirm_to_refresh));
            builder.setMessage(context.getResources().getString(R.string.do_you_want_toproceed));
            builder.setIcon(R.drawable.questionmark);
            builder.setPositiveButton(context.getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.loadChannelsAndVod(context);
                        }
                    });
            builder.setNegativeButton(context.getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        }
        if (id == R.id.menu_load_tv_guide1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(context.getResources().getString(R.string.confirm_to_refresh));
            builder.setMessage(context.getResources().getString(R.string.do_you_want_toproceed));
            builder.setIcon(R.drawable.questionmark);
            builder.setPositiveButton(context.getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.loadTvGuide(context);
                        }
                    });
            builder.setNegativeButton(context.getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            builder.show();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Activity lifecycle callback
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Activity lifecycle callback
        super.onResume();
        // Every resume collapses the search view, rebuilds the archive URI from streamBaseUrl,
        // channelId and allowedFormat, clears the player's request, completion and retry state so
        // no earlier retry count carries over, starts playback and shows the overlay.
        AppUtils.onAppResumed(context);

        collapseSearchView();

        if (playerView != null) {
            playerView.hideSystemUi();
            // For channel 12 and format "ts" the URI is streamBaseUrl followed by "12.ts".
            playerView.setArchiveVideo(Uri.parse(streamBaseUrl + channelId+"."+allowedFormat), fullScreen, videoTitle, durationMinutes);
            playerView.playRequested = true;
            playerView.completed = false;
            playerView.retryCount = 0;
            playerView.retrying = false;
            playerView.start();
            restartPlayback();
        }
    }


    @Override
    protected void onStop() {
        // The position is read and saved under "currentSeekTime" before the player is stopped or
        // released. Without background play the player is stopped, released and its background
        // play ended; with it the player enters background mode. The native profile begun in
        // onCreate ends here, before super.onStop.
        if (playerView != null) {
            // Save playback position on navigate away
            long position = playerView.getCurrentPosition();
            timeSeekPrefs = context.getSharedPreferences("currentSeekTime", MODE_PRIVATE);
            timeSeekEditor = timeSeekPrefs.edit();
            timeSeekEditor.putString("currentSeekTime", String.valueOf(position));
            timeSeekEditor.apply();

            if (!playerView.isBackgroundPlayEnabled()) {
                playerView.stopPlayback();
                playerView.release(true);
                playerView.stopBackgroundPlay();
            } else {
                playerView.enterBackground();
            }
            IjkMediaPlayer.native_profileEnd();

        }

        super.onStop();
    }

    /**
     * Only flips between GONE and VISIBLE; an INVISIBLE view is left as it is.
     */
    public void toggleView(View v) {
        if (v.getVisibility() == View.GONE) {
            v.setVisibility(View.VISIBLE);
        } else if (v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
        }
    }


    /**
     * The surface callbacks are empty.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Surface changed callback (no-op)
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Surface destroyed callback (no-op)
    }


    /**
     * Live clock updater (half-second intervals) for the date and time labels.
     */
    class ClockUpdater implements Runnable {
        /**
         * Loops until the thread is interrupted, updating the clock and then sleeping 500 ms. An
         * interrupt during sleep throws and clears the flag, so the catch sets it again and the
         * while test ends the loop; other exceptions are ignored and the loop goes on.
         */
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    updateClock();
                    Thread.sleep(500);
                } catch (InterruptedException ie) {
                    Thread.currentThread().interrupt();
                } catch (Exception ignored) {
                }
            }
        }
    }

}
