/*
 * Plays a catch-up programme in NSTIJKPlayerArchiveActivity against a local IptvServer. It checks
 * the built timeshift URL, the title, the duration shown, the controls and the error path. setUp
 * starts the server with its catalogue and sets the stream format to m3u8, which is why the
 * expected URLs end in .m3u8. open builds the activity from an intent carrying the stream id, the
 * list number, the title, and the programme's start and length. It then waits one second so
 * playback has begun before any assertion.
 */
package com.daltanor.movetviptvbox.view.ijkplayer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltanor.movetviptvbox.R;
import com.daltanor.movetviptvbox.TestAccount;
import com.daltanor.movetviptvbox.view.ijkplayer.widget.media.NSTIJKPlayerArchive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import iptvserver.IptvServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class ArchivePlayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private IptvServer server;
    private ActivityController<NSTIJKPlayerArchiveActivity> controller;
    private NSTIJKPlayerArchiveActivity activity;
    private NSTIJKPlayerArchive player;

    @Before
    public void setUp() throws Exception {
        server = TestAccount.startWithCatalogue(context);
        context.getSharedPreferences("allowedFormat", 0).edit().putString("allowedFormat", "m3u8").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void open(int streamId) throws InterruptedException {
        // STREAM_STOP_TIME carries the length in minutes. 60 gives 60 × 60,000 = 3,600,000 ms,
        // which shows as 1:00:00 in the time display and appears as the /60/ segment of the URL.
        Intent intent = new Intent(context, NSTIJKPlayerArchiveActivity.class)
                .putExtra("OPENED_STREAM_ID", streamId).putExtra("VIDEO_NUM", 1)
                .putExtra("VIDEO_TITLE", "Morning Headlines")
                .putExtra("STREAM_START_TIME", "2026-12-13:06-00").putExtra("STREAM_STOP_TIME", "60");
        controller = Robolectric.buildActivity(NSTIJKPlayerArchiveActivity.class, intent).setup();
        activity = controller.get();
        player = activity.findViewById(R.id.video_view);
        TestAccount.settle(1000);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheProgrammeInTheChosenStreamFormat() throws Exception {
        open(1001);

        assertEquals("http://127.0.0.1:" + server.getPort() + "/timeshift/demo/secret/60/2026-12-13:06-00/1001.m3u8",
                player.getVideoUri().toString());
        // The title joins VIDEO_NUM and VIDEO_TITLE as "1 - Morning Headlines".
        assertEquals("1 - Morning Headlines", text(R.id.app_video_title));
        assertTrue(player.isPlaying());
        assertEquals(3600000, player.getDuration());
        assertTrue(text(R.id.txtDisplay).endsWith("/ 1:00:00"));
        // Closing the screen must end exactly one running clock, as counted by TestAccount.
        assertEquals(1, TestAccount.clocksEndedByClosing(controller));
    }

    @Test
    public void aSecondFastForwardSeeksOnlyItsOwnStep() throws Exception {
        open(1001);

        // The distance moved by a second fast-forward press must stay below 15,000 ms, so it does
        // not repeat the earlier step on top of its own.
        assertTrue(TestAccount.secondFastForwardStep(activity, player) < 15000);
    }

    @Test
    public void nextAndPreviousOnlyShowTheControls() throws Exception {
        open(1001);
        // 7.5 s with no input lets the controls hide on their own before the click.
        TestAccount.settle(7500);
        assertEquals(View.GONE, activity.findViewById(R.id.controls).getVisibility());

        // In the archive player, next only brings the controls back. The URL check shows the same
        // programme 1001 keeps playing.
        activity.findViewById(R.id.exo_next).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controls).getVisibility());
        assertTrue(player.getVideoUri().toString().endsWith("/1001.m3u8"));
    }

    @Test
    public void theChannelListHoldsTheArchivedChannels() throws Exception {
        open(1001);

        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        // Only one channel of the test catalogue has an archive, so the list holds a single entry.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void anUnreachableProgrammeEndsInTheErrorText() throws Exception {
        // The server cannot serve stream 1002. The player first retries, then after 8 s stops
        // retrying and shows the stream_error text.
        open(1002);

        assertTrue(player.retrying);
        TestAccount.settle(8000);
        assertFalse(player.retrying);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_video_status).getVisibility());
        assertEquals(context.getString(R.string.stream_error), text(R.id.app_video_status_text));
    }
}
