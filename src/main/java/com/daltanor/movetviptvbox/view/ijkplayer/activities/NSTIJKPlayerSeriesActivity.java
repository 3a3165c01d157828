/*
 * Plays a series episode full screen on an NSTIJKPlayerSeries view and handles the overlay
 * controls, remote keys and toolbar menu around it. onCreate reads the login preferences to build
 * the episode URL prefix, takes the episode list from StreamRepository, finds the views and
 * registers this activity as their click listener. onResume then calls playStream, which finds the
 * requested episode in that list and starts it. Clicks and key presses go through onClick, where
 * each overlay button acts only while the controls are visible. The overlay hides itself after 7
 * seconds through a task on controlsHandler that most actions cancel and post again. The playing
 * episode id, its list position and the seek time are kept in SharedPreferences, and onStop either
 * releases the player or sends it to the background.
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
import com.daltanor.movetviptvbox.data.Category;
import com.daltanor.movetviptvbox.data.Episode;
import com.daltanor.movetviptvbox.data.StreamRepository;
import com.daltanor.movetviptvbox.data.model.StreamItem;
import com.daltanor.movetviptvbox.data.net.ApiClient;
import com.daltanor.movetviptvbox.data.net.IptvDatabase;
import com.daltanor.movetviptvbox.miscelleneious.util.AppConfig;
import com.daltanor.movetviptvbox.miscelleneious.util.AppUtils;
import com.daltanor.movetviptvbox.view.activity.NewDashboardActivity;
import com.daltanor.movetviptvbox.view.activity.SettingsActivity;
import com.daltanor.movetviptvbox.view.adapter.ChannelAdapter;
import com.daltanor.movetviptvbox.view.ijkplayer.widget.media.MediaControllerView;
import com.daltanor.movetviptvbox.view.ijkplayer.widget.media.NSTIJKPlayerSeries;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Only View.OnClickListener does real work here, through onClick. The SurfaceHolder callbacks are
 * empty, and the navigation callback returns false.
 */
public class NSTIJKPlayerSeriesActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        SurfaceHolder.Callback, View.OnClickListener {

    /**
     * Static, so it is shared by every instance of the activity. onCreate reads the "timeFormat"
     * key from it to build timeFormatter's pattern, which is an empty pattern when the key is
     * absent.
     */
    private static SharedPreferences timeFormatPrefs;

    /**
     * Scans the list in order and compares the episode number parsed from each item's stream id
     * with item. It returns the first index that matches, or 0 when nothing matches or the list is
     * empty, so an unknown id falls back to the first episode. Example: for parsed episode numbers
     * 3, 5, 7, item 5 gives 1 and item 9 gives 0. playStream checks that the list is not empty
     * before it indexes with the result.
     */
    private int indexOfStream(List<StreamItem> streamList, int item) {
        for (int i = 0; i < streamList.size(); i++) {
            if (AppUtils.parseEpisodeNumber(streamList.get(i).getStreamId()) == item) {
                return i;
            }
        }
        return 0;
    }

    // ProgressBar for loader
    ProgressBar listLoader;
    // Database helper to process data
    IptvDatabase iptvDatabase;
    // Channel List Adapter to handle list of Channels
    ChannelAdapter channelListAdapter;
    /**
     * Read from the "allowedFormat" preference in onCreate. It is an empty string when that
     * preference was never written.
     */
    public String allowedFormat;
    public RelativeLayout middleLayout;
    public RelativeLayout categoriesLayout;
    public TextView categoriesView;
    /**
     * RecyclerView for main list of channels
     */
    RecyclerView channelRecyclerView;
    ProgressBar loader;
    /**
     * Toolbar = ActionBar
     */
    Toolbar toolbar;
    /**
     * SearchView for filtering Channel list
     */
    SearchView searchView;
    /**
     * TextView to inform that there's no  such stream
     */
    TextView noStreamText;
    TextView noRecordText;
    AppBarLayout appBarLayout;

    RelativeLayout settingsLayout;
    /**
     * Context of Current Activity
     */
    public Context context;
    TextView videoWidthText;
    TextView videoHeightText;
    TextView videoMarginRightText;
    TextView noAudioTrackText;
    TextView noSubtitleTrackText;
    TextView noVideoTrackText;
    View subtitleDelayPlus;
    View subtitleDelayMinus;
    TextView subtitleDelayMs;
    Button browseSubtitleButton;
    /**
     * Holds the delayed 1.5 s task that loads a new episode after prev or next. The task is
     * removed before each new post and again in onDestroy. Because of that, several presses in
     * quick succession load only the last chosen episode.
     */
    Handler episodeChangeHandler;
    /**
     * Carries the 7-second auto-hide task posted by scheduleOverlayHide. cancelOverlayHide removes
     * every callback on it.
     */
    Handler controlsHandler;
    Handler spareHandler;
    Handler spareHandler2;
    Handler spareHandler3;
    LinearLayout channelJumpingLayout;

    TextView channelJumpingText;
    Menu optionsMenu;
    MenuItem emptyMenuItem;
    SharedPreferences.Editor mediaCodecEditor;
    public View rewindButton;
    public View fastForwardButton;
    /**
     * Runs the task that hides the seek overlay 3 s after a seek has been applied.
     */
    Handler seekHideHandler;
    /**
     * Holds the pending seek, which runs 1 s after the last fast-forward or rewind press. Each new
     * press removes it and posts it again.
     */
    Handler seekHandler;

    RelativeLayout skyLayout;
    LinearLayout hideLayout1;
    LinearLayout hideLayout4;
    RelativeLayout hideLayout5;
    RelativeLayout hideLayout6;
    RelativeLayout footerInfoLayout;
    RelativeLayout videoBoxLayout;
    private ApiClient apiClient;
    private SharedPreferences loginPrefs;

    private SharedPreferences loginPrefsAlt;
    private SharedPreferences mediaCodecPrefs;
    private SharedPreferences allowedFormatPrefs;
    TextView epg1Date;
    TextView epg2Date;
    TextView epg3Date;
    TextView epg4Date;
    TextView epg1Program;
    TextView epg2Program;
    TextView epg3Program;
    TextView epg4Program;
    LinearLayout epg1Box;
    LinearLayout epg2Box;
    LinearLayout epg3Box;
    LinearLayout epg4Box;
    LinearLayout noGuideLayout;
    LinearLayout epgLoader;
    /**
     * Server stream id of the episode being loaded, as parsed by AppUtils.parseStreamId.
     * playStream and the prev/next handlers set it.
     */
    public int currentStreamId;
    TextView dateText;
    TextView timeText;
    /**
     * Built in onCreate from the saved server, port, username and password, then passed through
     * AppUtils.formatUrl. An episode URL is this prefix, then the parsed stream id, then "." and
     * the container extension.
     */
    public String streamUrlPrefix;
    // Shared Preferences to recall and save all player states
    private SharedPreferences playingVideoPrefs;
    private SharedPreferences.Editor playingVideoEditor;
    private SharedPreferences playingPositionPrefs;
    private SharedPreferences.Editor playingPositionEditor;
    private PopupWindow subtitlePopup;
    private SharedPreferences subtitleTrackPrefs;
    private SharedPreferences audioTrackPrefs;
    private SharedPreferences videoTrackPrefs;
    private SharedPreferences.Editor subtitleTrackEditor;
    private SharedPreferences.Editor audioTrackEditor;
    private SharedPreferences.Editor videoTrackEditor;
    // TextView that display current video information
    private TextView playerOverlayInfo;
    // Video Player View
    private NSTIJKPlayerSeries player;
    private MediaControllerView mediaController;
    private SharedPreferences seekTimePrefs;
    private SharedPreferences.Editor seekTimeEditor;
    LinearLayout seekOverlayLayout;
    TextView seekOverlayText;
    private SimpleDateFormat timeFormatter;
    private AppCompatImageView categoryBackButton;
    private AppCompatImageView categoryForwardButton;
    // All Channel List and Category List
    private ArrayList<Category> categories;
    private ArrayList<Category> categoriesBackup;
    private ArrayList<Category> categoriesFiltered;
    private ArrayList<Episode> episodesPrimary;
    private ArrayList<Episode> episodesSecondary;
    private ArrayList<Episode> episodesTertiary;
    private ArrayList<Episode> episodesQuaternary;

    private ArrayList<Episode> episodesQuinary;
    // Player View control buttons
    public View playButton;
    public View pauseButton;
    public View nextButton;
    public View prevButton;
    public View listButton;
    public View aspectRatioButton;
    public View subtitleButton;
    public View audioButton;
    public View softwareDecoderButton;
    public View hardwareDecoderButton;
    public View infoButton;
    SurfaceView subtitlesSurface;
    LinearLayout statusLayout;
    TextView statusText;
    TextView displayText;
    SeekBar seekBar;
    public ImageView channelLogo;
    public TextView currentProgramText;
    public TextView currentTimeText;
    public TextView nextProgramText;
    public TextView nextProgramTimeText;
    public LinearLayout seekbarTimeLayout;
    ProgressBar progressBar;
    boolean wasPlaying = false;
    boolean controlsVisible = true;
    boolean suppressSearch = false;
    boolean searchActive = false;
    public boolean fullScreenEnabled = true;
    public long overlayDelay = 2500;
    public boolean showOverlay = true;
    private int lastIndex = 0;
    /**
     * Replaced in onCreate by StreamRepository's list. The player's current window index is a
     * position in this list, and prev/next wrap around its ends.
     */
    private List<StreamItem> streams = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    public boolean firstRun = true;
    public boolean fullScreen = false;
    public boolean changingEpisode = false;
    public boolean autoAdvance = false;
    public boolean controlsEnabled = true;

    String lastPlayed = "";
    String lastTitle = "";
    private int pendingIndex = 0;

    StringBuilder builder = new StringBuilder();
    int selectedIndex = -1;

    private Boolean pendingFlag = false;
    private String serverBaseUrl = "";
    private int videoNum = 0;
    /**
     * Offset in milliseconds of a seek that has not been applied yet. Each fast-forward adds 10000
     * and each rewind subtracts 10000, and the offset returns to 0 once the seek runs. Example:
     * three fast-forward presses within a second add up to 30000, shown as "+30s".
     */
    private int seekOffset = 0;
    /**
     * Runs ClockUpdater. It is started in onCreate and interrupted in onDestroy.
     */
    private Thread clockThread;
    /**
     * Starts at -1. onCreate overwrites it with the OPENED_STREAM_ID extra, or 0 when that extra
     * is missing, and the prev/next handlers set it to the new episode's parsed id. onResume
     * passes it to playStream, which looks it up through indexOfStream.
     */
    private int streamId = -1;

    /**
     * Refreshes the clock views about twice a second until its thread is interrupted. Any
     * exception other than an interruption is swallowed, so one failed update does not end the
     * loop.
     */
    class ClockUpdater implements Runnable {

        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    updateClock();
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // Thread.sleep clears the interrupt flag when it throws, so setting the flag
                    // again is what makes the while condition stop the loop.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Builds a full-screen popup from subtitle_layout for choosing tracks and subtitle delay, then
     * shows it centred. Nothing happens while player is null.
     */
    @SuppressLint("ResourceType")
    private void showSubtitlePopup(Context mContext) {
        if (player != null) {
            final RadioGroup subtitleRadioGroup = (RadioGroup) findViewById(R.id.subtitle_radio_group);
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflate the custom layout/view
            assert inflater != null;
            View customView = inflater.inflate(R.layout.subtitle_layout,
                    subtitleRadioGroup);
            // The popup matches the parent in both directions and is focusable, so D-pad focus
            // moves into it and the back key dismisses it.
            subtitlePopup = new PopupWindow(mContext);
            subtitlePopup.setContentView(customView);
            subtitlePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            subtitlePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

            subtitlePopup.setFocusable(true);

            // When the popup closes, the player's hideSystemUi is called again, because the popup
            // may have brought the system bars back.
            subtitlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (player != null) {
                        player.hideSystemUi();
                    }
                }

            });

            RelativeLayout mainLayout = (RelativeLayout) customView.findViewById(R.id.rl_subtitle_layout);
            RadioGroup subtitleRadio = (RadioGroup) customView.findViewById(R.id.subtitle_radio_group);
            RadioGroup audioRadio = (RadioGroup) customView.findViewById(R.id.audio_radio_group);
            RadioGroup videoRadio = (RadioGroup) customView.findViewById(R.id.video_radio_group);
            noAudioTrackText = (TextView) customView.findViewById(R.id.tv_no_audio_track);
            noSubtitleTrackText = (TextView) customView.findViewById(R.id.tv_no_subtitle_track);
            noVideoTrackText = (TextView) customView.findViewById(R.id.tv_no_video_track);
            subtitleDelayPlus = customView.findViewById(R.id.subtitle_delay_plus);
            subtitleDelayMs = (TextView) customView.findViewById(R.id.subtitle_delay_ms);
            subtitleDelayMinus = customView.findViewById(R.id.subtitle_delay_minus);
            browseSubtitleButton = (Button) customView.findViewById(R.id.bt_browse_subtitle);
            if (player != null) {
                // Passes the video, audio and subtitle radio groups, the popup and the three
                // no-track labels to the player before the popup appears.
                player.setupTrackSelection(videoRadio, audioRadio, subtitleRadio, subtitlePopup, noVideoTrackText, noAudioTrackText, noSubtitleTrackText);
            }
            // Show the popup window
            subtitlePopup.showAtLocation(customView, Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Starts the episode whose parsed episode number equals streamId, or the first episode when
     * none matches, and does nothing for a null or empty list. It saves the stream id and list
     * position to preferences and sets the title to "id - title". It then resets the player, opens
     * the URL, clears the retry state and starts playback. Example: with stream id 1234 and
     * extension "mkv", the URL is the prefix followed by "1234.mkv".
     */
    private void playStream(List<StreamItem> streams, int streamId) {
        if (streams != null && streams.size() > 0) {

            int position = indexOfStream(streams, streamId);
            String streamTitle = streams.get(position).getTitle();
            String streamIdText = streams.get(position).getStreamId();
            int episodeStreamId = AppUtils.parseStreamId(streams.get(position).getStreamId());
            String containerExtension = streams.get(position).getContainerExtension();
            player.setCurrentWindowIndex(position);
            if (playingVideoEditor != null) {
                playingVideoEditor.putString("currentlyPlayingVideo", String.valueOf(streams.get(position).getStreamId()));
                playingVideoEditor.apply();
            }
            if (playingPositionEditor != null) {
                playingPositionEditor.putString("currentlyPlayingVideoPosition", String.valueOf(position));
                playingPositionEditor.apply();
            }
            currentStreamId = episodeStreamId;
            player.setTitle(streamIdText + " - " + streamTitle);
            // Both branches end with fullScreen equal to the player's current full-screen value.
            if (player.getFullScreenValue()) {
                fullScreen = player.getFullScreenValue();
            } else {
                fullScreen = false;
            }
            // Existing playback is reset before setVideoUri opens the new URL.
            player.resetPlayback();
            player.setVideoUri(Uri.parse(streamUrlPrefix + episodeStreamId + "." + containerExtension), fullScreen, streamTitle);
            // The retry state is cleared so the new stream starts with a fresh retry count.
            // firstPlay is true here, but the prev/next handlers set it to false.
            player.retryCount = 0;
            player.retrying = false;
            player.firstPlay = true;
            player.completed = false;
            player.start();
            // The overlay is hidden here; onResume calls resetPlayerView right after and shows it
            // again with a fresh timer.
            hideOverlayControls();
        }
    }

    /**
     * Posts the task that hides the overlay 7000 ms later and also makes the watermark visible
     * when the watermark is enabled. Callers run cancelOverlayHide first, so only one hide task is
     * pending at a time.
     */
    private void scheduleOverlayHide() {
        controlsHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                hideOverlayControls();
                if (AppConfig.watermarkEnabled) {
                    findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
                }
            }
        }, 7000);
    }

    /**
     * Passing null removes every pending callback on controlsHandler, including the hide task.
     */
    private void cancelOverlayHide() {
        controlsHandler.removeCallbacksAndMessages(null);
    }


    /**
     * Shows pause and hides play once playback has started, so only one of the two buttons is
     * visible.
     */
    private void showPlayingButtons() {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * The reverse of showPlayingButtons. It also makes the watermark visible when the watermark is
     * enabled.
     */
    private void showPausedButtons() {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        if (AppConfig.watermarkEnabled) {
            findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the current playback position, in milliseconds as a string, under "currentSeekTime".
     * Both decoder-switch handlers call it just before the video is reopened.
     */
    private void saveSeekPosition() {
        if (player != null) {
            long seekTime = player.getCurrentPosition();
            // Save current seek position to User Preferences
            seekTimePrefs = getSharedPreferences("currentSeekTime", MODE_PRIVATE);
            seekTimeEditor = seekTimePrefs.edit();
            seekTimeEditor.putString("currentSeekTime", String.valueOf(seekTime));
            seekTimeEditor.apply();
        }
    }

    /**
     * Moves the player's window index back by one and wraps from the first episode to the last.
     * Example: with 5 episodes, index 0 becomes 4 and index 3 becomes 2.
     */
    private void previousEpisode() {
        int episodeNum = player.getCurrentWindowIndex();
        if (episodeNum == 0) {
            player.setCurrentWindowIndex(streams.size() - 1);
        } else {
            player.setCurrentWindowIndex(episodeNum - 1);
        }
    }

    /**
     * Moves the window index forward by one and wraps from the last episode to the first. Example:
     * with 5 episodes, index 4 becomes 0 and index 1 becomes 2.
     */
    private void nextEpisode() {
        int episodeNum = player.getCurrentWindowIndex();
        if (episodeNum == streams.size() - 1) {
            player.setCurrentWindowIndex(0);
        } else {
            player.setCurrentWindowIndex(episodeNum + 1);
        }
    }

    /**
     * Sets suppressSearch before collapsing the toolbar, because collapsing the search view fires
     * a query change that onQueryTextChange should ignore once.
     */
    private void hideSearchView() {
        suppressSearch = true;
        toolbar.collapseActionView();
        if (!searchActive) {
            if (noRecordText != null) {
                noRecordText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the overlay with the status layout showing the no-channel message, and hides the
     * subtitle surface and the watermark. onResume calls it when the episode list is null or
     * empty.
     */
    public void showNoChannel() {
        hideOverlayControls();
        if (subtitlesSurface != null) {
            subtitlesSurface.setVisibility(View.GONE);
        }
        statusLayout.setVisibility(View.VISIBLE);
        statusText.setText(getResources().getString(R.string.no_channel_found));
        if (AppConfig.watermarkEnabled) {
            findViewById(R.id.watrmrk).setVisibility(View.GONE);
        }
    }

    /**
     * Called from the clock thread. The view updates are posted to the UI thread, and errors in
     * formatting are ignored.
     */
    public void updateClock() {
        runOnUiThread(new Runnable() {
            public void run() {
                try {
                    String systemTime = Calendar.getInstance().getTime().toString();
                    String currTime = AppUtils.getFormattedTime(context);
                    String currentDate = AppUtils.getFormattedDate(systemTime);
                    if (timeText != null) {
                        timeText.setText(currTime);
                    }
                    if (dateText != null) {
                        dateText.setText(currentDate);
                    }
                } catch (Exception ignored) {
                }
            }

        });

    }

    /**
     * Shows the top box, the control row and the seekbar time row. onClick uses the visibility of
     * these views to decide whether a button press acts or only wakes the overlay.
     */
    public void showOverlayControls() {
        findViewById(R.id.app_video_top_box).setVisibility(View.VISIBLE);
        findViewById(R.id.controls).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_seekbar_time).setVisibility(View.VISIBLE);
        if (AppConfig.watermarkEnabled) {
            findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the same three views as showOverlayControls. The watermark is made visible in both
     * methods when it is enabled.
     */
    public void hideOverlayControls() {
        findViewById(R.id.app_video_top_box).setVisibility(View.GONE);
        findViewById(R.id.controls).setVisibility(View.GONE);
        findViewById(R.id.ll_seekbar_time).setVisibility(View.GONE);
        if (AppConfig.watermarkEnabled) {
            findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Makes the render view visible, hides the settings panel and applies fullScreen again. It
     * then shows the overlay with a fresh 7-second hide timer. It is called from onResume and when
     * the video box is tapped.
     */
    public void resetPlayerView() {
        player.hideSystemUi();
        if (player != null && player.renderView != null) {
            player.renderView.setVisibility(View.VISIBLE);
        }
        settingsLayout.setVisibility(View.GONE);
        player.setFullScreen(fullScreen);
        cancelOverlayHide();
        showOverlayControls();
        scheduleOverlayHide();
    }

    /**
     * The saved seek time is reset to "0" on every back press. While the overlay is visible, back
     * only hides it; otherwise the activity closes with the fade transition.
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
            hideOverlayControls();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        }
    }

    @Override
    public void onClick(View view) {
        // Each overlay button acts only while the control row is visible. When the row is hidden,
        // its case breaks out of the switch to the code after it, which only shows the controls.
        // Example: with the overlay hidden, pressing pause shows the overlay and does not pause; a
        // second press then pauses.
        switch (view.getId()) {
            case R.id.app_video_box: {
                resetPlayerView();
                return;
            }
            // Toggles the toolbar's app bar between visible and gone, then asks it for focus.
            case R.id.btn_list: {
                if (appBarLayout != null) {
                    toggleView(appBarLayout);
                    appBarLayout.requestFocusFromTouch();
                }
                return;
            }
            // Restarts the hide timer and asks the player to toggle the aspect ratio.
            case R.id.btn_aspect_ratio: {
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelOverlayHide();
                    showOverlayControls();
                    scheduleOverlayHide();
                    if (player != null) {
                        player.toggleAspectRatio();
                    }
                    return;
                }
                break;
            }

            // Restarts the hide timer and opens the track popup built by showSubtitlePopup.
            case R.id.exo_subtitle: {
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelOverlayHide();
                    showOverlayControls();
                    scheduleOverlayHide();
                    showSubtitlePopup(this.context);
                    return;
                }
                break;
            }

            // Adds 10 s to the pending offset and shows it on the seek overlay. Any pending seek
            // and any pending overlay hide are cancelled first, so quick presses add up into one
            // seek.
            case R.id.exo_ffwd: {
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelOverlayHide();
                    showOverlayControls();
                    scheduleOverlayHide();
                    if (player != null) {
                        seekHandler.removeCallbacksAndMessages(null);
                        seekHideHandler.removeCallbacksAndMessages(null);
                        seekOffset += 10000;
                        // A positive offset gets a leading "+". Zero and negative values print as
                        // they are, for example -10000 shows as "-10s" and 0 shows as "0s".
                        if (seekOffset > 0) {
                            seekOverlayText.setText("+" + seekOffset / 1000 + "s");
                        } else {
                            seekOverlayText.setText("" + seekOffset / 1000 + "s");
                        }
                        seekOverlayLayout.setVisibility(View.VISIBLE);
                        seekHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Runs 1 s after the last press and seeks from the position at
                                // that moment. The overlay then stays on screen for another 3 s.
                                player.seekTo(player.getCurrentPosition() + seekOffset);
                                seekOffset = 0;
                                seekHideHandler.removeCallbacksAndMessages(null);
                                seekHideHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        seekOffset = 0;
                                        seekOverlayLayout.setVisibility(View.GONE);
                                    }
                                }, 3000);
                            }
                        }, 1000);
                    }
                    return;
                }
                break;
            }

            // Mirrors fast-forward, but only while the player is playing. When it is paused, the
            // press only restarts the overlay timer.
            case R.id.exo_rew: {
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelOverlayHide();
                    showOverlayControls();
                    scheduleOverlayHide();
                    if (player != null && player.isPlaying()) {
                        seekHandler.removeCallbacksAndMessages(null);
                        seekHideHandler.removeCallbacksAndMessages(null);
                        seekOffset -= 10000;
                        if (seekOffset > 0) {
                            seekOverlayText.setText("+" + seekOffset / 1000 + "s");
                        } else {
                            seekOverlayText.setText("" + seekOffset / 1000 + "s");
                        }
                        seekOverlayLayout.setVisibility(View.VISIBLE);
                        seekHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Seeks to 0 when the target would be zero or negative. Example:
                                // at position 4000 with an offset of -10000, the player seeks to
                                // 0.
                                if (player.getCurrentPosition() + seekOffset > 0) {
                                    player.seekTo(player.getCurrentPosition() + seekOffset);
                                } else {
                                    player.seekTo(0);
                                }
                                seekOffset = 0;
                                seekHideHandler.removeCallbacksAndMessages(null);
                                seekHideHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        seekOffset = 0;
                                        seekOverlayLayout.setVisibility(View.GONE);
                                    }
                                }, 3000);
                            }
                        }, 1000);
                    }
                    return;
                }
                break;
            }

            // Pauses, swaps the pause button for play and moves focus to play so the next press
            // resumes.
            case R.id.exo_pause: {
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelOverlayHide();
                    showOverlayControls();
                    scheduleOverlayHide();
                    if (pauseButton != null) {
                        player.pause();
                        showPausedButtons();
                        playButton.requestFocus();
                    }
                    return;
                }
                break;
            }
            // Starts playback, swaps play for pause and moves focus to pause.
            case R.id.exo_play: {
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelOverlayHide();
                    showOverlayControls();
                    scheduleOverlayHide();
                    if (playButton != null) {
                        player.start();
                        showPlayingButtons();
                        pauseButton.requestFocus();
                    }
                    return;
                }
                break;
            }
            // Any pending episode load is cancelled, the index moves back and the title and ids
            // change at once, but the new URL opens only after 1.5 s. Presses that come within 1.5
            // s of each other therefore load only the last episode chosen.
            case R.id.exo_prev: {
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelOverlayHide();
                    showOverlayControls();
                    scheduleOverlayHide();
                    if (player != null && streams != null) {
                        prevButton.requestFocus();
                        episodeChangeHandler.removeCallbacksAndMessages(null);
                        previousEpisode();
                        changingEpisode = true;
                        final int position = player.getCurrentWindowIndex();
                        // Checks that the new index still falls within the list before it is read.
                        if (streams != null && position <= streams.size() - 1) {
                            String streamTitle = streams.get(position).getTitle();
                            String streamIdText = streams.get(position).getStreamId();
                            player.setTitle(streamIdText + " - " + streamTitle);
                            videoNum = AppUtils.parseEpisodeNumber(streamIdText);
                            streamId = AppUtils.parseStreamId(streamIdText);
                            player.resetPlayback();
                            episodeChangeHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Saved audio, video and subtitle track choices are cleared,
                                    // so the previous episode's selections do not carry over to
                                    // the next one.
                                    audioTrackEditor.clear();
                                    audioTrackEditor.apply();
                                    videoTrackEditor.clear();
                                    videoTrackEditor.apply();
                                    subtitleTrackEditor.clear();
                                    subtitleTrackEditor.apply();

                                    player.setVideoUri(Uri.parse(streamUrlPrefix + AppUtils.parseStreamId(streams.get(position).getStreamId()) + "." + streams.get(position).getContainerExtension()), fullScreen, streamTitle);
                                    player.retryCount = 0;
                                    player.retrying = false;
                                    // firstPlay is set to false here, unlike in playStream.
                                    player.firstPlay = false;
                                    player.start();
                                }
                            }, 1500);
                            // The id and position preferences are written right away, before the
                            // delayed load has run.
                            currentStreamId = AppUtils.parseStreamId(streams.get(position).getStreamId());
                            if (playingVideoEditor != null) {
                                playingVideoEditor.putString("currentlyPlayingVideo", String.valueOf(streams.get(position).getStreamId()));
                                playingVideoEditor.apply();
                            }
                            if (playingPositionEditor != null) {
                                playingPositionEditor.putString("currentlyPlayingVideoPosition", String.valueOf(position));
                                playingPositionEditor.apply();
                            }
                        }
                    }
                    return;
                }
                break;
            }
            // Same sequence as previous, in the forward direction. The delayed load also clears
            // the player's completed flag.
            case R.id.exo_next: {
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelOverlayHide();
                    showOverlayControls();
                    scheduleOverlayHide();
                    if (player != null && streams != null) {
                        nextButton.requestFocus();
                        episodeChangeHandler.removeCallbacksAndMessages(null);
                        changingEpisode = true;
                        nextEpisode();
                        final int position = player.getCurrentWindowIndex();
                        if (streams != null && position <= streams.size() - 1) {
                            String streamTitle = streams.get(position).getTitle();
                            String streamIdText = streams.get(position).getStreamId();
                            videoNum = AppUtils.parseEpisodeNumber(streamIdText);
                            streamId = AppUtils.parseStreamId(streamIdText);
                            player.setTitle(streamIdText + " - " + streamTitle);
                            player.resetPlayback();
                            episodeChangeHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    audioTrackEditor.clear();
                                    audioTrackEditor.apply();
                                    videoTrackEditor.clear();
                                    videoTrackEditor.apply();
                                    subtitleTrackEditor.clear();
                                    subtitleTrackEditor.apply();
                                    player.setVideoUri(Uri.parse(streamUrlPrefix + AppUtils.parseStreamId(streams.get(position).getStreamId()) + "." + streams.get(position).getContainerExtension()), fullScreen, streamTitle);
                                    player.firstPlay = false;
                                    player.completed = false;
                                    player.retryCount = 0;
                                    player.retrying = false;
                                    player.start();
                                }
                            }, 1500);
                            currentStreamId = AppUtils.parseStreamId(streams.get(position).getStreamId());
                            if (playingVideoEditor != null) {
                                playingVideoEditor.putString("currentlyPlayingVideo", String.valueOf(streams.get(position).getStreamId()));
                                playingVideoEditor.apply();
                            }
                            if (playingPositionEditor != null) {
                                playingPositionEditor.putString("currentlyPlayingVideoPosition", String.valueOf(position));
                                playingPositionEditor.apply();
                            }
                        }
                    }
                    return;
                }
                break;
            }

            // The software-decoder button switches to the hardware decoder. It swaps which decoder
            // button is visible and focused, and stores the hardware_decoder string in
            // "pref.using_media_codec". It saves the seek position, sets decoderChanged and
            // reopens and starts the video.
            case R.id.exo_decoder_sw: {
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    hardwareDecoderButton.setVisibility(View.VISIBLE);
                    softwareDecoderButton.setVisibility(View.GONE);
                    if (player != null) {
                        hardwareDecoderButton.requestFocus();
                        saveSeekPosition();
                        mediaCodecPrefs = getSharedPreferences("pref.using_media_codec", MODE_PRIVATE);
                        mediaCodecEditor = mediaCodecPrefs.edit();
                        if (mediaCodecEditor != null) {
                            mediaCodecEditor.putString("pref.using_media_codec", getResources().getString(R.string.hardware_decoder));
                            mediaCodecEditor.apply();
                            player.decoderChanged = true;
                            player.reopenVideo();
                            player.start();
                        } else {
                            player.decoderChanged = true;
                            player.reopenVideo();
                            player.start();
                        }
                    }
                    return;
                }
                break;
            }

            // The reverse switch: it stores the software_decoder string and shows the software
            // button again, then reopens the video the same way.
            case R.id.exo_decoder_hw: {
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    softwareDecoderButton.setVisibility(View.VISIBLE);
                    hardwareDecoderButton.setVisibility(View.GONE);
                    if (player != null) {
                        softwareDecoderButton.requestFocus();
                        saveSeekPosition();
                        mediaCodecPrefs = getSharedPreferences("pref.using_media_codec", MODE_PRIVATE);
                        mediaCodecEditor = mediaCodecPrefs.edit();
                        if (mediaCodecEditor != null) {
                            mediaCodecEditor.putString("pref.using_media_codec", getResources().getString(R.string.software_decoder));
                            mediaCodecEditor.apply();
                            player.decoderChanged = true;
                            player.reopenVideo();
                            player.start();
                        } else {
                            player.decoderChanged = true;
                            player.reopenVideo();
                            player.start();
                        }
                    }
                    return;
                }
                break;
            }

            // Shows the player's media info while the controls are visible. Unlike the other
            // buttons, it does not restart the hide timer.
            case R.id.exo_info: {
                if (findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    if (player != null) {
                        player.showMediaInfo();
                    }
                    return;
                }
                break;
            }
            // The audio button has no action. It returns before the code that wakes the overlay.
            case R.id.vlc_exo_audio: {
                return;
            }
            // Ids with no case end here with no effect, including the category arrow buttons
            // registered in onCreate.
            default:
                return;
        }
        // Controls were hidden: show them again
        cancelOverlayHide();
        showOverlayControls();
        scheduleOverlayHide();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before content is set, so it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nst_vlc_player_series);

        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);

        context = this;

        loginPrefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        loginPrefsAlt = context.getSharedPreferences("loginPrefs", MODE_PRIVATE);
        mediaCodecPrefs = context.getSharedPreferences("pref.using_media_codec", MODE_PRIVATE);
        allowedFormatPrefs = context.getSharedPreferences("allowedFormat", MODE_PRIVATE);
        playingVideoPrefs = getSharedPreferences("currentlyPlayingVideo", MODE_PRIVATE);
        playingVideoEditor = playingVideoPrefs.edit();
        playingPositionPrefs = getSharedPreferences("currentlyPlayingVideoPosition", MODE_PRIVATE);
        playingPositionEditor = playingPositionPrefs.edit();
        subtitleTrackPrefs = context.getSharedPreferences("currentSubtitleTrack", MODE_PRIVATE);
        audioTrackPrefs = context.getSharedPreferences("currentAudioTrack", MODE_PRIVATE);
        videoTrackPrefs = context.getSharedPreferences("currentVideoTrack", MODE_PRIVATE);

        // Saved track choices are cleared when the screen is created, so a new session starts
        // without earlier track selections.
        audioTrackEditor = audioTrackPrefs.edit();
        videoTrackEditor = videoTrackPrefs.edit();
        subtitleTrackEditor = subtitleTrackPrefs.edit();
        audioTrackEditor.clear();
        audioTrackEditor.apply();
        videoTrackEditor.clear();
        videoTrackEditor.apply();
        subtitleTrackEditor.clear();
        subtitleTrackEditor.apply();

        String selectedUsername = loginPrefs.getString("username", "");
        String selectedPassword = loginPrefs.getString("password", "");
        allowedFormat = allowedFormatPrefs.getString("allowedFormat", "");
        String selectedServerUrl = loginPrefs.getString("serverUrl", "");
        String selectedServerPort = loginPrefs.getString("serverPort", "");

        streamId = getIntent().getIntExtra("OPENED_STREAM_ID", 0);
        videoNum = getIntent().getIntExtra("VIDEO_NUM", 0);
        int openedCatId = getIntent().getIntExtra("OPENED_CAT_ID", 0);
        videoNum = getIntent().getIntExtra("VIDEO_NUM", 0);
        String streamType = getIntent().getStringExtra("STREAM_TYPE");
        String videoTitle = getIntent().getStringExtra("VIDEO_TITLE");
        String epgChannelId = getIntent().getStringExtra("EPG_CHANNEL_ID");
        String epgLogo = getIntent().getStringExtra("EPG_CHANNEL_LOGO");

        serverBaseUrl = "http://" + selectedServerUrl + ":" + selectedServerPort
                + "/series/" + selectedUsername + "/" + selectedPassword + "/";

        streamUrlPrefix = AppUtils.formatUrl(serverBaseUrl);

        iptvDatabase = new IptvDatabase(this);
        apiClient = new ApiClient(context);
        episodeChangeHandler = new Handler();
        controlsHandler = new Handler();
        spareHandler = new Handler();
        spareHandler2 = new Handler();
        spareHandler3 = new Handler();
        seekHandler = new Handler();
        seekHideHandler = new Handler();

        player = (NSTIJKPlayerSeries) findViewById(R.id.video_view);
        seekBar = findViewById(R.id.vlcSeekbar);
        displayText = findViewById(R.id.txtDisplay);
        seekOverlayLayout = (LinearLayout) findViewById(R.id.ll_seek_overlay);
        seekOverlayText = (TextView) findViewById(R.id.tv_seek_overlay);

        mediaController = new MediaControllerView(this, false);
        // The media controller is attached before setupPlayer receives this activity, the seek bar
        // and the display text.
        player.setMediaController(mediaController);
        player.setupPlayer(this, player, seekBar, displayText);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        seekbarTimeLayout = (LinearLayout) findViewById(R.id.ll_seekbar_time);
        channelLogo = (ImageView) findViewById(R.id.iv_channel_logo);
        currentProgramText = (TextView) findViewById(R.id.tv_current_program);
        currentTimeText = (TextView) findViewById(R.id.tv_current_time);
        nextProgramText = (TextView) findViewById(R.id.tv_next_program);
        nextProgramTimeText = (TextView) findViewById(R.id.tv_next_program_time);

        categoryBackButton = (AppCompatImageView) findViewById(R.id.btn_category_back);
        categoryForwardButton = (AppCompatImageView) findViewById(R.id.btn_category_fwd);
        categoriesView = (TextView) findViewById(R.id.tv_categories_view);

        channelRecyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        loader = (ProgressBar) findViewById(R.id.pb_loader);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        noStreamText = (TextView) findViewById(R.id.tv_noStream);
        noRecordText = (TextView) findViewById(R.id.tv_no_record_found);

        appBarLayout = (AppBarLayout) findViewById(R.id.appbar_toolbar);
        settingsLayout = (RelativeLayout) findViewById(R.id.rl_settings);
        skyLayout = findViewById(R.id.rl_nst_player_sky_layout);
        hideLayout1 = findViewById(R.id.ll_layout_to_hide_1);
        hideLayout4 = findViewById(R.id.ll_layout_to_hide_4);
        hideLayout5 = findViewById(R.id.rl_layout_to_hide_5);
        hideLayout6 = findViewById(R.id.rl_layout_to_hide_6);
        footerInfoLayout = findViewById(R.id.rl_footer_info);
        videoBoxLayout = findViewById(R.id.rl_video_box);

        epg1Box = findViewById(R.id.ll_epg1_box);
        epg2Box = findViewById(R.id.ll_epg2_box);
        epg3Box = findViewById(R.id.ll_epg3_box);
        epg4Box = findViewById(R.id.ll_epg4_box);
        noGuideLayout = findViewById(R.id.ll_no_guide);
        epgLoader = findViewById(R.id.ll_epg_loader);
        epg1Date = findViewById(R.id.tv_epg1_date);
        epg2Date = findViewById(R.id.tv_epg2_date);
        epg3Date = findViewById(R.id.tv_epg3_date);
        epg4Date = findViewById(R.id.tv_epg4_date);
        epg1Program = findViewById(R.id.tv_epg1_program);
        epg2Program = findViewById(R.id.tv_epg2_program);
        epg3Program = findViewById(R.id.tv_epg3_program);
        epg4Program = findViewById(R.id.tv_epg4_program);

        dateText = findViewById(R.id.date);
        timeText = findViewById(R.id.time);

        videoWidthText = (TextView) findViewById(R.id.tv_video_width);
        videoHeightText = (TextView) findViewById(R.id.tv_video_height);
        videoMarginRightText = (TextView) findViewById(R.id.tv_video_margin_right);

        // Channel Jumping text
        playerOverlayInfo = (TextView) findViewById(R.id.player_overlay_info);
        channelJumpingLayout = (LinearLayout) findViewById(R.id.ll_channel_jumping);
        channelJumpingText = (TextView) findViewById(R.id.app_channel_jumping_text);
        seekBar = (SeekBar) findViewById(R.id.vlcSeekbar);
        statusLayout = (LinearLayout) findViewById(R.id.app_video_status);
        statusText = (TextView) findViewById(R.id.app_video_status_text);

        subtitlesSurface = (SurfaceView) findViewById(R.id.subtitles_surface);

        displayText = (TextView) findViewById(R.id.txtDisplay);

        listLoader = (ProgressBar) findViewById(R.id.pb_listview_loader);

        // Loads the ijk native libraries before playback starts. native_profileBegin is paired
        // with native_profileEnd in onStop.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");

        // Inflate a menu to be displayed in the toolbar
        toolbar.inflateMenu(R.menu.menu_search);
        appBarLayout.requestFocusFromTouch();
        setSupportActionBar(toolbar);

        // The clock thread starts here and ClockUpdater stops when onDestroy interrupts it.
        clockThread = new Thread(new ClockUpdater());
        clockThread.start();

        timeFormatPrefs = context.getSharedPreferences("timeFormat", MODE_PRIVATE);
        String timeFormat = timeFormatPrefs.getString("timeFormat", "");
        // Uses an empty pattern when no time format has been saved.
        timeFormatter = new SimpleDateFormat(timeFormat, Locale.US);

        // Listeners set here are set again below. Registering the same listener on a view simply
        // replaces the earlier one.
        findViewById(R.id.exo_next).setOnClickListener(this);
        findViewById(R.id.exo_prev).setOnClickListener(this);

        categoriesLayout = (RelativeLayout) findViewById(R.id.rl_categories_view);
        categoryBackButton.setOnClickListener(this);
        categoryForwardButton.setOnClickListener(this);

        // Play Button
        playButton = findViewById(R.id.exo_play);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        // Pause Button
        pauseButton = findViewById(R.id.exo_pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        // Previous Button
        prevButton = findViewById(R.id.exo_prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }

        // Next Button
        nextButton = findViewById(R.id.exo_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        // List Button
        listButton = findViewById(R.id.btn_list);
        if (listButton != null) {
            listButton.setOnClickListener(this);
        }

        // Aspect Ratio Button
        aspectRatioButton = findViewById(R.id.btn_aspect_ratio);
        if (aspectRatioButton != null) {
            aspectRatioButton.setOnClickListener(this);
        }

        // Subtitle Button
        subtitleButton = findViewById(R.id.exo_subtitle);
        if (subtitleButton != null) {
            subtitleButton.setOnClickListener(this);
        }

        // Software  Decoder
        softwareDecoderButton = findViewById(R.id.exo_decoder_sw);
        if (softwareDecoderButton != null) {
            softwareDecoderButton.setOnClickListener(this);
        }

        // Hardware  Decoder
        hardwareDecoderButton = findViewById(R.id.exo_decoder_hw);
        if (hardwareDecoderButton != null) {
            hardwareDecoderButton.setOnClickListener(this);
        }

        // Info Button
        infoButton = findViewById(R.id.exo_info);
        if (infoButton != null) {
            infoButton.setOnClickListener(this);
        }

        // Audio Button
        audioButton = findViewById(R.id.vlc_exo_audio);
        if (audioButton != null) {
            audioButton.setOnClickListener(this);
        }

        // Play Button
        playButton = findViewById(R.id.exo_play);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        // Pause Button
        pauseButton = findViewById(R.id.exo_pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        // Previous Button
        prevButton = findViewById(R.id.exo_prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }

        // Next Button
        nextButton = findViewById(R.id.exo_next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        // FastForward Button
        fastForwardButton = findViewById(R.id.exo_ffwd);
        if (fastForwardButton != null) {
            fastForwardButton.setOnClickListener(this);
        }

        // Rewind Button
        rewindButton = findViewById(R.id.exo_rew);
        if (rewindButton != null) {
            rewindButton.setOnClickListener(this);
        }

        // List Button
        listButton = findViewById(R.id.btn_list);
        if (listButton != null) {
            listButton.setOnClickListener(this);
        }

        // Aspect Ratio Button
        aspectRatioButton = findViewById(R.id.btn_aspect_ratio);
        if (aspectRatioButton != null) {
            aspectRatioButton.setOnClickListener(this);
        }

        // Subtitle Button
        subtitleButton = findViewById(R.id.exo_subtitle);
        if (subtitleButton != null) {
            subtitleButton.setOnClickListener(this);
        }

        // Audio Button
        audioButton = findViewById(R.id.vlc_exo_audio);
        if (audioButton != null) {
            audioButton.setOnClickListener(this);
        }

        middleLayout = findViewById(R.id.middle);

        categories = new ArrayList<>();
        categoriesBackup = new ArrayList<>();
        categoriesFiltered = new ArrayList<>();
        episodesPrimary = new ArrayList<>();
        episodesSecondary = new ArrayList<>();
        episodesTertiary = new ArrayList<>();
        episodesQuaternary = new ArrayList<>();
        episodesQuinary = new ArrayList<>();
        // The episode list comes from StreamRepository, so whatever screen opened this one has to
        // have filled it already. The channel adapter used by the toolbar search is filled from
        // the database through getStreamsSorted("0", "live").
        streams = StreamRepository.getInstance().getStreams();
        channelListAdapter = new ChannelAdapter(iptvDatabase.getStreamsSorted("0", "live"), context);
        channelRecyclerView.setAdapter(channelListAdapter);

        // The saved seek time is reset to "0" each time the screen is created.
        seekTimePrefs = context.getSharedPreferences("currentSeekTime", MODE_PRIVATE);
        seekTimeEditor = seekTimePrefs.edit();
        seekTimeEditor.putString("currentSeekTime", "0");
        seekTimeEditor.apply();
    }

    /**
     * Inflates menu_search into the toolbar again and keeps the menu. It expects the menu's second
     * item to have a submenu that contains R.id.empty. The loop centres the toolbar's
     * ActionMenuView vertically.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate a menu to be displayed in the toolbar
        toolbar.inflateMenu(R.menu.menu_search);
        optionsMenu = menu;
        emptyMenuItem = menu.getItem(1).getSubMenu().findItem(R.id.empty);
        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data
                    , getResources().getDisplayMetrics());
        }
        final int childCount = toolbar.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = toolbar.getChildAt(i);
            if (child instanceof ActionMenuView) {
                Toolbar.LayoutParams lp = (Toolbar.LayoutParams) child.getLayoutParams();
                lp.gravity = Gravity.CENTER_VERTICAL;
            }
        }

        // Returning true makes the options menu show.
        return true;
    }

    /**
     * The clock thread is interrupted and the pending episode load is removed, so a delayed
     * setVideoUri cannot run after the activity is destroyed. Playback is then stopped.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clockThread.interrupt();
        episodeChangeHandler.removeCallbacksAndMessages(null);
        if (player != null) {
            player.stopPlayback();
        }
    }

    /**
     * Channel up and down act as next and previous. The overlay is shown before performClick, so
     * the control-visibility check in onClick passes and the switch takes effect on the first
     * press.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int repeatCount = event.getRepeatCount();
        int action = event.getAction();

        switch (keyCode) {
            case KeyEvent.KEYCODE_CHANNEL_UP: {
                cancelOverlayHide();
                showOverlayControls();
                scheduleOverlayHide();
                findViewById(R.id.exo_next).performClick();
                return true;
            }
            case KeyEvent.KEYCODE_CHANNEL_DOWN: {
                cancelOverlayHide();
                showOverlayControls();
                scheduleOverlayHide();
                findViewById(R.id.exo_prev).performClick();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // False for auto-repeated events while a key is held.
        boolean isFirstPress = event.getRepeatCount() == 0;
        boolean isPlaying;
        switch (keyCode) {
            // Centre and Enter hide the overlay when it is showing. Otherwise they show it and
            // focus pause while playing, or play while paused.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER: {
                View button = null;
                if (findViewById(R.id.app_video_top_box).getVisibility() == View.VISIBLE) {
                    hideOverlayControls();
                    return true;
                }
                cancelOverlayHide();
                showOverlayControls();
                scheduleOverlayHide();
                isPlaying = player.isPlaying();
                if (isPlaying) {
                    button = pauseButton;
                } else {
                    button = playButton;
                }
                button.requestFocus();
                return true;
            }

            // Up and down are mapped to next and previous episode. They show the overlay first,
            // the same way as the channel keys.
            case KeyEvent.KEYCODE_DPAD_UP: {
                cancelOverlayHide();
                showOverlayControls();
                scheduleOverlayHide();
                findViewById(R.id.exo_next).performClick();
                return true;
            }


            case KeyEvent.KEYCODE_DPAD_DOWN: {
                cancelOverlayHide();
                showOverlayControls();
                scheduleOverlayHide();
                findViewById(R.id.exo_prev).performClick();
                return true;
            }
            // Left and right only restart the 7-second timer, without showing the overlay, and the
            // event is consumed here.
            case KeyEvent.KEYCODE_DPAD_LEFT: {
                cancelOverlayHide();
                scheduleOverlayHide();
                return true;
            }

            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                cancelOverlayHide();
                scheduleOverlayHide();
                return true;
            }

            // Rewind keys show the overlay and then click the rewind button, so each press goes
            // through onClick's 10-second accumulation.
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD: {
                cancelOverlayHide();
                showOverlayControls();
                scheduleOverlayHide();
                findViewById(R.id.exo_rew).performClick();
                return true;
            }

            // Fast-forward keys work the same way through the fast-forward button.
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD: {
                cancelOverlayHide();
                showOverlayControls();
                scheduleOverlayHide();
                findViewById(R.id.exo_ffwd).performClick();
                return true;
            }

            // Acts only on the first press and only while playback is not running, so a held key
            // does not start playback again.
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (isFirstPress && !player.isPlaying()) {
                    cancelOverlayHide();
                    showOverlayControls();
                    scheduleOverlayHide();
                    player.start();
                    showPlayingButtons();
                    pauseButton.requestFocus();
                }
                return true;

            // On a first press while paused, playback starts. Any other case pauses, which
            // includes repeated events while a key is held. Example: a held key whose repeat count
            // is above 0 pauses even when nothing is playing.
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK: {
                View button;
                if (isFirstPress && !player.isPlaying()) {
                    cancelOverlayHide();
                    showOverlayControls();
                    scheduleOverlayHide();
                    player.start();
                    showPlayingButtons();
                    button = pauseButton;
                } else {
                    cancelOverlayHide();
                    showOverlayControls();
                    scheduleOverlayHide();
                    player.pause();
                    showPausedButtons();
                    button = playButton;
                }
                button.requestFocus();
                return true;
            }

            // Stop and pause both only pause, and only on the first press while playing.
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (isFirstPress && player.isPlaying()) {
                    cancelOverlayHide();
                    showOverlayControls();
                    scheduleOverlayHide();
                    player.pause();
                    showPausedButtons();
                    playButton.requestFocus();
                }
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

    /**
     * Collapses the search view first, then checks the item id against each menu action in turn.
     * Only search returns early; the other actions continue to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        hideSearchView();
        emptyMenuItem = item;
        int id = item.getItemId();

        if (id == R.id.nav_home) {
            Intent homeIntent = new Intent(this, NewDashboardActivity.class);
            startActivity(homeIntent);
            // finish is called after going to the dashboard, so this screen leaves the back stack.
            finish();
        }

        if (id == R.id.nav_settings) {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            startActivity(settingsIntent);
        }

        if (id == R.id.action_logout1) {
            if (context != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogCustom);
                builder
                        .setTitle(getResources().getString(R.string.logout_title))
                        .setMessage(getResources().getString(R.string.logout_message))

                        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                AppUtils.logoutUser(context);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        }

        if (id == R.id.action_search) {
            searchView = (SearchView) MenuItemCompat.getActionView(item);
            searchView.setQueryHint(getResources().getString(R.string.search_channel));
            searchView.setIconifiedByDefault(false);
            // Set Listener to filter data using Search Term
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {

                    // Skips the one query change that hideSearchView triggers by collapsing the
                    // view.
                    if (suppressSearch) {
                        suppressSearch = false;
                        return false;
                    }
                    noRecordText.setVisibility(View.GONE);

                    // Filters the channel adapter only while the no-stream message is not visible.
                    if (channelListAdapter != null) {
                        if (noStreamText != null) {
                            if (noStreamText.getVisibility() != View.VISIBLE) {
                                channelListAdapter.getFilter().filter(newText);
                            }
                        }
                    }
                    return false;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {

                    return false;
                }
            });
            return true;
        }

        // Reloads channels and VOD through AppUtils, but only after the user confirms in a dialog.
        if (id == R.id.menu_load_channels_vod1) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(context.getResources().getString(R.string.confirm_to_refresh));
            adb.setMessage(context.getResources().getString(R.string.do_you_want_toproceed));
            adb.setIcon(R.drawable.questionmark);
            adb.setPositiveButton(context.getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.loadChannelsAndVod(context);
                        }
                    });
            adb.setNegativeButton(context.getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            adb.show();
        }

        // Reloads the TV guide through AppUtils after the same kind of confirmation.
        if (id == R.id.menu_load_tv_guide1) {
            AlertDialog.Builder adb = new AlertDialog.Builder(this);
            adb.setTitle(context.getResources().getString(R.string.confirm_to_refresh));
            adb.setMessage(context.getResources().getString(R.string.do_you_want_toproceed));
            adb.setIcon(R.drawable.questionmark);
            adb.setPositiveButton(context.getResources().getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.loadTvGuide(context);
                        }
                    });
            adb.setNegativeButton(context.getResources().getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            adb.show();
        }

        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Plays the selected episode on every resume, or shows the no-channel message when the list is
     * null or empty. It then shows the overlay with a fresh hide timer.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.onAppResumed(context);
        hideSearchView();

        if (player != null) {
            player.hideSystemUi();
            if (streams == null || streams.size() == 0) {
                showNoChannel();
            } else {
                playStream(streams, streamId);
            }
            resetPlayerView();
        }
    }

    /**
     * Saves the playback position under "currentSeekTime". Without background play, the player is
     * stopped and released; with it, the player enters background mode. The native profile ends in
     * both cases.
     */
    @Override
    protected void onStop() {
        if (player != null) {
            long seekTime = player.getCurrentPosition();
            // Save current seek position to User Preferences
            seekTimePrefs = context.getSharedPreferences("currentSeekTime", MODE_PRIVATE);
            seekTimeEditor = seekTimePrefs.edit();
            seekTimeEditor.putString("currentSeekTime", String.valueOf(seekTime));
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

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {

    }

    /**
     * Switches a view between GONE and VISIBLE. A view that is INVISIBLE is left as it is.
     */
    public void toggleView(View view) {

        if (view.getVisibility() == View.GONE) {
            view.setVisibility(View.VISIBLE);
        } else if (view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
        }
    }
}
