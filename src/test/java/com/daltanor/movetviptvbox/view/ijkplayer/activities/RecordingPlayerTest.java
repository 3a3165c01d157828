/*
 * Plays local recording files in NSTIJKPlayerRecordingActivity. It checks the path played, the
 * title, stepping between recordings and the error paths. record writes small files into a
 * recordings folder under the app's files directory with chosen modification times, and open
 * passes a file's absolute path in VIDEO_PATH. The tests show that the activity steps through the
 * .ts files of that folder newest first, skips other extensions and wraps around at either end.
 */
package com.daltanor.movetviptvbox.view.ijkplayer.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.daltanor.movetviptvbox.R;
import com.daltanor.movetviptvbox.TestAccount;
import com.daltanor.movetviptvbox.view.ijkplayer.widget.media.NSTIJKPlayerRecording;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import iptvserver.IptvServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class RecordingPlayerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Every recording goes in this folder, and next and previous walk the .ts files found here.
     */
    private final File folder = new File(context.getFilesDir(), "recordings");
    private IptvServer server;
    private ActivityController<NSTIJKPlayerRecordingActivity> controller;
    private NSTIJKPlayerRecordingActivity activity;
    private NSTIJKPlayerRecording player;

    @Before
    public void setUp() throws Exception {
        server = TestAccount.start(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Creates the folder if needed and writes 188 zero bytes so the file is not empty. It then
     * sets the modification time that orders the playlist; times are milliseconds since the epoch,
     * and larger means newer.
     */
    private File record(String name, long modified) throws IOException {
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[188]);
        }
        file.setLastModified(modified);
        return file;
    }

    private void open(File file) throws InterruptedException {
        Intent intent = new Intent(context, NSTIJKPlayerRecordingActivity.class).putExtra("VIDEO_PATH", file.getAbsolutePath());
        controller = Robolectric.buildActivity(NSTIJKPlayerRecordingActivity.class, intent).setup();
        activity = controller.get();
        player = activity.findViewById(R.id.video_view);
        TestAccount.settle(1000);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playsTheGivenRecording() throws Exception {
        // The newer of two files is opened. The title shown is the file name with its extension.
        File newest = record("News 24 late.ts", 2000000000000L);
        record("film-0900.ts", 1000000000000L);
        open(newest);

        assertEquals(newest.getAbsolutePath(), player.getVideoUri().getPath());
        assertEquals("News 24 late.ts", text(R.id.app_video_title));
        assertTrue(player.isPlaying());
        assertEquals(1, TestAccount.clocksEndedByClosing(controller));
    }

    @Test
    public void aSecondFastForwardSeeksOnlyItsOwnStep() throws Exception {
        open(record("a.ts", 1000000000000L));

        assertTrue(TestAccount.secondFastForwardStep(activity, player) < 15000);
    }

    @Test
    public void stepsThroughTheTsFilesNewestFirstWithWrapAround() throws Exception {
        // The times make c.ts newest, then notes.txt, b.ts and a.ts. notes.txt is not a .ts file
        // and is skipped, so next goes c to b to a and back to c, and previous from c wraps to a.
        File newest = record("c.ts", 3000000000000L);
        record("notes.txt", 2500000000000L);
        record("b.ts", 2000000000000L);
        record("a.ts", 1000000000000L);
        open(newest);

        activity.findViewById(R.id.exo_next).performClick();
        assertEquals("b.ts", text(R.id.app_video_title));
        TestAccount.settle(2000);
        assertTrue(player.getVideoUri().getPath().endsWith("/b.ts"));
        activity.findViewById(R.id.exo_next).performClick();
        assertEquals("a.ts", text(R.id.app_video_title));
        activity.findViewById(R.id.exo_next).performClick();
        assertEquals("c.ts", text(R.id.app_video_title));
        activity.findViewById(R.id.exo_prev).performClick();
        assertEquals("a.ts", text(R.id.app_video_title));
        TestAccount.settle(2000);
        assertTrue(player.getVideoUri().getPath().endsWith("/a.ts"));
        assertTrue(player.isPlaying());
    }

    @Test
    public void noRecordingsShowsNoChannelFound() throws Exception {
        // No file is recorded, so none.ts does not exist and channel up has nothing to move to.
        open(new File(folder, "none.ts"));
        activity.onKeyDown(KeyEvent.KEYCODE_CHANNEL_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.app_video_status).getVisibility());
        assertEquals(context.getString(R.string.no_channel_found), text(R.id.app_video_status_text));
    }

    @Test
    public void aMissingFileEndsInTheErrorText() throws Exception {
        File gone = record("gone.ts", 1000000000000L);
        record("kept.ts", 2000000000000L);
        // gone.ts is deleted before opening while kept.ts remains, so the failure comes from the
        // missing file and not from an empty folder. The player retries, then after 8 s shows
        // stream_error.
        gone.delete();
        open(gone);

        assertTrue(player.retrying);
        TestAccount.settle(8000);
        assertFalse(player.retrying);
        assertEquals(context.getString(R.string.stream_error), text(R.id.app_video_status_text));
    }
}
