/*
 * Robolectric tests of the series player activity, run against a local IptvServer from
 * TestAccount.startWithCatalogue that is started before each test and stopped after it. Each test
 * fills StreamRepository with three episodes (201 mkv, 202 mkv, 203 mp4) and opens the activity on
 * one of them through the OPENED_STREAM_ID extra. It then checks the player view's URL, the title
 * text, whether it is playing, seeking, wrap-around of next and previous, the empty-list message
 * and the channel list.
 */
package com.daltanor.movetviptvbox.view.ijkplayer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.daltanor.movetviptvbox.R;
import com.daltanor.movetviptvbox.TestAccount;
import com.daltanor.movetviptvbox.data.StreamRepository;
import com.daltanor.movetviptvbox.data.model.StreamItem;
import com.daltanor.movetviptvbox.view.ijkplayer.widget.media.NSTIJKPlayerSeries;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import iptvserver.IptvServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SeriesPlayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private IptvServer server;
    private ActivityController<NSTIJKPlayerSeriesActivity> controller;
    private NSTIJKPlayerSeriesActivity activity;
    private NSTIJKPlayerSeries player;

    @Before
    public void setUp() throws Exception {
        // setUp runs before each test, so every test gets a fresh server and a fresh stream list;
        // tearDown stops that server, which also shuts down its request threads.
        server = TestAccount.startWithCatalogue(context);
        // The ids and extensions here have to agree with the server's episode data, since it
        // answers a /series path only when the extension equals that episode's container_extension
        // and otherwise gives 404.
        StreamRepository.getInstance().setStreams(Arrays.asList(new StreamItem("201", "Pilot", "mkv"),
                new StreamItem("202", "The Second Day", "mkv"), new StreamItem("203", "Homecoming", "mp4")));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(int streamId) throws InterruptedException {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // its views can be looked up as soon as it returns.
        controller = Robolectric.buildActivity(NSTIJKPlayerSeriesActivity.class,
                new Intent(context, NSTIJKPlayerSeriesActivity.class).putExtra("OPENED_STREAM_ID", streamId)).setup();
        activity = controller.get();
        player = activity.findViewById(R.id.video_view);
        TestAccount.settle(1000);
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.app_video_title)).getText().toString();
    }

    @Test
    public void playsTheChosenEpisodeFromItsUrl() throws Exception {
        open(202);

        // The URL is the server's base, then /series/, then the account's two credential segments,
        // then id.ext; 202 gets mkv from the list in setUp.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/series/demo/secret/202.mkv", player.getVideoUri().toString());
        assertEquals("202 - The Second Day", title());
        assertTrue(player.isPlaying());
        assertEquals(1, TestAccount.clocksEndedByClosing(controller));
    }

    @Test
    public void aSecondFastForwardSeeksOnlyItsOwnStep() throws Exception {
        open(201);

        // The step measured for the second fast-forward press has to stay below 15000 ms for this
        // test to pass.
        assertTrue(TestAccount.secondFastForwardStep(activity, player) < 15000);
    }

    @Test
    public void nextAndPreviousWrapAndLoadTheEpisodeLater() throws Exception {
        open(203);

        // From the last episode, 203, next wraps to the first, 201: the title changes at once, the
        // player is still stopped after one second, and only after another second does it play
        // 201's URL.
        activity.findViewById(R.id.exo_next).performClick();
        assertEquals("201 - Pilot", title());
        TestAccount.settle(1000);
        assertFalse(player.isPlaying());
        TestAccount.settle(1000);
        assertTrue(player.getVideoUri().toString().endsWith("/series/demo/secret/201.mkv"));
        assertTrue(player.isPlaying());

        // From 201, previous wraps back to 203, whose URL has to end in .mp4, so each episode's
        // own extension is used.
        activity.findViewById(R.id.exo_prev).performClick();
        TestAccount.settle(2000);
        assertTrue(player.getVideoUri().toString().endsWith("/series/demo/secret/203.mp4"));
    }

    @Test
    public void noListShowsNoChannelFound() throws Exception {
        // A null list is set, not an empty one; channel-up then has nothing to move to, and the
        // status overlay has to show no_channel_found.
        StreamRepository.getInstance().setStreams(null);
        open(201);
        activity.onKeyDown(KeyEvent.KEYCODE_CHANNEL_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_video_status).getVisibility());
        assertEquals(context.getString(R.string.no_channel_found),
                ((TextView) activity.findViewById(R.id.app_video_status_text)).getText().toString());
    }

    @Test
    public void comingBackGoesOnWhereItStopped() throws Exception {
        open(201);
        TestAccount.settle(5000);

        // Goes through a full leave-and-return cycle after five seconds of play; playback has to
        // resume at a position of at least 5000 ms.
        controller.pause().stop().restart().start().resume();
        TestAccount.settle(1000);
        assertTrue(player.isPlaying());
        assertTrue(player.getCurrentPosition() >= 5000);
    }

    @Test
    public void theChannelListHoldsTheLiveChannels() throws Exception {
        open(201);

        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // The expected count is 4, not the three episodes set in setUp. Through this RecyclerView,
        // getAdapter() is the ListView's adapter, and its getCount forwards to getItemCount.
        assertEquals(4, list.getAdapter().getCount());
    }
}
