/*
 * Exercises NSTIJKPlayerVODActivity end to end under Robolectric. The tests cover URL building,
 * the resume dialog, saving progress and history, seeking, next and previous, overlays, remote
 * keys, menus, search, logout and retries. setUp starts a local IptvServer with its catalogue and
 * puts the sorted movie list into the EpisodeListHolder singleton, which the activity steps
 * through as its playlist. VIDEO_NUM is the one-based position shown in the title, and
 * OPENED_STREAM_ID is the movie to play. The click, menu and confirm helpers each wait 100 ms
 * after acting, so posted work runs before the next assertion.
 */
package com.daltanor.movetviptvbox.view.ijkplayer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.daltanor.movetviptvbox.R;
import com.daltanor.movetviptvbox.TestAccount;
import com.daltanor.movetviptvbox.data.Episode;
import com.daltanor.movetviptvbox.data.EpisodeListHolder;
import com.daltanor.movetviptvbox.data.net.IptvDatabase;
import com.daltanor.movetviptvbox.data.net.MovieRepository;
import com.daltanor.movetviptvbox.data.net.PrefsUtil;
import com.daltanor.movetviptvbox.view.activity.NewDashboardActivity;
import com.daltanor.movetviptvbox.view.activity.SettingsActivity;
import com.daltanor.movetviptvbox.view.ijkplayer.widget.media.NSTIJKPlayerVOD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import iptvserver.IptvServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class MoviePlayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private IptvServer server;
    private ActivityController<NSTIJKPlayerVODActivity> controller;
    private NSTIJKPlayerVODActivity activity;
    private NSTIJKPlayerVOD player;

    @Before
    public void setUp() throws Exception {
        server = TestAccount.startWithCatalogue(context);
        // Set before any open so each activity starts with this playlist; a test that needs a
        // different list overwrites it before opening.
        EpisodeListHolder.getInstance().setEpisodes(new IptvDatabase(context).getStreamsSorted("0", "movie"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs the activity up to resumed with setup, keeps the controller for later lifecycle steps,
     * then waits 1 s so the player has started.
     */
    private void open(int num, int streamId) throws InterruptedException {
        Intent intent = new Intent(context, NSTIJKPlayerVODActivity.class)
                .putExtra("VIDEO_NUM", num).putExtra("OPENED_STREAM_ID", streamId);
        controller = Robolectric.buildActivity(NSTIJKPlayerVODActivity.class, intent).setup();
        activity = controller.get();
        player = activity.findViewById(R.id.video_view);
        TestAccount.settle(1000);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void click(int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        TestAccount.settle(100);
    }

    /**
     * Feeds the toolbar's menu item straight to onOptionsItemSelected instead of opening the menu
     * on screen.
     */
    private void menu(int id) throws InterruptedException {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        activity.onOptionsItemSelected(toolbar.getMenu().findItem(id));
        TestAccount.settle(100);
    }

    /**
     * Presses the positive button of the most recent dialog, so it must follow the menu action
     * that opened a confirmation.
     */
    private void confirm() throws InterruptedException {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        TestAccount.settle(100);
    }

    private boolean shown(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void playsTheChosenMovieFromItsUrl() throws Exception {
        open(2, 102);

        // The URL is built from the account demo/secret, the stream id and the movie's container
        // extension; 102 is an mkv file.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/movie/demo/secret/102.mkv", player.getVideoUri().toString());
        assertEquals("2 - Harbour Lights", text(R.id.app_video_title));
        assertTrue(player.isPlaying());
        // After 3 more seconds of playing, the position must have advanced by at least 3,000 ms.
        TestAccount.settle(3000);
        assertTrue(player.getCurrentPosition() >= 3000);
        assertEquals(1, TestAccount.clocksEndedByClosing(controller));
    }

    @Test
    public void withoutAListNextKeepsNoChannelFound() throws Exception {
        // With no playlist, channel up has nothing to move to and shows no_channel_found.
        EpisodeListHolder.getInstance().setEpisodes(null);
        open(1, 101);

        activity.onKeyDown(KeyEvent.KEYCODE_CHANNEL_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
        assertEquals(context.getString(R.string.no_channel_found), text(R.id.app_video_status_text));
    }

    @Test
    public void aSavedPositionOpensTheResumeDialog() throws Exception {
        // A saved position of 60,000 ms for movie 101 makes opening it ask whether to resume, and
        // playback waits for the answer.
        new MovieRepository(context).saveProgress("101", "movie", false, 60000);
        open(1, 101);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The dialog labels the movie as its stream id, a dash and the title.
        assertEquals("101-The Long Road", ((TextView) dialog.findViewById(R.id.tv_movie_id)).getText().toString());
        assertFalse(player.isPlaying());

        dialog.findViewById(R.id.bt_resume).performClick();
        TestAccount.settle(1000);
        assertFalse(dialog.isShowing());
        assertTrue(player.isPlaying());
        // Resume must close the dialog and jump to the saved 60 s.
        assertTrue(player.getCurrentPosition() >= 60000);
    }

    @Test
    public void startOverPlaysFromTheStart() throws Exception {
        new MovieRepository(context).saveProgress("101", "movie", false, 60000);
        open(1, 101);

        ShadowDialog.getLatestDialog().findViewById(R.id.bt_start_over).performClick();
        TestAccount.settle(1000);
        assertTrue(player.isPlaying());
        // Start over must ignore the saved 60 s and begin near zero.
        assertTrue(player.getCurrentPosition() < 60000);
    }

    @Test
    public void stopSavesThePositionAndTheHistoryOfTheMovieThatPlays() throws Exception {
        open(1, 101);
        // Moves on to 102, so the saved progress and history must belong to the movie playing at
        // stop, not the one first opened.
        click(R.id.exo_next);
        TestAccount.settle(5000);

        // Pausing and then stopping the activity is what writes the progress and the watch
        // history.
        controller.pause().stop();

        int userId = PrefsUtil.getUserId(context);
        MovieRepository movies = new MovieRepository(context);
        assertEquals(1, movies.getProgressCount("102", userId));
        // 5 s of playing 102 must leave a resume time of at least 3 s.
        assertTrue(movies.getProgress("102", userId).getResumeTime() >= 3000);
        // History keys take the form userId/movie/streamId, for example 7/movie/102 for user 7.
        assertTrue(context.getSharedPreferences("watchHistory", 0).getAll().containsKey(userId + "/movie/102"));
        assertEquals(0, movies.getProgressCount("101", userId));
        assertFalse(context.getSharedPreferences("watchHistory", 0).getAll().containsKey(userId + "/movie/101"));
    }

    @Test
    public void theCopyCheckBlocksPlaybackOnceTheGracePeriodIsOver() throws Exception {
        // Backdates the first-run time by 8 days, 8 × 24 × 60 × 60 × 1000 = 691,200,000 ms, so the
        // grace period is over when the activity opens.
        context.getSharedPreferences("firstRun", 0).edit()
                .putLong("startTime", System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000).commit();
        open(1, 101);

        // The player view is hidden and a non-empty status message takes its place.
        assertEquals(View.GONE, player.getVisibility());
        assertTrue(shown(R.id.app_video_status));
        assertFalse(text(R.id.app_video_status_text).isEmpty());
        assertFalse(player.isPlaying());
    }

    @Test
    public void playPauseAndSeekStepsThatAddUp() throws Exception {
        open(1, 101);

        click(R.id.exo_pause);
        assertFalse(player.isPlaying());
        // Pausing swaps the pause button for the play button.
        assertTrue(shown(R.id.exo_play));
        click(R.id.exo_play);
        assertTrue(player.isPlaying());

        int before = player.getCurrentPosition();
        click(R.id.exo_ffwd);
        click(R.id.exo_ffwd);
        click(R.id.exo_ffwd);
        // Quick presses add up in 10 s steps, so three presses read +30s and move the position by
        // at least 30,000 ms once the seek lands.
        assertEquals("+30s", text(R.id.tv_seek_overlay));
        TestAccount.settle(1000);
        assertTrue(player.getCurrentPosition() >= before + 30000);
        int afterSeek = player.getCurrentPosition();
        // A press after the last seek has landed starts a new total at +10s, so the move stays
        // under 15 s instead of adding to the earlier 30 s.
        click(R.id.exo_ffwd);
        assertEquals("+10s", text(R.id.tv_seek_overlay));
        TestAccount.settle(1000);
        assertTrue(player.getCurrentPosition() < afterSeek + 15000);

        // Waits before rewinding, so the overlay starts over at -10s rather than counting on from
        // the forward presses.
        TestAccount.settle(2500);
        click(R.id.exo_rew);
        assertEquals("-10s", text(R.id.tv_seek_overlay));
        int beforeRewind = player.getCurrentPosition();
        TestAccount.settle(1000);
        assertTrue(player.getCurrentPosition() < beforeRewind);
    }

    @Test
    public void nextAndPreviousWrapAroundTheList() throws Exception {
        // Starts on the last of three movies, so next wraps to the first and previous wraps back
        // to the last.
        open(3, 103);

        click(R.id.exo_next);
        // The title changes at once, while the new URL is only checked after waiting 2 s.
        assertEquals("1 - The Long Road", text(R.id.app_video_title));
        TestAccount.settle(2000);
        assertTrue(player.getVideoUri().toString().endsWith("/movie/demo/secret/101.mp4"));
        assertTrue(player.isPlaying());

        click(R.id.exo_prev);
        TestAccount.settle(2000);
        assertTrue(player.getVideoUri().toString().endsWith("/movie/demo/secret/103.mp4"));
    }

    @Test
    public void controlsOfTheViewAndTheOverlay() throws Exception {
        open(1, 101);

        click(R.id.btn_aspect_ratio);
        // With the 960×540 dp mdpi screen from @Config, choosing 16:9 makes the render view
        // Math.round(540 × 16 / 9) = 960 px wide.
        assertEquals(Math.round(540 * 16f / 9f), player.renderView.getLayoutParams().width);
        assertEquals("16:9", ShadowToast.getTextOfLatestToast());

        click(R.id.exo_info);
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        // The info dialog shows the URL being played.
        assertTrue(shadowOf(info).getMessage().toString().contains("/movie/demo/secret/101.mp4"));
        info.dismiss();

        click(R.id.exo_subtitle);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // With no audio tracks reported, the track popup shows the empty message and hides the
        // radio group.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.tv_no_audio_track).getVisibility());
        assertEquals(View.GONE, popup.findViewById(R.id.audio_radio_group).getVisibility());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();

        // The list button toggles the toolbar: the first press shows it and the second hides it.
        click(R.id.btn_list);
        assertTrue(shown(R.id.appbar_toolbar));
        click(R.id.btn_list);
        assertFalse(shown(R.id.appbar_toolbar));

        // After 7.5 s idle the controls hide. The next press on pause then only brings them back
        // and leaves playback running.
        TestAccount.settle(7500);
        assertFalse(shown(R.id.controls));
        click(R.id.exo_pause);
        assertTrue(player.isPlaying());
        assertTrue(shown(R.id.controls));
    }

    @Test
    public void theDecoderSwitchIsSavedAndReopensWhereItWas() throws Exception {
        open(1, 101);
        TestAccount.settle(4000);

        // Pressing the hardware-decoder button switches to software, stores software_decoder in
        // pref.using_media_codec and shows the software button instead.
        click(R.id.exo_decoder_hw);
        assertEquals(context.getString(R.string.software_decoder),
                context.getSharedPreferences("pref.using_media_codec", 0).getString("pref.using_media_codec", ""));
        assertTrue(shown(R.id.exo_decoder_sw));
        TestAccount.settle(500);
        assertTrue(player.isPlaying());
        // After switching decoders, playback must go on from the 4 s already reached rather than
        // restart.
        assertTrue(player.getCurrentPosition() >= 4000);
    }

    @Test
    public void backAndTheRemoteKeys() throws Exception {
        open(1, 101);

        // PLAY_PAUSE toggles playback and PLAY starts it again. DPAD_CENTER hides the top bar, and
        // CHANNEL_UP moves to the next movie.
        activity.onKeyUp(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE));
        assertFalse(player.isPlaying());
        activity.onKeyUp(KeyEvent.KEYCODE_MEDIA_PLAY, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY));
        assertTrue(player.isPlaying());
        activity.onKeyUp(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertFalse(shown(R.id.app_video_top_box));
        activity.onKeyDown(KeyEvent.KEYCODE_CHANNEL_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
        assertEquals("2 - Harbour Lights", text(R.id.app_video_title));

        // The first Back only hides the top bar, and the second finishes the activity.
        activity.onBackPressed();
        assertFalse(shown(R.id.app_video_top_box));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theClockFollowsTheTimeFormatSetting() throws Exception {
        // The pattern hh:mm a gives a 12-hour clock such as 07:05 PM. The date is checked as a
        // three-letter day, a two-digit day number, a three-letter month and a four-digit year.
        context.getSharedPreferences("timeFormat", 0).edit().putString("timeFormat", "hh:mm a").commit();
        open(1, 101);

        assertTrue(text(R.id.time).matches("\\d\\d:\\d\\d [AP]M"));
        assertTrue(text(R.id.date).matches("\\w{3}, \\d\\d \\w{3} \\d{4}"));
    }

    @Test
    public void menuOpensHomeAndSettings() throws Exception {
        open(1, 101);

        menu(R.id.nav_settings);
        // Settings only starts the settings screen, while Home also finishes the player.
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        menu(R.id.nav_home);
        assertEquals(NewDashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchFiltersTheChannelList() throws Exception {
        open(1, 101);

        menu(R.id.action_search);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Of two queries in a row, only the last one, harbour, must decide the list, leaving a
        // single match.
        search.setQuery("road", false);
        search.setQuery("harbour", false);
        TestAccount.settle(100);
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void menuRefreshesAfterConfirming() throws Exception {
        open(1, 101);

        menu(R.id.menu_load_tv_guide1);
        confirm();
        // The guide refresh reports 7 programmes, the same total RefreshTest reads back through
        // countEpg.
        assertEquals("Loaded 7 programmes of the TV guide", TestAccount.awaitToast());
        ShadowToast.reset();

        menu(R.id.menu_load_channels_vod1);
        confirm();
        assertEquals("Loaded 4 channels and 3 movies", TestAccount.awaitToast());
    }

    @Test
    public void logoutAfterConfirmingOpensHomeAndTheScreenClosesWithoutAccount() throws Exception {
        open(1, 101);

        menu(R.id.action_logout1);
        confirm();
        assertEquals("", context.getSharedPreferences("loginPrefs", 0).getString("username", ""));
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewDashboardActivity.class.getName(), home.getComponent().getClassName());

        // Running the activity through stop and restart with no account left must end with it
        // finishing.
        controller.pause().stop().restart().start().resume();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUnreachableMovieIsRetriedThenShownAsAnError() throws Exception {
        List<Episode> movies = EpisodeListHolder.getInstance().getEpisodes();
        // Points the first playlist entry at a stream id the server does not have, so opening it
        // fails.
        movies.get(0).setStreamId("999");
        open(1, 999);

        assertTrue(player.retrying);
        TestAccount.settle(8000);
        assertFalse(player.retrying);
        // Exactly 3 retries are made within 8 s before giving up, and the URL is kept rather than
        // cleared.
        assertEquals(3, player.retryCount);
        assertEquals(context.getString(R.string.stream_error), text(R.id.app_video_status_text));
        assertNotNull(player.getVideoUri());
    }
}
