/*
 * Checks IptvDatabase under Robolectric's SQLite, each test building a new database object in
 * setUp. The live and movie helpers build rows with most fields blank, so only the fields a query
 * filters or sorts on vary. titles and names turn results into string lists, so each assertion
 * checks order as well as content. Sort codes reach the database through the shared preferences
 * setSort writes, and the last test builds an old database file by hand to drive the upgrade path.
 */
package com.daltanor.movetviptvbox.data.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.daltanor.movetviptvbox.data.Category;
import com.daltanor.movetviptvbox.data.Episode;
import com.daltanor.movetviptvbox.data.epg.EpgItem;
import com.daltanor.movetviptvbox.data.model.CategoryItem;
import com.daltanor.movetviptvbox.data.model.LiveCategoryItem;
import com.daltanor.movetviptvbox.data.model.LiveStreamItem;
import com.daltanor.movetviptvbox.data.model.StreamItem2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IptvDatabaseTest {
    private Context context;
    private IptvDatabase db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A new database object for each test.
        db = new IptvDatabase(context);
    }

    static LiveStreamItem live(int num, String name, String type, String streamId, String categoryId, String epgId, String archive) {
        // Passes the given fields in their constructor positions and fills every other field with
        // "" or "0".
        return new LiveStreamItem(num, name, type, streamId, "", epgId, "0", categoryId, "", archive, "", "0");
    }

    static StreamItem2 movie(int num, String name, String streamId, String categoryId, String added) {
        // Type is always "movie" and extension "mp4"; added is the value the VOD sort codes can
        // order on.
        return new StreamItem2(num, name, "movie", streamId, "", added, categoryId, "", "", null, "mp4");
    }

    static List<String> titles(List<Episode> episodes) {
        List<String> titles = new ArrayList<>();
        for (Episode episode : episodes) {
            titles.add(episode.getTitle());
        }
        return titles;
    }

    static List<String> names(List<Category> categories) {
        List<String> names = new ArrayList<>();
        for (Category category : categories) {
            names.add(category.getCategoryName());
        }
        return names;
    }

    private void setSort(String live, String vod) {
        // commit so the codes are stored before the next query reads them.
        context.getSharedPreferences(AppPreferences.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(AppPreferences.LIVE_SORT, live).putString(AppPreferences.VOD_SORT, vod).commit();
    }

    @Test
    public void liveCategoriesListOnlyThoseWithStreamsAndClear() {
        // Category "2" gets no stream, so getLiveCategories leaves it out.
        db.insertLiveCategories(Arrays.asList(new LiveCategoryItem("1", "News", 0), new LiveCategoryItem("2", "Empty", 0)));
        db.insertLiveStreams(Arrays.asList(live(1, "News 24", "live", "11", "1", "", "0")));

        assertEquals(Arrays.asList("News"), names(db.getLiveCategories()));

        db.clearLiveCategories();
        assertTrue(db.getLiveCategories().isEmpty());
    }

    @Test
    public void movieCategoriesByRootAndParent() {
        // Parent 0 makes Films a root; Comedy hangs under it.
        db.insertMovieCategories(Arrays.asList(new CategoryItem("5", "Films", 0), new CategoryItem("6", "Comedy", 5)));

        assertEquals(Arrays.asList("Films"), names(db.getMovieCategoriesRoot()));
        assertEquals(Arrays.asList("Comedy"), names(db.getMovieCategoriesByParent("5")));
        // Ids are matched as text, so "05" does not find parent 5.
        assertTrue(db.getMovieCategoriesByParent("05").isEmpty());

        db.clearMovieCategories();
        assertTrue(db.getMovieCategoriesRoot().isEmpty());
    }

    @Test
    public void streamsAreReadBackAndClearedByType() {
        db.insertLiveStreams(Arrays.asList(live(7, "News 24", "live", "11", "1", "news.uk", "1"),
                live(8, "Radio One", "radio_streams", "12", "1", "", "0")));
        db.insertStreams(Arrays.asList(movie(1, "Big Film", "21", "5", "100")));

        // The live query includes radio streams, and category "0" stands for every category.
        assertEquals(Arrays.asList("News 24", "Radio One"), titles(db.getStreamsByCategory("1", "live")));
        assertEquals(Arrays.asList("News 24", "Radio One"), titles(db.getStreamsByCategory("0", "live")));
        assertEquals(Arrays.asList("News 24"), titles(db.getStreamsByStreamId(11)));
        assertEquals(Arrays.asList("News 24"), titles(db.getLiveStreamByNum("7", "live")));
        // Numbers are matched as text too.
        assertTrue(db.getLiveStreamByNum("07", "live").isEmpty());
        assertEquals(1, db.getLiveStreamsInCategory("1").size());
        Episode film = db.getStream("5", "21");
        assertEquals("Big Film", film.getTitle());
        assertEquals("mp4", film.getContainerExtension());
        assertEquals("1", film.getEpisodeNum());

        // The movie is counted as well: both kinds share one count, which is why clearing live
        // streams leaves 1 and clearing movies leaves 0.
        assertEquals(3, db.countLiveStreams());
        assertEquals(2, db.countLiveStreamsInCategory("1", "live"));
        assertEquals(1, db.countStreamsInCategory("5", "movie"));
        // 2 streams in category 1 plus 1 in category 5.
        assertEquals(3, db.countAllStreamsInCategory("1") + db.countAllStreamsInCategory("5"));
        assertEquals(1, db.countStreamsByType("live"));
        assertEquals(1, db.countStreamsByType("radio_streams"));

        db.clearLiveStreams();
        assertEquals(1, db.countLiveStreams());
        db.clearMovieStreams();
        assertEquals(0, db.countLiveStreams());
    }

    @Test
    public void streamsWithoutCategoryGetTheFallbackIds() {
        // With no category, a radio stream falls under "-2", a movie under "-3", and the type
        // "Live", capital L, under "".
        db.insertLiveStreams(Arrays.asList(live(1, "Lost Radio", "radio_streams", "31", null, "", "0"),
                live(2, "Odd", "Live", "32", null, "", "0")));
        db.insertStreams(Arrays.asList(movie(3, "Lost Film", "33", null, "1")));

        assertEquals(Arrays.asList("Lost Radio"), titles(db.getStreamsByCategory("-2", "live")));
        // getStreamsSorted needs sort codes stored first.
        setSort("2", "0");
        assertEquals(Arrays.asList("Lost Radio"), titles(db.getStreamsSorted("-2", "live")));
        assertEquals(Arrays.asList("Lost Film"), titles(db.getStreamsByCategory("-3", "movie")));
        assertEquals(Arrays.asList("Odd"), titles(db.getStreamsByCategory("", "live")));
        assertEquals(Arrays.asList("Lost Radio"), titles(db.getLiveStreamsInCategory(null)));
    }

    @Test
    public void sortCodesOrderTheLists() {
        // Numbers 10, 2 and 100 tell a numeric order from a text one.
        db.insertLiveStreams(Arrays.asList(live(10, "Bravo", "live", "1", "1", "", "0"),
                live(2, "Alpha", "live", "2", "1", "", "0"), live(100, "Charlie", "live", "3", "1", "", "0")));
        db.insertStreams(Arrays.asList(movie(2, "Zulu", "4", "5", "200"), movie(1, "Yankee", "5", "5", "300")));

        setSort("3", "2");
        // Code 3 gives 100, 10, 2: numeric descending, since text descending would put Alpha ("2")
        // first.
        assertEquals(Arrays.asList("Charlie", "Bravo", "Alpha"), titles(db.getStreamsSorted("0", "live")));
        assertEquals(Arrays.asList("Yankee", "Zulu"), titles(db.getStreamsSorted("0", "movie")));
        // All three channels are in category 1, yet only one comes back, the first under code 3.
        assertEquals(Arrays.asList("Charlie"), titles(db.getLiveStreamsInCategory("1")));

        setSort("4", "1");
        assertEquals(Arrays.asList("Alpha", "Bravo", "Charlie"), titles(db.getStreamsSorted("0", "live")));
        assertEquals(Arrays.asList("Yankee", "Zulu"), titles(db.getStreamsSorted("5", "movie")));

        setSort("5", "4");
        assertEquals(Arrays.asList("Charlie", "Bravo", "Alpha"), titles(db.getStreamsSorted("1", "live")));
        assertEquals(Arrays.asList("Yankee", "Zulu"), titles(db.getStreamsSorted("0", "movie")));
    }

    @Test
    public void archiveListsOnlyLiveChannelsWithArchiveAndGuide() {
        // Only the first row is live, has archive "1" and a guide id; each other row misses
        // exactly one of these.
        db.insertLiveStreams(Arrays.asList(live(1, "Kept", "live", "1", "1", "kept.uk", "1"),
                live(2, "No Guide", "live", "2", "1", "", "1"),
                live(3, "No Archive", "live", "3", "1", "x.uk", "0"),
                live(4, "Created", "created_live", "4", "1", "y.uk", "1")));

        assertEquals(Arrays.asList("Kept"), titles(db.getArchivedLiveStreams("0")));
        assertEquals(Arrays.asList("Kept"), titles(db.getArchivedLiveStreams("1")));
        // Category "2" holds nothing, so the list is empty.
        assertTrue(db.getArchivedLiveStreams("2").isEmpty());
    }

    @Test
    public void epgIsStoredPerChannel() {
        EpgItem item = new EpgItem();
        item.setTitle("Morning News");
        item.setStart("20261213060000 +0000");
        item.setStop("20261213070000 +0000");
        item.setDescription("Headlines");
        item.setChannelId("news.uk");
        db.insertEpg(Arrays.asList(item));

        assertEquals(1, db.countEpg());
        List<EpgItem> guide = db.getEpgByChannel("news.uk");
        assertEquals("Morning News", guide.get(0).getTitle());
        assertEquals("20261213070000 +0000", guide.get(0).getStop());
        // Channel ids match case-sensitively.
        assertTrue(db.getEpgByChannel("News.uk").isEmpty());

        db.clearEpg();
        assertEquals(0, db.countEpg());
    }

    @Test
    public void updateStatusRowsAreUpdatedByRowid() {
        UpdateStatus status = new UpdateStatus();
        status.setState("pending");
        status.setLastUpdatedDate("2026-12-01");
        status.setCategory("live");
        status.setCategoryId("1");
        db.insertUpdateStatus(status);

        assertEquals(1, db.countUpdateStatus());
        // Rows are found by category and category id together.
        assertTrue(db.updateUpdateStatusState("live", "1", "done"));
        assertEquals("done", db.getUpdateStatus("live", "1").getState());
        assertTrue(db.updateUpdateStatusFields("live", "1", "failed", "2026-12-13"));
        UpdateStatus read = db.getUpdateStatus("live", "1");
        assertEquals("failed", read.getState());
        assertEquals("2026-12-13", read.getLastUpdatedDate());

        // A category or id with no row returns false, and the count staying 1 shows no row is
        // added.
        assertFalse(db.updateUpdateStatusState("movie", "1", "done"));
        assertFalse(db.updateUpdateStatusFields("live", "2", "done", "2026-12-13"));
        assertEquals(1, db.countUpdateStatus());
    }

    @Test
    public void magPortalsAreCounted() {
        // The same portal stored twice counts twice; inserts do not merge duplicates.
        db.insertMagPortal("http://portal.example/c/");
        db.insertMagPortal("http://portal.example/c/");

        assertEquals(2, db.countMagPortal("http://portal.example/c/"));
        assertEquals(0, db.countMagPortal("http://other.example/c/"));
    }

    private void insertPassword(String user, String password, int account) {
        PasswordItem item = new PasswordItem();
        item.setUserDetail(user);
        item.setPassword(password);
        item.setUserIdReferred(account);
        db.insertPassword(item);
    }

    private void insertPasswordStatus(String user, String categoryId, String state, int account) {
        PasswordStatus status = new PasswordStatus();
        status.setUserDetail(user);
        status.setCategoryId(categoryId);
        status.setPasswordStatus(state);
        status.setUserIdReferred(account);
        db.insertPasswordStatus(status);
    }

    @Test
    public void passwordsAndStatusesArePerAccount() {
        insertPassword("alice", "1234", 5);
        insertPassword("alice", "9999", 6);

        // Only account 5's row changes; the same user under account 6 keeps its password.
        assertTrue(db.updatePassword("alice", "4321", 5));
        assertFalse(db.updatePassword("bob", "4321", 5));
        assertEquals("4321", db.getPasswords(5).get(0).getPassword());
        assertEquals("9999", db.getPasswords(6).get(0).getPassword());

        insertPasswordStatus("alice", "1", "locked", 5);
        assertTrue(db.updatePasswordStatus("alice", "1", "unlocked", 5));
        assertFalse(db.updatePasswordStatus("alice", "2", "unlocked", 5));
        assertEquals("unlocked", db.findPasswordStatus("alice", "1", 5).getPasswordStatus());
        // An unmatched lookup returns a status object with a null state rather than null itself.
        assertEquals(null, db.findPasswordStatus("alice", "1", 6).getPasswordStatus());
        assertEquals(1, db.countPasswordStatusesByUser(5));
        assertEquals("1", db.getPasswordStatusesByUser(5).get(0).getCategoryId());
    }

    @Test
    public void resetTablesKeepsPasswordsAndStatusRows() {
        insertPassword("alice", "1234", 5);
        insertPasswordStatus("alice", "1", "locked", 5);
        UpdateStatus status = new UpdateStatus();
        status.setCategory("live");
        status.setCategoryId("1");
        db.insertUpdateStatus(status);
        db.insertLiveStreams(Arrays.asList(live(1, "News 24", "live", "11", "1", "", "0")));
        db.insertMagPortal("http://portal.example/c/");

        // Clears streams and portals but keeps passwords, their statuses and update rows.
        db.resetTables();

        assertEquals(0, db.countLiveStreams());
        assertEquals(0, db.countMagPortal("http://portal.example/c/"));
        assertEquals(1, db.getPasswords(5).size());
        assertEquals(1, db.countPasswordStatusesByUser(5));
        assertEquals(1, db.countUpdateStatus());
    }

    @Test
    public void upgradeFromVersionTwoAddsUserIdReferred() {
        // Builds the app's database file in the old layout, whose password tables have no user-id
        // column.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("iptv_live_streams_tv.db"), null);
        old.execSQL("CREATE TABLE iptv_password_table(id_password INTEGER PRIMARY KEY,user_detail TEXT,password TEXT)");
        old.execSQL("CREATE TABLE iptv_password_status_table(id_password_status INTEGER PRIMARY KEY,password_status_cat_id TEXT,password_user_detail TEXT,password_status TEXT)");
        old.execSQL("INSERT INTO iptv_password_table(user_detail,password) VALUES(?,?)", new Object[]{"alice", "1234"});
        // Version 2 marks the file as old, so opening it runs the upgrade.
        old.setVersion(2);
        old.close();

        // These inserts store a user id, which the old tables cannot hold, so they pass only if
        // the upgrade added the column.
        insertPassword("bob", "5678", 5);
        insertPasswordStatus("bob", "1", "locked", 5);

        assertEquals("5678", db.getPasswords(5).get(0).getPassword());
        assertEquals(1, db.countPasswordStatusesByUser(5));
    }
}
