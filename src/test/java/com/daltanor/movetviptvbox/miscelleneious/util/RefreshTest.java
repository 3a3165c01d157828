/*
 * Runs the catalogue and TV guide refreshes of AppUtils against a local IptvServer under
 * Robolectric, then checks what IptvDatabase holds afterwards. setUp starts the server through
 * TestAccount and opens the database, and tearDown stops the server. Each test reads the outcome
 * from two places: the toast returned by TestAccount.awaitToast and the database queries. Two
 * tests seed an old channel first, so replacing the catalogue can be told apart from keeping it.
 */
package com.daltanor.movetviptvbox.miscelleneious.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.daltanor.movetviptvbox.TestAccount;
import com.daltanor.movetviptvbox.data.epg.EpgItem;
import com.daltanor.movetviptvbox.data.model.LiveStreamItem;
import com.daltanor.movetviptvbox.data.net.IptvDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import iptvserver.IptvServer;

@RunWith(RobolectricTestRunner.class)
public class RefreshTest {
    private Context context;
    private IptvServer server;
    private IptvDatabase db;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestAccount.start(context);
        db = new IptvDatabase(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void channelsAndVodReplaceTheCatalogue() throws Exception {
        // Seeds one stale channel, which the third test finds in category "1" with type "live". A
        // successful refresh must drop this row rather than add to it.
        db.insertLiveStreams(Arrays.asList(new LiveStreamItem(9, "Old Channel", "live", "9", "", "", "", "1", "", "0", "", "0")));

        AppUtils.loadChannelsAndVod(context);

        assertEquals("Loaded 4 channels and 3 movies", TestAccount.awaitToast());
        // 7 is the 4 channels plus the 3 movies from the toast, so countLiveStreams counts both
        // kinds. The seeded row is gone, because with it the count would be 8.
        assertEquals(7, db.countLiveStreams());
        assertEquals(3, db.getLiveCategories().size());
        assertEquals(1, db.getMovieCategoriesRoot().size());
        // Movie categories are nested: the single root category has "10" as its parent key, and
        // "Comedy" sits under it.
        assertEquals("Comedy", db.getMovieCategoriesByParent("10").get(0).getCategoryName());
        assertEquals("News 24", db.getArchivedLiveStreams("0").get(0).getTitle());
        assertEquals("mkv", db.getStream("10", "102").getContainerExtension());
    }

    @Test
    public void tvGuideReplacesTheGuide() throws Exception {
        AppUtils.loadTvGuide(context);

        // Only the prefix of the toast is checked here; the guide's size is checked through the
        // database below.
        assertTrue(TestAccount.awaitToast().startsWith("Loaded"));
        List<EpgItem> guide = db.getEpgByChannel("news24.uk");
        assertEquals(3, guide.size());
        assertEquals("Morning Headlines", guide.get(0).getTitle());
        // 7 counts the programmes of every channel, while the 3 above are only those of news24.uk.
        assertEquals(7, db.countEpg());
    }

    @Test
    public void refusedAccountKeepsTheOldCatalogue() throws Exception {
        db.insertLiveStreams(Arrays.asList(new LiveStreamItem(9, "Old Channel", "live", "9", "", "", "", "1", "", "0", "", "0")));
        // Re-saves the account with "wrong" so the server refuses the request with 401. A refused
        // refresh must leave the seeded channel as the only row.
        TestAccount.save(context, server, "wrong");

        AppUtils.loadChannelsAndVod(context);

        assertTrue(TestAccount.awaitToast().contains("401"));
        assertEquals(1, db.countLiveStreams());
        assertEquals("Old Channel", db.getStreamsByCategory("1", "live").get(0).getTitle());
    }
}
