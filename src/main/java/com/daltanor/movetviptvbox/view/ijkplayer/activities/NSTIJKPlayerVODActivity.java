/*
 * Plays a list of video episodes in full screen with IJK-based playback, draws its own overlay
 * controls, and remembers where each item stopped. onCreate builds the stream URL prefix from the
 * saved login preferences, takes the episode list from EpisodeListHolder and starts the requested
 * episode through playItem. playItem asks MovieRepository for stored progress and either plays at
 * once or shows a resume dialog that sets the player's start position. Clicks, remote keys and
 * media keys all go through onClick, which steps episodes, seeks in ten-second steps and switches
 * decoders, using shared Handlers for delays and for hiding the overlay. onStop saves the position
 * to preferences, watch history and the repository, and a static active flag makes onResume
 * restart the episode after a stop.
 */
package com.daltanor.movetviptvbox.view.ijkplayer.activities;

import android.animation.ObjectAnimator;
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
import android.util.Log;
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
import com.daltanor.movetviptvbox.data.EpisodeListHolder;
import com.daltanor.movetviptvbox.data.net.ApiClient;
import com.daltanor.movetviptvbox.data.net.IptvDatabase;
import com.daltanor.movetviptvbox.data.net.MovieRepository;
import com.daltanor.movetviptvbox.data.net.PrefsUtil;
import com.daltanor.movetviptvbox.data.net.WatchHistoryStore;
import com.daltanor.movetviptvbox.miscelleneious.util.AppConfig;
import com.daltanor.movetviptvbox.miscelleneious.util.AppUtils;
import com.daltanor.movetviptvbox.view.activity.NewDashboardActivity;
import com.daltanor.movetviptvbox.view.activity.SettingsActivity;
import com.daltanor.movetviptvbox.view.adapter.ChannelAdapter;
import com.daltanor.movetviptvbox.view.ijkplayer.widget.media.AppInfo;
import com.daltanor.movetviptvbox.view.ijkplayer.widget.media.BufferConfig;
import com.daltanor.movetviptvbox.view.ijkplayer.widget.media.DeviceInfo;
import com.daltanor.movetviptvbox.view.ijkplayer.widget.media.MediaControllerView;
import com.daltanor.movetviptvbox.view.ijkplayer.widget.media.MediaInfo;
import com.daltanor.movetviptvbox.view.ijkplayer.widget.media.NSTIJKPlayerVOD;
import com.daltanor.movetviptvbox.view.ijkplayer.widget.media.StatusPrefixInfo;
import com.daltanor.movetviptvbox.view.ijkplayer.widget.media.StatusSuffixInfo;
import com.daltanor.movetviptvbox.view.ijkplayer.widget.media.TimeUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Activity hosting the NSTIJKPlayerVOD view and its overlay. It handles its own view clicks, the
 * navigation drawer callback and the surface callbacks, and delegates the actual decoding and
 * rendering to playerView.
 */
public class NSTIJKPlayerVODActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, SurfaceHolder.Callback, View.OnClickListener {
    int selectedIndex=-1;
    public  Context appContext;
    private ImageView resumeCancelButtonView;
    private Button startOverButton;
    private Button resumeButton;
    RecyclerView channelRecyclerView;
    SearchView searchView;
    private TextView resumeTitleText;
    private WatchHistoryStore watchHistoryStore;
    TextView subtitleDelayMs;
    View subtitleDelayMinus;
    View subtitleDelayPlus;
    Button browseSubtitleButton;
    private MovieRepository movieRepository;
    boolean wasPlaying=false;
    public LinearLayout seekbarTimeLayout;
    private AppCompatImageView categoryBackView;
    private AppCompatImageView categoryForwardView;
    public TextView categoriesView;
    public RelativeLayout categoriesLayout;
    public RelativeLayout middleLayout;
    private ArrayList<Category> categoryList;
    private ArrayList<Category> categoryFiltered;
    private ArrayList<Category> categoryBackup;
    private ArrayList<Episode> episodesPrimary;
    private ArrayList<Episode> episodesSecondary;
    private ArrayList<Episode> currentList;
    IptvDatabase iptvDatabase;
    private ArrayList<Episode> episodesTertiary;
    private ArrayList<Episode> episodesQuaternary;
    private ArrayList<Episode> episodesQuinary;
    public TextView nextProgramText;
    public TextView nextProgramTimeText;
    public TextView currentProgramText;
    public TextView currentTimeText;
    public ImageView channelLogo;
    TextView noStreamText;
    TextView noRecordText;
    private ApiClient apiClient;
    ProgressBar loader;
    ProgressBar progressBar;
    ProgressBar listLoader;
    Toolbar toolbar;
    AppBarLayout appBarLayout;
    ChannelAdapter channelAdapter;
    private SharedPreferences loginPrefs;
    private SharedPreferences loginPrefsAlt;
    public String allowedFormat;
    private static String packageName;
    private static SharedPreferences timeFormatPrefs;
    private SharedPreferences mediaCodecPrefs;
    private SharedPreferences allowedFormatPrefs;
    private static boolean flagOne;
    private static boolean flagTwo;
    /**
     * Static, so every instance shares it. onCreate sets it to true, and onStop and onDestroy set
     * it to false. onResume reads it to decide whether the current episode must be loaded again.
     */
    private static boolean active = true;
    private SharedPreferences.Editor audioTrackEditor;
    private SharedPreferences.Editor videoTrackEditor;
    SharedPreferences.Editor mediaCodecEditor;
    private PopupWindow subtitlePopup;
    DateFormat dateFormatter;
    SimpleDateFormat timeFormatter;
    private SimpleDateFormat timeFormat;
    Date currentDate;
    private Boolean flagA = false;
    /**
     * Starts true and is set to false only by the check in playItem. Once false, every later
     * loadVideo call in this class is skipped, so nothing plays again in this instance.
     */
    private Boolean canPlay = true;
    /**
     * Decoded in onCreate from MediaInfo and compared with the application label in playItem.
     */
    String mediaTag;
    /**
     * Decoded in onCreate from DeviceInfo and compared with the package name in playItem.
     */
    String deviceTag;
    private static String appName;
    private String baseUrl="";
    String lastPlayed="";
    String lastSelected="";
    private SharedPreferences playingVideoPrefs;
    private SharedPreferences.Editor playingVideoEditor;
    private SharedPreferences playingPositionPrefs;
    private SharedPreferences.Editor playingPositionEditor;
    RelativeLayout skyLayout;
    LinearLayout hideLayout1;
    LinearLayout hideLayout4;
    RelativeLayout hideLayout5;
    RelativeLayout hideLayout6;
    RelativeLayout footerInfoLayout;
    RelativeLayout videoBoxLayout;
    private SharedPreferences subtitleTrackPrefs;
    private SharedPreferences audioTrackPrefs;
    private SharedPreferences videoTrackPrefs;
    private SharedPreferences.Editor subtitleTrackEditor;
    LinearLayout epg1Box;
    LinearLayout epg2Box;
    LinearLayout epg3Box;
    LinearLayout epg4Box;
    public int currentChannelId;
    TextView epg1Date;
    TextView epg2Date;
    TextView epg3Date;
    TextView epg4Date;
    LinearLayout noGuideLayout;
    LinearLayout epgLoader;
    TextView dateText;
    TextView timeText;
    TextView epg1Program;
    TextView epg2Program;
    TextView epg3Program;
    TextView epg4Program;
    private int pendingIndex=0;
    private NSTIJKPlayerVOD playerView;
    private MediaControllerView mediaController;
    private ArrayList<String> pendingNames=new ArrayList<String>();
    LinearLayout channelJumpingLayout;
    /**
     * Episode number rather than list index: it comes from the VIDEO_NUM extra, is passed to
     * findEpisodeIndex, and is updated from the episode number when next or previous is pressed.
     */
    private int videoNum=0;
    TextView channelJumpingText;
    TextView videoWidthText;
    TextView videoHeightText;
    TextView videoMarginRightText;
    StringBuilder textBuilder=new StringBuilder();
    private TextView playerOverlayInfo;
    SeekBar seekBar;
    TextView displayText;
    public boolean autoAdvance=true;
    LinearLayout statusLayout;
    TextView statusText;
    SurfaceView subtitlesSurface;
    /**
     * Milliseconds of pending seek that repeated fast-forward and rewind presses add up. It is
     * applied one second after the last press and is then cleared.
     */
    private int seekOffset=0;
    /**
     * Background thread running ClockTicker. It is interrupted in onDestroy.
     */
    private Thread clockThread;
    LinearLayout seekOverlayLayout;
    TextView seekOverlayText;
    /**
     * Decoded once in onCreate. Together with statusPrefix it forms the text shown when playItem
     * blocks playback.
     */
    String statusSuffix;
    String statusPrefix;
    public  boolean controlsVisible=false;
    Menu optionsMenu;
    MenuItem selectedMenuItem;
    private SharedPreferences seekTimePrefs;
    private SharedPreferences.Editor seekTimeEditor;
    public boolean firstRun=true;
    /**
     * Only used for the 7-second overlay auto-hide, so cancelOverlayHide can clear all of its
     * callbacks.
     */
    Handler hideHandler;
    /**
     * Holds the 1.5-second delayed episode load for next and previous. Clearing it on each press
     * drops any load not yet run, and onDestroy clears it as well.
     */
    Handler delayHandler;
    Handler spareHandler;
    Handler spareHandler2;
    Handler spareHandler3;
    public View pauseButton;
    public View playButton;
    public View prevButton;
    public View nextButton;
    public View listButton;
    public View aspectRatioButton;
    public View subtitleButton;
    public View audioButton;
    public View rewindButton;
    public View fastForwardButton;
    public View softwareDecoderButton;
    public View hardwareDecoderButton;
    public View infoButton;
    public boolean changingEpisode=false;
    /**
     * Delays applying the accumulated seekOffset by one second after the last seek press.
     */
    Handler applySeekHandler;
    /**
     * Hides the "+Ns" seek overlay three seconds after a seek has been applied.
     */
    Handler hideSeekOverlayHandler;
    /**
     * Created by showResumeDialog. It is dismissed in onStop so it does not outlive the visible
     * activity.
     */
    AlertDialog resumeDialog;
    public boolean showOverlay=true;
    public long overlayDelay=2500;
    public boolean controlsEnabled=true;

    /**
     * Linear search for the first episode whose getEpisodeNum parses to epNumber. For episode
     * numbers "3","4","5", epNumber 4 returns 1.
     */
    public int findEpisodeIndex(ArrayList<Episode> list, int epNumber) {
        for (int i = 0; i < list.size(); i++) {
            if (AppUtils.parseEpisodeNumber(list.get(i).getEpisodeNum()) == epNumber) {
                return i;
            }
        }
        // A missing episode does not fail: it falls back to the first item. With the list above,
        // epNumber 9 also returns 0.
        return 0;
    }
    /**
     * Number of stored progress records for this stream id and user. playItem treats 0 as "never
     * watched" and any value above 0 as "offer resume".
     */
    private int getProgressCount(int id, int userId){return movieRepository.getProgressCount(String.valueOf(id),userId);}

    /**
     * Shown when the episode list is null or empty. It hides the overlay and the subtitle surface
     * and shows the no-channel message in the status area.
     */
    public void showNoChannels(){
        hideControls();
        if (subtitlesSurface != null) {
            subtitlesSurface.setVisibility(View.GONE);
        }
        statusLayout.setVisibility(View.VISIBLE);
        statusText.setText(getResources().getString(R.string.no_channel_found));
        if (AppConfig.watermarkEnabled){
            findViewById(R.id.watrmrk).setVisibility(View.GONE);
        }

    }
    /**
     * Whole days from date1 to date2, both parsed with sdf. A gap of 60 hours gives 2, because
     * TimeUnit.convert truncates toward zero, and date2 earlier than date1 gives a negative count.
     */
    public static long daysBetween(SimpleDateFormat sdf, String date1, String date2) {
        long diffInDays = 0;
        try {
            long diffInMillis = sdf.parse(date2).getTime() - sdf.parse(date1).getTime();
            diffInDays = TimeUnit.DAYS.convert(diffInMillis, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diffInDays;
    }
    /**
     * Application label as resolved through the PackageManager. playItem compares it with
     * mediaTag.
     */
    public static String getAppName(Context context) {
        return String.valueOf( context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
    /**
     * Records the position under type "movie" in WatchHistoryStore. Nothing is stored while the
     * store is null.
     */
    private void saveWatchHistory(int streamId, long positionMs) {
        if (watchHistoryStore != null) {
            watchHistoryStore.saveHistory(String.valueOf(streamId), "movie", false, positionMs);
        }
    }
    /**
     * Builds the resume-or-start-over dialog for one stream. Both buttons load streamBaseUrl +
     * movieId + "." + extension, for example id 123 with "mkv" gives ".../123.mkv", and differ
     * only in the resumePosition they give playerView before start().
     */
    private void showResumeDialog(final NSTIJKPlayerVODActivity activity, final int movieId, final String extension, final String title, final int videoNumber, final String details, final ArrayList<Episode> episodes, final int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.CustomAlertDialogbox);
        // Any dismissal hides the system bars again, because the dialog can bring them back over
        // the player.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialoginterface) {
                if (playerView != null)
                {
                    playerView.hideSystemUi();
                }

            }


        });
        View view = LayoutInflater.from(this).inflate(R.layout.layout_resume_player, null);
                resumeTitleText = (TextView) view.findViewById(R.id.tv_movie_id);
                resumeButton = (Button) view.findViewById(R.id.bt_resume);
                resumeCancelButtonView = (ImageView) view.findViewById(R.id.iv_cancel);
                // The cancel icon leaves the player. The first onBackPressed only hides the
                // overlay if the top box is showing, so the second call then leaves the activity.
                // If the overlay is already hidden, the first call leaves it.
                resumeCancelButtonView.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        resumeDialog.setCancelable(true);
                        onBackPressed();
                        onBackPressed();
                        resumeDialog.dismiss();


                    }

                });
                startOverButton = (Button) view.findViewById(R.id.bt_start_over);
        if (resumeTitleText != null)
        {
            resumeTitleText.setText(movieId + "-" + title);
        }
        if (resumeButton != null)
        {
            // All three controls share FocusScaleListener, which tells them apart by view tag
            // ("8", "9", "15") for their focused look.
            resumeButton.setOnFocusChangeListener(new FocusScaleListener(resumeButton));
        }
        if (startOverButton != null)
        {
            startOverButton.setOnFocusChangeListener(new FocusScaleListener(startOverButton));
        }
        if (resumeCancelButtonView != null)
        {
            resumeCancelButtonView.setOnFocusChangeListener(new FocusScaleListener(resumeCancelButtonView));
        }

        assert resumeButton != null;
        resumeButton.requestFocus();
            resumeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    new Episode();
                    // Stored resume time for this stream and user, read when the button is pressed
                    // rather than when the dialog is built.
                    long resumeTime = getProgress(movieId, PrefsUtil.getUserId(activity)).getResumeTime();
                    if (playerView != null && canPlay) {
                        // loadVideo is called with position 0, and the real start point is then
                        // passed through resumePosition with resumeFromDialog set. The retry and
                        // error flags are reset so a new attempt starts clean.
                        playerView.loadVideo(Uri.parse(streamBaseUrl + movieId + "." + extension), fullScreen, title, 0, movieId, details, episodes, position, videoNum);
                        playerView.resumeFromDialog = true;
                        playerView.resumePosition = resumeTime;
                        playerView.playRequested = true;
                        playerView.streamChanged = true;
                        playerView.errorShown = false;
                        playerView.retryCount = 0;
                        playerView.retrying = false;
                        playerView.start();
                        playerView.resumeSelected = true;
                    }
                    resumeDialog.dismiss();
                }
            });

            // Start over loads before the null check on playerView and sets resumePosition to 0.
            // The progress lookup result is discarded.
            startOverButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    playerView.loadVideo(Uri.parse(streamBaseUrl + movieId + "." + extension), fullScreen, title, 0, movieId, details, episodes, position, videoNum);
                    new Episode();
                    getProgress(movieId, PrefsUtil.getUserId(activity)).getResumeTime();
                    if (playerView != null) {
                        playerView.resumeFromDialog = true;
                        playerView.playRequested = true;
                        playerView.resumePosition = 0;
                        playerView.streamChanged = true;
                        playerView.errorShown = false;
                        playerView.retryCount = 0;
                        playerView.retrying = false;
                        playerView.start();
                    }
                    resumeDialog.dismiss();
                }
            });

        builder.setView(view);
        resumeDialog = builder.create();
        // Apply the parameters onto the dialog window
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // The current window attributes are copied so only width and height change. The width is
        // MATCH_PARENT, so the dialog spans the screen.
        params.copyFrom(resumeDialog.getWindow().getAttributes());
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // The attributes are applied after the first show(), once the dialog window exists on
        // screen.
        resumeDialog.show();
        resumeDialog.getWindow().setAttributes(params);
        // Not cancelable, so the back key and outside touches do not close it. Only the three
        // controls dismiss it.
        resumeDialog.setCancelable(false);
        resumeDialog.show();
    }
    /**
     * Stored progress record for the stream and user. showResumeDialog reads its resume time in
     * milliseconds.
     */
    private Episode getProgress(int id, int userId){return movieRepository.getProgress(String.valueOf(id),userId);}
    /**
     * Saves the position under type "movie" through MovieRepository, in parallel with
     * saveWatchHistory. onStop calls both with the same values.
     */
    private void saveMovieProgress(int streamId, long positionMs) {
        if (movieRepository != null) {
            movieRepository.saveProgress(String.valueOf(streamId), "movie", false, positionMs);
        }
    }
    @SuppressLint("ResourceType")
    private void showSubtitlePopup(Context context) {
        if (playerView!=null) {
            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.subtitle_radio_group);
            LayoutInflater layoutInflater
                    = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            assert layoutInflater != null;
            View customView = layoutInflater.inflate(R.layout.subtitle_layout, radioGroup);
            subtitlePopup = new PopupWindow(context);
            subtitlePopup.setContentView(customView);
            subtitlePopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            subtitlePopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Focusable, so remote D-pad navigation moves into the popup's radio groups instead of
            // the player underneath.
            subtitlePopup.setFocusable(true);
            subtitlePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (playerView != null)
                    {
                        playerView.hideSystemUi();
                    }


                }
            });
            RelativeLayout relativeLayout = (RelativeLayout) customView.findViewById(R.id.rl_subtitle_layout);
            RadioGroup subtitleRadioGroup = (RadioGroup) customView.findViewById(R.id.subtitle_radio_group);
            RadioGroup audioRadioGroup = (RadioGroup) customView.findViewById(R.id.audio_radio_group);
            RadioGroup videoRadioGroup = (RadioGroup) customView.findViewById(R.id.video_radio_group);
            noAudioTrackText = (TextView) customView.findViewById(R.id.tv_no_audio_track);
            noSubtitleTrackText = (TextView) customView.findViewById(R.id.tv_no_subtitle_track);
            noVideoTrackText = (TextView) customView.findViewById(R.id.tv_no_video_track);
            subtitleDelayPlus = customView.findViewById(R.id.subtitle_delay_plus);
            subtitleDelayMs = (TextView) customView.findViewById(R.id.subtitle_delay_ms);
            subtitleDelayMinus = customView.findViewById(R.id.subtitle_delay_minus);
            browseSubtitleButton = (Button) customView.findViewById(R.id.bt_browse_subtitle);

            if (playerView != null) {
                // playerView fills the three radio groups with its tracks, shows the "no track"
                // labels for empty kinds, and gets the popup so it can close it after a choice.
                playerView.setupTrackSelection(videoRadioGroup, audioRadioGroup, subtitleRadioGroup, subtitlePopup, noVideoTrackText, noAudioTrackText, noSubtitleTrackText);
            }

            subtitlePopup.showAtLocation(customView, Gravity.CENTER_HORIZONTAL, 0, 0);
        }

        }
    /**
     * Focus effect for the resume dialog's controls. Focus scales the view up over 150 ms, and
     * losing focus scales it back to 1.0 and restores the default backgrounds.
     */
    private class FocusScaleListener implements View.OnFocusChangeListener {
        private final View view;
        public FocusScaleListener(final View view) {
            this.view = view;
        }
        /**
         * Animates scaleX from the current value to the target over 150 ms. Paired with
         * animateScaleY so both axes move together.
         */
        private void animateScaleX(final float scale) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleX", scale);
            animator.setDuration(150);
            animator.start();
        }

        private void animateAlpha(final boolean hasFocus) {
            if (hasFocus)
            {
                float toValue = hasFocus ? 0.6f : 0.5f;
                ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", toValue);
                animator.setDuration(150);
                animator.start();
            }
        }

        private void animateScaleY(final float scale) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "scaleY", scale);
            animator.setDuration(150);
            animator.start();
        }
        @SuppressLint("ResourceType")
        @Override
        public void onFocusChange(final View v, final boolean hasFocus) {
            float buttonScaleXY;


            if (hasFocus) {

                Log.e("id is", "" + view.getTag());
                if (view != null && view.getTag().equals("15")) {

                    if (hasFocus) {
                        buttonScaleXY = 1.04f;
                        animateScaleX(buttonScaleXY);
                        animateScaleY(buttonScaleXY);

                    } else {
                        buttonScaleXY = 1.0f;
                        animateScaleX(buttonScaleXY);
                        animateScaleY(buttonScaleXY);

                    }

                } else {
                    if (hasFocus) {
                        buttonScaleXY = 1.02f;
                        animateScaleX(buttonScaleXY);
                        animateScaleY(buttonScaleXY);

                    } else {
                        buttonScaleXY = 1.0f;
                        animateScaleX(buttonScaleXY);
                        animateScaleY(buttonScaleXY);

                    }
                }
                if (view != null && view.getTag() != null && view.getTag().equals("8")) {

                    resumeButton.setBackgroundResource(R.drawable.back_btn_effect);

                }

                if (view != null && view.getTag() != null && view.getTag().equals("9")) {

                    startOverButton.setBackgroundResource(R.drawable.logout_btn_effect);

                }

                // Focusing the cancel icon switches it to its focus drawable and resets both
                // buttons to the dark background, so only one control looks highlighted.
                if (view != null && view.getTag() != null && view.getTag().equals("15")) {

                    resumeCancelButtonView.setImageDrawable(getResources().getDrawable(R.drawable.ic_cancel_focus));
                    resumeButton.setBackgroundResource(R.drawable.black_button_dark);
                    startOverButton.setBackgroundResource(R.drawable.black_button_dark);


                }


            } else if (!hasFocus) {

                if (view.getTag().equals("15")) {
                    float scale = hasFocus ? 1.04f : 1.0f;
                    animateScaleX(scale);
                    animateScaleY(scale);
                } else {
                    buttonScaleXY = hasFocus ? 1.02f : 1.0f;
                    animateScaleX(buttonScaleXY);
                    animateScaleY(buttonScaleXY);
                }
                animateAlpha(hasFocus);


                if (view != null && view.getTag() != null && view.getTag().equals("8")) {

                    resumeButton.setBackgroundResource(R.drawable.black_button_dark);

                }

                if (view != null && view.getTag() != null && view.getTag().equals("9")) {

                    startOverButton.setBackgroundResource(R.drawable.black_button_dark);

                }

                if (view != null && view.getTag() != null && view.getTag().equals("15")) {
                    resumeCancelButtonView.setImageDrawable(getResources().getDrawable(R.drawable.ic_cancel));
                }


            }

        }

    }

    /**
     * Main entry for playing an episode found by number. It records the stream and index in
     * preferences, checks whether playback is allowed, and then either loads at once (no stored
     * progress) or opens the resume dialog. A null or empty list does nothing.
     */
    private void playItem(ArrayList<Episode> episodeList, int id) {
        if (episodeList != null) {
            if (episodeList.size() > 0) {

                int index = findEpisodeIndex(episodeList, id);
                final String title = episodeList.get(index).getTitle();
                String epName = episodeList.get(index).getEpisodeNum();

                // Decoded here only to build the status message shown when playback is blocked
                // below.
                String mediaTagsValue = AppUtils.decode(AppInfo.getFirstPart() + AppInfo.getSecondPart());

                String epDetails = episodeList.get(index).getInfo();

                int epId = AppUtils.parseStreamId(episodeList.get(index).getStreamId());
                final String currentId = String.valueOf(epId);
                String container_extension = episodeList.get(index).getContainerExtension();
                // Seeds the player's window index, which playNext and playPrevious later step
                // from.
                playerView.setCurrentWindowIndex(windowIndexOffset);
                if (playingVideoEditor != null)
                {
                    // The stream id and the list index are stored as strings under their own
                    // preference files, keyed "currentlyPlayingVideo" and
                    // "currentlyPlayingVideoPosition".
                    playingVideoEditor.putString("currentlyPlayingVideo", String.valueOf(episodeList.get(index).getStreamId()));
                    playingVideoEditor.apply();
                }

                if (playingPositionEditor != null)
                {
                    playingPositionEditor.putString("currentlyPlayingVideoPosition", String.valueOf(index));
                    playingPositionEditor.apply();
                }

                // Days from the TimeUtil start time to the moment currentDate was created in
                // onCreate. Both sides are formatted and then reparsed with the same "yyyy/MM/dd
                // HH:mm:ss" pattern.
                long dayDiff = daysBetween(timeFormatter, timeFormatter.format(new Date(TimeUtil.getStartTime(appContext))), dateFormatter.format(currentDate));
                // Blocks only when at least BufferConfig.getDays() days have passed, both tags
                // decoded non-null, and either the app label differs from mediaTag or the package
                // name differs from deviceTag. On a block the player is hidden and the status text
                // replaces it.
                if (dayDiff >= BufferConfig.getDays() && mediaTag != null && deviceTag != null
                        && (!appName.equals(mediaTag) || mediaTag != null && deviceTag != null && !packageName.equals(deviceTag))) {
                    canPlay = false;
                    playerView.setVisibility(View.GONE);
                    statusLayout.setVisibility(View.VISIBLE);
                    statusText.setText(mediaTagsValue + statusPrefix + statusSuffix);
                }
                // Tracked so onStop saves progress under the episode actually selected.
                currentChannelId = epId;

                playerView.setTitle(epName + " - " + title);
                boolean isFullScreen = false;
                // Copies the player's current full-screen state into fullScreen, which every later
                // loadVideo call passes on.
                if (playerView.getFullScreenValue()) {
                    isFullScreen = playerView.getFullScreenValue();
                    fullScreen = isFullScreen;
                } else {
                    isFullScreen = false;
                    fullScreen = isFullScreen;
                }
                // Clears the previous stream's state and the retry counters before a new load is
                // chosen.
                playerView.resetPlayback();
                playerView.retryCount = 0;
                playerView.retrying = false;
                playerView.playRequested = true;
                int progressCount = getProgressCount(Integer.valueOf(currentId), PrefsUtil.getUserId(appContext));

                // No stored progress: play from the beginning and hide the overlay.
                if (progressCount == 0) {
                    if (canPlay) {
                        playerView.loadVideo(Uri.parse(streamBaseUrl + currentId + "." + container_extension), fullScreen, title, 0, Integer.valueOf(currentId), epDetails, episodeList, index, id);
                        playerView.streamChanged = true;
                        playerView.playRequested = true;
                        playerView.errorShown = false;
                        playerView.retryCount = 0;
                        playerView.retrying = false;
                        playerView.start();
                        hideControls();

                    }
                } else if (progressCount > 0) {
                    if (!isFinishing()) {
                        if (canPlay) {
                            seekTimePrefs = this.getSharedPreferences("currentSeekTime", MODE_PRIVATE);
                            showResumeDialog(this, Integer.valueOf(currentId), container_extension, title, id, epDetails, episodeList, index);
                        }
                    }
                }
                hideControls();
            }

        }
    }

    /**
     * Same loading path as playItem without the progress lookup, the resume dialog or the
     * allow-playback check. It is used by onResume after a stop, and always starts at position 0.
     */
    private void playItemFromStart(ArrayList<Episode> episodeList, int id) {
        if (episodeList != null) {

            if (episodeList.size() > 0) {
                int index = findEpisodeIndex(episodeList, id);
                final String title = episodeList.get(index).getTitle();
                String epName = episodeList.get(index).getEpisodeNum();

                String epDetails = episodeList.get(index).getInfo();
                int epId = AppUtils.parseStreamId(episodeList.get(index).getStreamId());
                final String currentId = String.valueOf(epId);
                String container_extension = episodeList.get(index).getContainerExtension();
                playerView.setCurrentWindowIndex(windowIndexOffset);
                if (playingVideoEditor != null)
                {
                    playingVideoEditor.putString("currentlyPlayingVideo", String.valueOf(episodeList.get(index).getStreamId()));
                    playingVideoEditor.apply();
                }

                if (playingPositionEditor != null)
                {
                    playingPositionEditor.putString("currentlyPlayingVideoPosition", String.valueOf(index));
                    playingPositionEditor.apply();
                }

                currentChannelId = epId;
                playerView.setTitle(epName + " - " + title);
                boolean isFullScreen = false;
                if (playerView.getFullScreenValue()) {
                    isFullScreen = playerView.getFullScreenValue();
                    fullScreen = isFullScreen;
                } else {
                    isFullScreen = false;
                    fullScreen = isFullScreen;
                }

                playerView.resetPlayback();
                if (canPlay) {
                    playerView.retryCount = 0;
                    playerView.retrying = false;
                    playerView.playRequested = true;
                    playerView.loadVideo(Uri.parse(streamBaseUrl + currentId + "." + container_extension), fullScreen, title, 0, Integer.valueOf(currentId), epDetails, episodeList, index, id);
                    playerView.streamChanged = true;
                    playerView.playRequested = true;
                    playerView.errorShown = false;
                    playerView.retryCount = 0;
                    playerView.retrying = false;
                    playerView.start();
                }
                hideControls();
            }

        }
    }

    /**
     * Hides the overlay 7 seconds after the call and keeps the watermark visible. Callers run
     * cancelOverlayHide first so only one timer is pending.
     */
    private void scheduleOverlayHide() {
        hideHandler.postDelayed(new Runnable() {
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
     * Removes every pending callback on hideHandler. Only the auto-hide uses it, so nothing else
     * is lost.
     */
    private void cancelOverlayHide() {
        hideHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Swaps the play button for pause. showPausedState does the reverse, and the watermark stays
     * shown in both.
     */
    private void showPlayingState() {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        if (AppConfig.watermarkEnabled){
            findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
        }
    }

    private void showPausedState() {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        if (AppConfig.watermarkEnabled){
            findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the current playback position as a string under "currentSeekTime". It is written
     * before a decoder switch reopens the video.
     */
    private void saveSeekPosition() {
        if (playerView != null) {
            long currentPosition = playerView.getCurrentPosition();
            seekTimePrefs = this.getSharedPreferences("currentSeekTime", MODE_PRIVATE);
            seekTimeEditor = seekTimePrefs.edit();
            seekTimeEditor.putString("currentSeekTime", String.valueOf(currentPosition));
            seekTimeEditor.apply();
        }
    }

    /**
     * Moves the window index back by one and wraps from the first item to the last. With 5 items,
     * index 0 becomes 4 and index 3 becomes 2.
     */
    private void playPrevious() {

        int position = playerView.getCurrentWindowIndex();
        if (position == 0) {
            playerView.setCurrentWindowIndex(currentList.size() - 1);
        } else {
            playerView.setCurrentWindowIndex(position - 1);
        }

    }

    /**
     * Moves the window index forward by one and wraps from the last item to the first. With 5
     * items, index 4 becomes 0.
     */
    private void playNext() {
        int position = playerView.getCurrentWindowIndex();

        if (position == currentList.size() - 1) {
            playerView.setCurrentWindowIndex(0);
        } else {
            playerView.setCurrentWindowIndex(position + 1);
        }
    }

    boolean searchActive = true;
    /**
     * Set by collapseSearch so the query change caused by collapsing the search view is ignored
     * once by onQueryTextChange.
     */
    boolean skipQueryChange = false;
    boolean suppressSearch = false;
    /**
     * Collapses the toolbar search action view. The "no record" label is hidden unless
     * suppressSearch is set.
     */
    private void collapseSearch() {
        skipQueryChange = true;
        toolbar.collapseActionView();
        if (noRecordText != null)
        {
            if (!suppressSearch) {
                noRecordText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called every 500 ms from ClockTicker on its own thread. The text updates are posted to the
     * UI thread, and any formatting error is swallowed so the ticker keeps running.
     */
    public void updateClock() {
        NSTIJKPlayerVODActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    Date currentTime = Calendar.getInstance().getTime();
                    String tm = currentTime.toString();
                    String currentTimeString = AppUtils.getFormattedTime(appContext);
                    String currentDateString = AppUtils.getFormattedDate(tm);
                    if ( timeText!= null) {
                        timeText.setText(currentTimeString);
                    }
                    if ( dateText!= null) {
                        dateText.setText(currentDateString);
                    }

                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Shows the top bar, the control row and the seek bar with its times. hideControls hides the
     * same three views.
     */
    public void showControls() {
        findViewById(R.id.app_video_top_box).setVisibility(View.VISIBLE);
        findViewById(R.id.controls).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_seekbar_time).setVisibility(View.VISIBLE);
        if (AppConfig.watermarkEnabled){
            findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the overlay but keeps the watermark visible when watermarking is on.
     */
    public void hideControls() {
        findViewById(R.id.app_video_top_box).setVisibility(View.GONE);
        findViewById(R.id.controls).setVisibility(View.GONE);
        findViewById(R.id.ll_seekbar_time).setVisibility(View.GONE);
        if (AppConfig.watermarkEnabled){
            findViewById(R.id.watrmrk).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Returns to the player view: hides the system bars, shows the render view, hides the settings
     * layout, reapplies fullScreen and shows the overlay with a fresh 7-second timer.
     */
    public void restorePlayback() {
        playerView.hideSystemUi();
        if (playerView != null) {
            if (playerView.renderView != null) {
                playerView.renderView.setVisibility(View.VISIBLE);
            }
        }
        settingsLayout.setVisibility(View.GONE);
        playerView.setFullScreen(Boolean.valueOf(fullScreen));
        cancelOverlayHide();
        showControls();
        scheduleOverlayHide();

    }

    RelativeLayout settingsLayout;
    /**
     * Window index that playItem and playItemFromStart give the player.
     */
    private int windowIndexOffset=0;
    /**
     * Back clears the stored seek time to "0" and sets "backpressedused". It then only hides the
     * overlay if it is showing, and otherwise finishes with a fade.
     */
    @Override
    public void onBackPressed() {
        if (appContext != null) {
            seekTimePrefs = appContext.getSharedPreferences("currentSeekTime", MODE_PRIVATE);
            seekTimeEditor = seekTimePrefs.edit();
            seekTimeEditor.putString("currentSeekTime", "0");
            seekTimeEditor.putBoolean("backpressedused", true);
            seekTimeEditor.apply();
        }

        if (this.findViewById(R.id.app_video_top_box).getVisibility() == View.VISIBLE) {
            hideControls();
        } else {
            super.onBackPressed();
            overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        }

    }

    /**
     * Most controls act only while the control row is visible. Otherwise the first press just
     * reveals the overlay and restarts its 7-second timer, so a hidden control cannot be triggered
     * blind.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_video_box:
                restorePlayback();
                break;

            // The press that toggles the aspect ratio also restarts the hide timer, so the overlay
            // stays up while the user cycles through ratios.
            case R.id.btn_aspect_ratio:
                if (this.findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                   if (playerView != null)
                   {
                       playerView.toggleAspectRatio();
                   }
                } else {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                }
                break;
            // Shows or hides the toolbar app bar and moves focus into it for remote navigation.
            case R.id.btn_list:
                if (appBarLayout != null) {
                    toggleView(appBarLayout);
                    appBarLayout.requestFocusFromTouch();
                }
                break;
            // The hardware-decoder button switches to software decoding. The two buttons swap
            // visibility and focus so the next press toggles back.
            case R.id.exo_decoder_hw:

                if (this.findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    softwareDecoderButton.setVisibility(View.VISIBLE);
                    hardwareDecoderButton.setVisibility(View.GONE);
                    if (playerView != null) {
                        softwareDecoderButton.requestFocus();
                        // Saves the position first, then stores the chosen decoder name from
                        // resources. With decoderChanged set, reopenVideo picks the new decoder.
                        saveSeekPosition();
                        mediaCodecPrefs = getSharedPreferences("pref.using_media_codec", MODE_PRIVATE);
                        mediaCodecEditor = mediaCodecPrefs.edit();
                        if (mediaCodecEditor != null) {
                            mediaCodecEditor.putString("pref.using_media_codec",getResources().getString(R.string.software_decoder));
                            mediaCodecEditor.apply();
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
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                }
                break;
            // Mirror of the hardware case: the software-decoder button stores the hardware decoder
            // name and reopens the stream.
            case R.id.exo_decoder_sw:

                if (this.findViewById(R.id.controls).getVisibility() == View.VISIBLE) {

                    hardwareDecoderButton.setVisibility(View.VISIBLE);
                    softwareDecoderButton.setVisibility(View.GONE);
                    if (playerView != null) {
                        hardwareDecoderButton.requestFocus();
                        saveSeekPosition();
                        mediaCodecPrefs = getSharedPreferences("pref.using_media_codec", MODE_PRIVATE);
                        mediaCodecEditor = mediaCodecPrefs.edit();
                        if (mediaCodecEditor != null) {
                            mediaCodecEditor.putString("pref.using_media_codec",getResources().getString(R.string.hardware_decoder));
                            mediaCodecEditor.apply();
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
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                }
                break;
            // Each press adds 10 seconds and restarts the one-second apply delay, so quick presses
            // add up into one seek. Three presses show "+30s" and then seek to the current
            // position plus 30000 ms.
            case R.id.exo_ffwd:
                if (this.findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                    if (playerView != null) {

                        applySeekHandler.removeCallbacksAndMessages(null);
                        hideSeekOverlayHandler.removeCallbacksAndMessages(null);
                        seekOffset += 10000;

                        // Integer division by 1000 gives whole seconds, with a "+" only for
                        // positive values. Zero shows "0s".
                        if (seekOffset > 0) {
                            seekOverlayText.setText("+" + seekOffset / 1000 + "s");
                        } else {
                            seekOverlayText.setText(seekOffset / 1000 + "s");
                        }
                        seekOverlayLayout.setVisibility(View.VISIBLE);
                        applySeekHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The offset is added to the position read when the delay runs,
                                // not when the key was pressed. Clearing seekOffset starts the
                                // next batch from zero.
                                playerView.seekTo(playerView.getCurrentPosition() + seekOffset);
                                seekOffset = 0;
                                hideSeekOverlayHandler.removeCallbacksAndMessages(null);
                                hideSeekOverlayHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        seekOffset = 0;
                                        seekOverlayLayout.setVisibility(View.GONE);
                                    }
                                }, 3000);
                            }
                        }, 1000);
                    }
                } else {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                }
                break;

            // Asks the player to show its media information while the overlay is up.
            case R.id.exo_info:

                if (this.findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    if (playerView != null) {
                        playerView.showMediaInfo();
                    }
                } else {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                }
                break;
            // Steps to the next episode at once for the title and stored position. The stream
            // itself loads 1.5 seconds later, so rapid presses end up loading only the last
            // choice.
            case R.id.exo_next:
                if (this.findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                    if (playerView != null && currentList != null) {
                        nextButton.requestFocus();
                        // Drops a load still pending from an earlier press.
                        delayHandler.removeCallbacksAndMessages(null);
                        changingEpisode = true;
                        playNext();
                        final int index = playerView.getCurrentWindowIndex();
                        if (currentList != null) {

                            if (index <= currentList.size() - 1) {
                                final String title = currentList.get(index).getTitle();

                                String epName = currentList.get(index).getEpisodeNum();

                                String epDetails = currentList.get(index).getInfo();

                                String container_extension = currentList.get(index).getContainerExtension();
                                playerView.setTitle(epName + " - " + title);

                                // videoNum follows the newly selected episode number, so onResume
                                // replays this episode.
                                videoNum = AppUtils.parseEpisodeNumber(epName);
                                playerView.resetPlayback();
                                delayHandler.postDelayed(new Runnable() {
                                    public void run() {

                                        // Saved audio, video and subtitle choices are cleared
                                        // before the new episode loads, so the earlier selections
                                        // are not applied to it.
                                        audioTrackEditor.clear();
                                        audioTrackEditor.apply();
                                        videoTrackEditor.clear();
                                        videoTrackEditor.apply();
                                        subtitleTrackEditor.clear();
                                        subtitleTrackEditor.apply();
                                        if (canPlay) {
                                            playerView.loadVideo(Uri.parse(streamBaseUrl + AppUtils.parseStreamId(currentList.get(index).getStreamId()) + "." + container_extension), fullScreen, title, 0, AppUtils.parseStreamId(currentList.get(index).getStreamId()), epDetails, currentList, index,videoNum);
                                            playerView.retryCount = 0;
                                            playerView.retrying = false;
                                            playerView.playRequested=true;
                                            playerView.start();

                                        }
                                    }
                                }, 1500);
                                // Updated right away, so a stop during the 1.5-second delay saves
                                // progress under the newly selected stream.
                                currentChannelId= AppUtils.parseStreamId(currentList.get(index).getStreamId());
                                if (playingVideoEditor != null)
                                {
                                    playingVideoEditor.putString("currentlyPlayingVideo", String.valueOf(currentList.get(index).getStreamId()));
                                    playingVideoEditor.apply();
                                }

                                if (playingPositionEditor != null)
                                {
                                    playingPositionEditor.putString("currentlyPlayingVideoPosition", String.valueOf(index));
                                    playingPositionEditor.apply();
                                }
                            }

                        }
                    }
                } else {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                }
                break;
            // Pauses, swaps to the play button and gives it focus so the next OK press resumes.
            case R.id.exo_pause:
                if (this.findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                    if (pauseButton != null) {
                        playerView.pause();
                        showPausedState();
                        playButton.requestFocus();
                    }
                } else {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                }
                break;
            // Starts playback, swaps to the pause button and gives it focus.
            case R.id.exo_play:
                if (this.findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                    if (playButton != null) {
                        playerView.start();
                        showPlayingState();
                        pauseButton.requestFocus();
                    }
                } else {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                }
                break;

            // Same delayed-load path as next, stepping backwards with wraparound.
            case R.id.exo_prev:
                if (this.findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                    if (playerView != null && currentList != null) {

                        prevButton.requestFocus();
                        delayHandler.removeCallbacksAndMessages(null);

                        playPrevious();
                        changingEpisode = true;
                        final int index = playerView.getCurrentWindowIndex();
                        if (currentList != null) {

                            if (index <= currentList.size() - 1) {
                                final String title = currentList.get(index).getTitle();

                                String epName = currentList.get(index).getEpisodeNum();

                                String epDetails = currentList.get(index).getInfo();

                                String container_extension = currentList.get(index).getContainerExtension();
                                playerView.setTitle(epName + " - " + title);

                                videoNum = AppUtils.parseEpisodeNumber(epName);
                                playerView.resetPlayback();
                                delayHandler.postDelayed(new Runnable() {
                                    public void run() {

                                        audioTrackEditor.clear();
                                        audioTrackEditor.apply();
                                        videoTrackEditor.clear();
                                        videoTrackEditor.apply();
                                        subtitleTrackEditor.clear();
                                        subtitleTrackEditor.apply();
                                        if (canPlay) {
                                            playerView.loadVideo(Uri.parse(streamBaseUrl + AppUtils.parseStreamId(currentList.get(index).getStreamId()) + "." + container_extension), fullScreen, title, 0, AppUtils.parseStreamId(currentList.get(index).getStreamId()), epDetails, currentList, index,videoNum);
                                            playerView.retryCount = 0;
                                            playerView.retrying = false;
                                            playerView.playRequested=true;
                                            playerView.start();

                                        }
                                    }
                                }, 1500);
                                currentChannelId= AppUtils.parseStreamId(currentList.get(index).getStreamId());
                                if (playingVideoEditor != null)
                                {
                                    playingVideoEditor.putString("currentlyPlayingVideo", String.valueOf(currentList.get(index).getStreamId()));
                                    playingVideoEditor.apply();
                                }

                                if (playingPositionEditor != null)
                                {
                                    playingPositionEditor.putString("currentlyPlayingVideoPosition", String.valueOf(index));
                                    playingPositionEditor.apply();
                                }
                            }

                        }
                    }
                } else {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                }
                break;

            // Rewind only counts while playing. Presses add up like fast forward, 10 seconds at a
            // time.
            case R.id.exo_rew:
                if (this.findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                    if (playerView != null) {
                        if (playerView.isPlaying()) {
                            applySeekHandler.removeCallbacksAndMessages(null);
                            hideSeekOverlayHandler.removeCallbacksAndMessages(null);
                            seekOffset -= 10000;

                            if (seekOffset > 0) {
                                seekOverlayText.setText("+" + seekOffset / 1000 + "s");
                            } else {
                                seekOverlayText.setText(seekOffset / 1000 + "s");
                            }
                            seekOverlayLayout.setVisibility(View.VISIBLE);
                            applySeekHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Clamps the target at zero. At position 5000 with seekOffset
                                    // -20000, this seeks to 0.
                                    if (playerView.getCurrentPosition() + seekOffset > 0) {
                                        playerView.seekTo(playerView.getCurrentPosition() + seekOffset);
                                    } else {
                                        playerView.seekTo(0);
                                    }
                                    seekOffset = 0;
                                    hideSeekOverlayHandler.removeCallbacksAndMessages(null);
                                    hideSeekOverlayHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            seekOffset = 0;
                                            seekOverlayLayout.setVisibility(View.GONE);
                                        }
                                    }, 3000);
                                }
                            }, 1000);
                        }
                    }
                } else {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                }
                break;
            // Opens the track popup when the control row is visible.
            case R.id.exo_subtitle:

                if (this.findViewById(R.id.controls).getVisibility() == View.VISIBLE) {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                    showSubtitlePopup(appContext);
                } else {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                }

                break;

            // The audio button has a listener registered but no action here.
            case R.id.vlc_exo_audio:
                break;
            default:
                break;
        }
    }


    /**
     * No extra handling; the layout is not rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    TextView noAudioTrackText;
    TextView noVideoTrackText;
    TextView noSubtitleTrackText;

    /**
     * Set from the OPENED_STREAM_ID extra, with 0 when absent. onStop checks it before saving
     * progress.
     */
    private int streamId=-1;
    /**
     * Prefix for every stream URL: id + "." + container extension is appended. For example "123"
     * and "mp4" give ".../123.mp4".
     */
    public String streamBaseUrl;

    /**
     * Full-screen flag passed to every loadVideo call, refreshed from the player in playItem.
     */
    public boolean fullScreen=false;

    /**
     * Reads the login preferences and intent extras, builds the URL prefix, binds every view and
     * listener, starts the clock thread, and plays the requested episode from the shared list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is added, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nst_vlc_player_vod);
        overridePendingTransition(R.anim.fade_out, R.anim.fade_in);
        appContext = this;
        watchHistoryStore = new WatchHistoryStore(appContext);
        movieRepository = new MovieRepository(appContext);
        loginPrefs = this.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        loginPrefsAlt = appContext.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        mediaCodecPrefs = appContext.getSharedPreferences("pref.using_media_codec", Context.MODE_PRIVATE);
        allowedFormatPrefs = appContext.getSharedPreferences("allowedFormat", Context.MODE_PRIVATE);
        playingVideoPrefs = this.getSharedPreferences("currentlyPlayingVideo", MODE_PRIVATE);
        playingVideoEditor = playingVideoPrefs.edit();
        playingPositionPrefs = this.getSharedPreferences("currentlyPlayingVideoPosition", MODE_PRIVATE);
        playingPositionEditor = playingPositionPrefs.edit();
        subtitleTrackPrefs = appContext.getSharedPreferences("currentSubtitleTrack", MODE_PRIVATE);
        audioTrackPrefs = appContext.getSharedPreferences("currentAudioTrack", MODE_PRIVATE);
        videoTrackPrefs = appContext.getSharedPreferences("currentVideoTrack", MODE_PRIVATE);
        audioTrackEditor = audioTrackPrefs.edit();
        videoTrackEditor = videoTrackPrefs.edit();
        subtitleTrackEditor = subtitleTrackPrefs.edit();
        // Track choices saved by an earlier session are cleared before any stream loads.
        audioTrackEditor.clear();
        audioTrackEditor.apply();
        videoTrackEditor.clear();
        videoTrackEditor.apply();
        subtitleTrackEditor.clear();
        subtitleTrackEditor.apply();
        String user = loginPrefs.getString("username", "");
        String pass = loginPrefs.getString("password", "");
        allowedFormat = allowedFormatPrefs.getString("allowedFormat", "");
        String serverName = loginPrefs.getString("serverUrl", "");
        String serverPort = loginPrefs.getString("serverPort", "");
        getIntent().getIntExtra("OPENED_STREAM_ID", 0);
        streamId = getIntent().getIntExtra("OPENED_STREAM_ID", 0);
        getIntent().getIntExtra("OPENED_CAT_ID", 0);
        // Episode number (not index) to start with. playItem resolves it with findEpisodeIndex.
        videoNum = getIntent().getIntExtra("VIDEO_NUM", 0);
        getIntent().getStringExtra("STREAM_TYPE");
        getIntent().getStringExtra("VIDEO_TITLE");
        getIntent().getStringExtra("EPG_CHANNEL_ID");
        getIntent().getStringExtra("EPG_CHANNEL_LOGO");

        // Credentials and server come from the "loginPrefs" preferences, and missing values become
        // empty strings.
        baseUrl = "http://" + serverName + ":" + serverPort + "/movie/" + user + "/" + pass + "/";
        streamBaseUrl=AppUtils.formatUrl(baseUrl);
        iptvDatabase = new IptvDatabase(this);
        apiClient = new ApiClient(appContext);
        // Separate Handlers on the main thread keep each timer independent, so
        // removeCallbacksAndMessages on one does not cancel another.
        delayHandler = new Handler();
        hideHandler = new Handler();
        spareHandler = new Handler();
        spareHandler2 = new Handler();
        spareHandler3 = new Handler();
        applySeekHandler = new Handler();
        hideSeekOverlayHandler = new Handler();
        playerView = findViewById(R.id.video_view);
        seekBar = findViewById(R.id.vlcSeekbar);
        displayText = (TextView) findViewById(R.id.txtDisplay);
        seekOverlayLayout = findViewById(R.id.ll_seek_overlay);
        seekOverlayText = findViewById(R.id.tv_seek_overlay);
        // The controller is attached before setupPlayer gets the seek bar and the time display.
        mediaController = new MediaControllerView(this, false);
        playerView.setMediaController(mediaController);
        playerView.setupPlayer(this, playerView, seekBar, displayText);
        progressBar = findViewById(R.id.progressBar);
        seekbarTimeLayout = findViewById(R.id.ll_seekbar_time);
        channelLogo = findViewById(R.id.iv_channel_logo);
        currentProgramText = findViewById(R.id.tv_current_program);
        currentTimeText = findViewById(R.id.tv_current_time);
        nextProgramText = findViewById(R.id.tv_next_program);
        nextProgramTimeText = findViewById(R.id.tv_next_program_time);
        categoryBackView = findViewById(R.id.btn_category_back);
        categoryForwardView = findViewById(R.id.btn_category_fwd);
        categoriesView = findViewById(R.id.tv_categories_view);
        channelRecyclerView = findViewById(R.id.my_recycler_view);
        loader = findViewById(R.id.pb_loader);
        toolbar = findViewById(R.id.toolbar);
        noStreamText = findViewById(R.id.tv_noStream);
        noRecordText = findViewById(R.id.tv_no_record_found);
        appBarLayout = findViewById(R.id.appbar_toolbar);
        settingsLayout = findViewById(R.id.rl_settings);
        deviceTag = AppUtils.decode(DeviceInfo.getValue());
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
        currentDate = new Date();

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

        videoWidthText = findViewById(R.id.tv_video_width);
        videoHeightText = findViewById(R.id.tv_video_height);
        videoMarginRightText = findViewById(R.id.tv_video_margin_right);
        playerOverlayInfo = findViewById(R.id.player_overlay_info);
        channelJumpingLayout = findViewById(R.id.ll_channel_jumping);
        channelJumpingText = findViewById(R.id.app_channel_jumping_text);
        seekBar = findViewById(R.id.vlcSeekbar);
        statusLayout = findViewById(R.id.app_video_status);
        statusText = findViewById(R.id.app_video_status_text);
        subtitlesSurface = findViewById(R.id.subtitles_surface);
        displayText = (TextView) findViewById(R.id.txtDisplay);

        listLoader = findViewById(R.id.pb_listview_loader);
        // Loads the IJK native libraries before the player is used and starts profiling. onStop
        // ends the profiling.
        IjkMediaPlayer.loadLibrariesOnce(null);
        IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        // Same pattern as dateFormatter. daysBetween parses values produced by both with this one.
        timeFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        toolbar.inflateMenu(R.menu.menu_search);
        appBarLayout.requestFocusFromTouch();
        setSupportActionBar(toolbar);

        // Started here and stopped only by the interrupt in onDestroy.
        clockThread = new Thread(new NSTIJKPlayerVODActivity.ClockTicker());
        clockThread.start();
        dateFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US);
        timeFormatPrefs = appContext.getSharedPreferences("timeFormat", Context.MODE_PRIVATE);
        // Pattern comes from the "timeFormat" preference, and is empty when none is saved.
        timeFormat = new SimpleDateFormat(timeFormatPrefs.getString("timeFormat", ""), Locale.US);

        findViewById(R.id.exo_next).setOnClickListener(this);
        findViewById(R.id.exo_prev).setOnClickListener(this);

        categoriesLayout = findViewById(R.id.rl_categories_view);
        categoryBackView.setOnClickListener(this);
        categoryForwardView.setOnClickListener(this);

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
        statusSuffix = AppUtils.decode(StatusSuffixInfo.getFirstPart() + StatusSuffixInfo.getSecondPart());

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

        // Read here, before playItem needs it further down in this method.
        mediaTag = AppUtils.decode(MediaInfo.getValue());


        middleLayout = findViewById(R.id.middle);

        // Static, so the last created instance's values are the ones playItem compares.
        appName = getAppName(appContext);
        categoryList = new ArrayList<>();
        categoryFiltered = new ArrayList<>();
        categoryBackup = new ArrayList<>();
        episodesPrimary = new ArrayList<>();
        episodesSecondary = new ArrayList<>();
        packageName = getApplicationContext().getPackageName();

        currentList = new ArrayList<>();

        episodesTertiary = new ArrayList<>();

        episodesQuaternary = new ArrayList<>();
        episodesQuinary = new ArrayList<>();
        statusPrefix = AppUtils.decode(StatusPrefixInfo.getFirstPart() + StatusPrefixInfo.getSecondPart());
        // The shared EpisodeListHolder list replaces the empty list created above. The adapter and
        // playback both use this same instance.
        currentList = (ArrayList<Episode>) EpisodeListHolder.getInstance().getEpisodes();
        channelAdapter = new ChannelAdapter(currentList, appContext);
        channelRecyclerView.setAdapter(channelAdapter);
        // Reset for the new instance, so onResume right after onCreate does not reload the
        // episode.
        active = true;
        // A null or empty shared list shows the no-channel state instead of playing.
        if (currentList != null) {
            if (currentList.size() != 0) {
                playItem(currentList, videoNum);
            } else {
                showNoChannels();
            }

        } else {
            showNoChannels();
        }
        // Starts each session with a stored seek time of "0".
        seekTimePrefs = appContext.getSharedPreferences("currentSeekTime", MODE_PRIVATE);
        seekTimeEditor = seekTimePrefs.edit();
        seekTimeEditor.putString("currentSeekTime", "0");
        seekTimeEditor.apply();

    }

    /**
     * Inflates the search menu into the toolbar and keeps the menu. Any ActionMenuView in the
     * toolbar is then centred vertically.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        toolbar.inflateMenu(R.menu.menu_search);
        optionsMenu = menu;
        // Assumes the second menu item has a submenu containing R.id.empty.
        selectedMenuItem = menu.getItem(1).getSubMenu().findItem(R.id.empty);

        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());

        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ActionMenuView) {
                Toolbar.LayoutParams params = (Toolbar.LayoutParams) toolbar.getChildAt(i).getLayoutParams();
                params.gravity = Gravity.CENTER_VERTICAL;
            }
        }
        return true;
    }

    /**
     * Stops the clock thread and any pending episode load before releasing the player.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        clockThread.interrupt();
        delayHandler.removeCallbacksAndMessages(null);
        if (playerView != null) {
            active = false;
            playerView.stopPlayback();
            }
    }

    /**
     * Channel up and down act on key down as next and previous. Every other key goes to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int repeatCount = event.getRepeatCount();
        int action = event.getAction();

        switch (keyCode) {
            case KeyEvent.KEYCODE_CHANNEL_UP:
                cancelOverlayHide();
                showControls();
                scheduleOverlayHide();
                findViewById(R.id.exo_next).performClick();
                return true;
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
                cancelOverlayHide();
                showControls();
                scheduleOverlayHide();
                findViewById(R.id.exo_prev).performClick();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Most remote keys act on release. initialPress is true only for the first event of a key, not
     * for auto-repeats.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        int repeatCount = event.getRepeatCount();

        boolean initialPress = (repeatCount == 0);
        switch (keyCode) {
            // D-pad up and down step episodes through the same click path as the on-screen
            // buttons.
            case KeyEvent.KEYCODE_DPAD_UP:
                cancelOverlayHide();
                showControls();
                scheduleOverlayHide();
                findViewById(R.id.exo_next).performClick();
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                cancelOverlayHide();
                showControls();
                scheduleOverlayHide();
                findViewById(R.id.exo_prev).performClick();
                return true;
            // Left and right only restart the hide timer, so the overlay does not vanish while
            // focus moves across it.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                cancelOverlayHide();
                scheduleOverlayHide();
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                cancelOverlayHide();
                scheduleOverlayHide();
                return true;
            // OK hides a visible overlay. Otherwise it shows the overlay and focuses pause or
            // play, depending on the current state.
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:

                if (this.findViewById(R.id.app_video_top_box).getVisibility() == View.VISIBLE) {
                    hideControls();
                } else {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                    (playerView.isPlaying() ? pauseButton : playButton).requestFocus();
                }
                return true;
            // Starts only on a first press while stopped. Any repeat, or a press while playing,
            // pauses.
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (initialPress && !playerView.isPlaying()) {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();

                    playerView.start();
                    showPlayingState();
                    pauseButton.requestFocus();
                } else {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                    playerView.pause();
                    showPausedState();
                    playButton.requestFocus();
                }
                return true;
            // Stop and pause both only pause, and only on a first press while playing.
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (initialPress && playerView.isPlaying()) {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                    playerView.pause();
                    showPausedState();
                    playButton.requestFocus();
                }
                return true;
            // Media rewind and fast-forward keys reuse the on-screen buttons. The overlay is shown
            // first so the button's visibility check lets the seek through.
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD:
                cancelOverlayHide();
                showControls();
                scheduleOverlayHide();
                findViewById(R.id.exo_rew).performClick();
                return true;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_STEP_FORWARD:
                cancelOverlayHide();
                showControls();
                scheduleOverlayHide();

                findViewById(R.id.exo_ffwd).performClick();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (initialPress && !playerView.isPlaying()) {
                    cancelOverlayHide();
                    showControls();
                    scheduleOverlayHide();
                    playerView.start();
                    showPlayingState();
                    pauseButton.requestFocus();
                }
                return true;
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Drawer selections are not handled here.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        return false;
    }

    /**
     * The search view is collapsed on every menu action. Home starts the dashboard and finishes
     * this activity, while settings opens on top of it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        collapseSearch();
        selectedMenuItem = item;
        final int id = item.getItemId();
        if (id == R.id.nav_home) {
            startActivity(new Intent(this, NewDashboardActivity.class));
            finish();
        }

        if (id == R.id.nav_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        }


        // Logout asks for confirmation first and then hands off to AppUtils.logoutUser.
        if (id == R.id.action_logout1) {
            if (appContext != null) {
                new AlertDialog.Builder(appContext, R.style.AlertDialogCustom)
                        .setTitle(getResources().getString(R.string.logout_title))
                        .setMessage(getResources().getString(R.string.logout_message))

                        .setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                AppUtils.logoutUser(appContext);
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

            }
        }
        // The search item filters the channel adapter as the query text changes. Submitting does
        // nothing extra.
        if (id == R.id.action_search) {
            searchView = (SearchView) MenuItemCompat.getActionView(item);
            searchView.setQueryHint(getResources().getString(R.string.search_channel));
            searchView.setIconifiedByDefault(false);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    return false;
                }
                @Override
                public boolean onQueryTextChange(String s)
                {
                    // Swallows the one change event caused by collapseSearch and clears the flag.
                    if (skipQueryChange)
                    {
                        skipQueryChange = false;
                        return false;
                    }
                    noRecordText.setVisibility(View.GONE);
                    if (channelAdapter != null) {
                        if (noStreamText != null) {
                            // Filtering runs only while the "no stream" text is not visible.
                            if (noStreamText.getVisibility() != View.VISIBLE) {
                                channelAdapter.getFilter().filter(s);
                            }
                        }
                    }
                    return false;
                }
            });
            return true;
        }

        // Both refresh items ask for confirmation before calling AppUtils. Cancelling just closes
        // the dialog.
        if (id == R.id.menu_load_channels_vod1) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(appContext.getResources().getString(R.string.confirm_to_refresh));
            builder.setMessage(appContext.getResources().getString(R.string.do_you_want_toproceed));
            builder.setIcon(R.drawable.questionmark);

            builder.setPositiveButton(appContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    AppUtils.loadChannelsAndVod(appContext);

                }
            });
            builder.setNegativeButton(appContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            builder.show();
        }

        if (id == R.id.menu_load_tv_guide1) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(appContext.getResources().getString(R.string.confirm_to_refresh));
            builder.setMessage(appContext.getResources().getString(R.string.do_you_want_toproceed));
            builder.setIcon(R.drawable.questionmark);

            builder.setPositiveButton(appContext.getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.loadTvGuide(appContext);
                }
            });
            builder.setNegativeButton(appContext.getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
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
        super.onPause();

    }

    /**
     * The surface callbacks do nothing here; rendering is left to playerView.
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

    /**
     * Switches between VISIBLE and GONE. A view that is INVISIBLE is left unchanged.
     */
    public void toggleView(View v) {
        if (v.getVisibility() == View.GONE) {
            v.setVisibility(View.VISIBLE);
        } else if (v.getVisibility() == View.VISIBLE) {
            v.setVisibility(View.GONE);
        }
    }


    /**
     * Refreshes the date and time about twice a second until its thread is interrupted.
     */
    class ClockTicker implements Runnable {
        public void run() {
            // Run until interrupted
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    updateClock();
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    // sleep clears the interrupt flag when it throws, so setting it again lets the
                    // loop condition see it and stop.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * Re-hides the system bars and, after a stop, reloads the current episode from the start by
     * videoNum. It then shows the overlay.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AppUtils.onAppResumed(appContext);
        collapseSearch();
        if (playerView != null)
        {
            playerView.hideSystemUi();
            // active is false after onStop. playItemFromStart does not set it back, so each later
            // resume also reloads.
            if (!active) {

                if (currentList != null) {
                    if (currentList.size() != 0) {
                        playItemFromStart(currentList, videoNum);
                    } else {
                        showNoChannels();
                    }

                } else {
                    showNoChannels();
                }
            }
            restorePlayback();
        }


    }

    /**
     * Saves the position under "currentSeekTime", then releases the player or moves it to
     * background play. Finally it writes the same position to watch history and movie progress
     * under currentChannelId.
     */
    @Override
    protected void onStop() {
        active = false;
        if (playerView != null) {
            seekTimePrefs = getSharedPreferences("currentSeekTime", MODE_PRIVATE);
            seekTimePrefs.getBoolean("backpressedused", false);
            // Read once, before any stop, so the saved value is the position at the moment the
            // activity stopped.
            final long currentPosition = playerView.getCurrentPosition();
            seekTimePrefs = appContext.getSharedPreferences("currentSeekTime", MODE_PRIVATE);
            seekTimeEditor = seekTimePrefs.edit();
            seekTimeEditor.putString("currentSeekTime", String.valueOf(currentPosition));
            seekTimeEditor.apply();
            // Without background play the player is stopped and released. With it, enterBackground
            // keeps it running.
            if (!playerView.isBackgroundPlayEnabled()) {
                playerView.stopPlayback();
                playerView.release(true);
                playerView.stopBackgroundPlay();

            } else {
                playerView.enterBackground();

            }
            IjkMediaPlayer.native_profileEnd();
            if (streamId != -1 && currentPosition != -1) {
                saveWatchHistory(currentChannelId, currentPosition);
                saveMovieProgress(currentChannelId, currentPosition);
            }
        }
        // Dismissed here so the dialog does not outlive the visible activity.
        if (resumeDialog != null) {
            resumeDialog.dismiss();
        }
        super.onStop();
    }
}
