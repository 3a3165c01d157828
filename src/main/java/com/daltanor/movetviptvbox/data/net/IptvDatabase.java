/*
 * Keeps a local SQLite cache of IPTV catalog data on Android: live and movie categories, every
 * stream row, EPG programme entries, per-category update status, portal entries, stored passwords
 * and per-category password status. Downloaded lists go in through the batch insert methods, which
 * write each list inside one transaction. The query methods read rows back and build Category,
 * Episode, EpgItem, UpdateStatus, PasswordItem or PasswordStatus objects by column position. Live,
 * radio and movie rows all share iptv_live_streams and are told apart by LIKE or equality tests on
 * stream_type, so the clear and count methods depend on those type strings. Sorted reads get their
 * order code from AppPreferences through the stored Context, and the data methods catch
 * SQLiteException themselves, returning null, 0 or false or only logging a warning.
 */
package com.daltanor.movetviptvbox.data.net;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.daltanor.movetviptvbox.data.Category;
import com.daltanor.movetviptvbox.data.Episode;
import com.daltanor.movetviptvbox.data.model.CategoryItem;
import com.daltanor.movetviptvbox.data.model.LiveCategoryItem;
import com.daltanor.movetviptvbox.data.model.LiveStreamItem;
import com.daltanor.movetviptvbox.data.model.StreamItem2;
import com.daltanor.movetviptvbox.data.epg.EpgItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Extends SQLiteOpenHelper, so the database file is opened lazily by the first getReadableDatabase
 * or getWritableDatabase call. onCreate or onUpgrade run at that moment when the file is missing
 * or its stored version is below 3.
 */
public class IptvDatabase extends SQLiteOpenHelper {
    /**
     * The live and movie category tables have the same shape: an auto-assigned integer key, then
     * the provider's category id, its display name and a parent id, all stored as TEXT. The
     * category readers below take positions 0 to 3 in exactly this order.
     */
    String liveCategoryTableSql = "CREATE TABLE IF NOT EXISTS iptv_live_category(id_live INTEGER PRIMARY KEY,categoryID_live TEXT,categoryname_live TEXT,paent_id TEXT)";
    String movieCategoryTableSql = "CREATE TABLE IF NOT EXISTS iptv_movie_category(id_movie INTEGER PRIMARY KEY,categoryID_movie TEXT,categoryname_movie TEXT,paent_id TEXT)";
    String liveStreamCategoryTableSql = "CREATE TABLE IF NOT EXISTS iptv_live_streams_category(id INTEGER PRIMARY KEY,categoryID TEXT,categoryname TEXT)";

    /**
     * A fresh install gets user_id_referred from this CREATE statement, while onUpgrade adds the
     * same column to tables made under an earlier schema.
     */
    String passwordTableSql = "CREATE TABLE IF NOT EXISTS iptv_password_table(id_password INTEGER PRIMARY KEY,user_detail TEXT,password TEXT,user_id_referred TEXT)";
    private String passwordTableUpgradeSql = "ALTER TABLE iptv_password_table ADD COLUMN user_id_referred TEXT;";//upgrading table purpose
    String passwordStatusTableSql = "CREATE TABLE IF NOT EXISTS iptv_password_status_table(id_password_status INTEGER PRIMARY KEY,password_status_cat_id TEXT,password_user_detail TEXT,password_status TEXT,user_id_referred TEXT)";
    private String passwordStatusUpgradeSql = "ALTER TABLE iptv_password_status_table ADD COLUMN user_id_referred TEXT;";//upgrading table purpose
    /**
     * One table holds live, radio and movie rows. Column positions 0 to 17 here are the indexes
     * that every Episode mapping loop reads, so adding or reordering a column must be matched in
     * each of those loops. All values are TEXT, so a numeric sort must cast, as the cast(num as
     * REAL) clauses do.
     */
    String liveStreamsTableSql = "CREATE TABLE IF NOT EXISTS iptv_live_streams(id INTEGER PRIMARY KEY,num TEXT,name TEXT,stream_type TEXT,stream_id TEXT,stream_icon TEXT,epg_channel_id TEXT,added TEXT,categoryID TEXT,custom_sid TEXT,tv_archive TEXT,direct_source TEXT,tv_archive_duration TEXT,type_name TEXT,category_name TEXT,series_no TEXT,live TEXT,container_extension TEXT)";
    /**
     * getEpgByChannel skips position 0, the auto key, and reads title through channel_id from
     * positions 1 to 5.
     */
    String epgTableSql = "CREATE TABLE IF NOT EXISTS epg(id_epg_aut0 INTEGER PRIMARY KEY,title TEXT,start TEXT,stop TEXT,description TEXT,channel_id TEXT)";

    /**
     * Movie rows written by insertStreams go to iptv_live_streams, not to this table.
     */
    String vodStreamsTableSql = "CREATE TABLE IF NOT EXISTS iptv_vod_streams(id_auto_vod INTEGER PRIMARY KEY,num_ TEXT,name TEXT,streamType TEXT,streamId TEXT,streamIcon TEXT,added TEXT,categoryId TEXT,seriesNo TEXT,containerExtension TEXT,customSid TEXT,directSource TEXT)";
    /**
     * Rows are looked up by the category and category id pair. insertUpdateStatus adds a row
     * without checking for an existing pair, so keeping one row per pair means trying an update
     * first, which returns false when no row exists yet.
     */
    String dbUpdateStatusTableSql = "CREATE TABLE IF NOT EXISTS iptv_db_update_status(iptv_db_update_status_id INTEGER PRIMARY KEY,iptv_db_updated_status_state TEXT,iptv_db_updated_status_last_updated_date TEXT,iptv_db_updated_status_category TEXT,iptv_db_updated_status_category_id TEXT)";
    String magPortalTableSql = "CREATE TABLE IF NOT EXISTS iptv_mag_portal_table(id_auto_mag INTEGER PRIMARY KEY,mag_portal TEXT)";
    /**
     * Used for the AppPreferences sort lookups in the sorted readers and for the toasts in the
     * update methods, which check it for null first.
     */
    Context context;

    public IptvDatabase(Context context) {
        // File name and schema version 3. Raising the version makes SQLiteOpenHelper call
        // onUpgrade on the next open of an existing file, so the upgrade branch must then handle
        // the new number.
        super(context, "iptv_live_streams_tv.db", null, 3);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every statement uses CREATE TABLE IF NOT EXISTS, which lets resetTables call this method
        // again after dropping only some tables, without failing on the tables left in place.
        db.execSQL(liveCategoryTableSql);
        db.execSQL(movieCategoryTableSql);

        db.execSQL(epgTableSql);

        db.execSQL(passwordTableSql);
        db.execSQL(passwordStatusTableSql);

        db.execSQL(liveStreamCategoryTableSql);
        db.execSQL(liveStreamsTableSql);

        db.execSQL(vodStreamsTableSql);

        db.execSQL(dbUpdateStatusTableSql);

        db.execSQL(magPortalTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs both ALTER statements whenever the target version is 3 or more, whatever oldVersion
        // is. SQLite rejects adding a column that already exists, so this path depends on the
        // stored tables lacking user_id_referred. A database created by this onCreate already has
        // the column, but it never reaches onUpgrade at version 3 because its stored version is
        // already 3.
        if (newVersion >= 3) {
            db.execSQL(passwordTableUpgradeSql);
            db.execSQL(passwordStatusUpgradeSql);
        }
    }


    /**
     * Appends every item to iptv_live_category as new rows. Existing rows are not replaced, so
     * calling this again without clearLiveCategories first stores the same categories twice.
     */
    public void insertLiveCategories(List<LiveCategoryItem> items) {
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            // All inserts share one transaction, so endTransaction commits them together after
            // setTransactionSuccessful, instead of committing to disk once per row.
            db.beginTransaction();
            // A single ContentValues is reused for every row. This works because each pass puts
            // all three keys again, overwriting the previous item's values. A new column added
            // here must also be put on every pass, or it would carry over from the previous item.
            ContentValues values = new ContentValues();
            int size = items.size();
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    values.put("categoryID_live", items.get(i).getCategoryId());
                    values.put("categoryname_live", items.get(i).getCategoryName());
                    values.put("paent_id", items.get(i).getParentId());

                    // insert reports a rejected row by returning -1 instead of throwing, so that
                    // row is skipped and the rest of the batch still commits.
                    db.insert("iptv_live_category", null, values);
                }
            }
            // Marks the batch for commit. Without this mark, endTransaction rolls back every
            // insert made since beginTransaction.
            db.setTransactionSuccessful();
            db.endTransaction();
            // Closing here closes the helper's shared connection. The next call on this helper
            // reopens it through getWritableDatabase or getReadableDatabase.
            db.close();
        }catch (SQLiteException se) {
            // Only SQLiteException is caught. A null items list throws NullPointerException at
            // items.size() and that exception reaches the caller.
            Log.w("msg","exception");
        }
    }

    //insert list moviecategories
    public void insertMovieCategories(List<CategoryItem> items) {

        // Follows the same batch pattern as insertLiveCategories but writes to
        // iptv_movie_category. The parent ids stored here are what getMovieCategoriesRoot and
        // getMovieCategoriesByParent filter on.
        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            int size = items.size();
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    values.put("categoryID_movie", items.get(i).getCategoryId());
                    values.put("categoryname_movie", items.get(i).getCategoryName());
                    values.put("paent_id", items.get(i).getParentId());

                    db.insert("iptv_movie_category", null, values);
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }catch (SQLiteException se) {
            Log.w("msg","exception");
        }
    }


    /**
     * Every column except the auto id gets a value for each item, and null fields become empty
     * strings, so cursor.getString later returns "" for them rather than null. The last five
     * columns are always empty for rows written here.
     */
    public void insertLiveStreams(List<LiveStreamItem> items) {

        try
        {
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            for (LiveStreamItem item : items) {
                // String.valueOf turns whatever num holds into its text form, for example 7
                // becomes "7"; the sorted readers cast it back to REAL to order numerically.
                values.put("num", item.getNum() != null ? String.valueOf(item.getNum()) : "");
                values.put("name", item.getName() != null ? item.getName() : "");
                values.put("stream_type", item.getStreamType() != null ? item.getStreamType() : "");
                if (item.getStreamId() != null) {
                    values.put("stream_id", item.getStreamId());
                } else {
                    values.put("stream_id", "");
                }
                values.put("stream_icon", item.getStreamIcon() != null ? item.getStreamIcon() : "");
                values.put("epg_channel_id", item.getEpgChannelId() != null ? item.getEpgChannelId() : "");
                values.put("added", item.getAdded() != null ? item.getAdded() : "");
                // When the item has no category id, the row gets a marker chosen from its stream
                // type: "live" or "radio_streams" gives "-2", "movie" gives "-3", and anything
                // else gives "". The test is exact equality, so "created_live" also gets "". For
                // example, a radio item with a null category id is stored with categoryID "-2",
                // and the "-2"/"-3" branches of getStreamsByCategory and getStreamsSorted select
                // it.
                values.put("categoryID", item.getCategoryId() != null ? item.getCategoryId() : (item.getStreamType() != null && (item.getStreamType().equals("live") || item.getStreamType().equals("radio_streams")) ? "-2" : (item.getStreamType() != null && item.getStreamType().equals("movie") ? "-3" : "")));
                values.put("custom_sid", item.getCustomSid() != null ? item.getCustomSid() : "");
                if (item.getTvArchive() != null) {
                    values.put("tv_archive", item.getTvArchive());
                } else {
                    values.put("tv_archive", "");
                }
                values.put("direct_source", item.getDirectSource() != null ? item.getDirectSource() : "");
                if (item.getTvArchiveDuration() != null) {
                    values.put("tv_archive_duration", item.getTvArchiveDuration());
                } else {
                    values.put("tv_archive_duration", "");
                }
                // These columns have no source in the live model, so they are set to empty text
                // and never hold SQL NULL.
                values.put("type_name", "");
                values.put("category_name", "");
                values.put("series_no", "");
                values.put("live", "");
                values.put("container_extension", "");
                // Rows are appended, not upserted. Passing the same list twice stores each stream
                // twice unless clearLiveStreams runs in between.
                db.insert("iptv_live_streams", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }catch (SQLiteException se) {
            Log.w("msg","exception");
        }
    }

    /**
     * Writes this stream model into the same iptv_live_streams table as live rows. The live-only
     * columns epg_channel_id, tv_archive and tv_archive_duration are filled with empty strings,
     * while series_no and container_extension come from the item. These rows are told apart from
     * live ones only by stream_type.
     */
    public void insertStreams(List<StreamItem2> items) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            for (StreamItem2 item : items) {
                values.put("num", item.getNum() != null ? String.valueOf(item.getNum()) : "");
                values.put("name", item.getName() != null ? item.getName() : "");
                values.put("stream_type", item.getStreamType() != null ? item.getStreamType() : "");
                if (item.getStreamId() != null) {
                    values.put("stream_id", item.getStreamId());
                } else {
                    values.put("stream_id", "");
                }
                values.put("stream_icon", item.getStreamIcon() != null ? item.getStreamIcon() : "");
                values.put("epg_channel_id", "");
                values.put("added", item.getAdded() != null ? item.getAdded() : "");
                // Uses the same category fallback as insertLiveStreams, so a "movie" item without
                // a category id is stored under "-3".
                values.put("categoryID", item.getCategoryId() != null ? item.getCategoryId() : (item.getStreamType() != null && (item.getStreamType().equals("live") || item.getStreamType().equals("radio_streams")) ? "-2" : (item.getStreamType() != null && item.getStreamType().equals("movie") ? "-3" : "")));
                values.put("custom_sid", item.getCustomSid() != null ? item.getCustomSid() : "");
                values.put("tv_archive", "");
                values.put("direct_source", item.getDirectSource() != null ? item.getDirectSource() : "");
                values.put("tv_archive_duration", "");
                values.put("type_name", "");
                values.put("category_name", "");
                // The series number is kept as text, or empty when absent, like every other column
                // of this table.
                values.put("series_no", item.getSeriesNo() != null ? String.valueOf(item.getSeriesNo()) : "");
                values.put("live", "");
                if (item.getContainerExtension() != null) {
                    values.put("container_extension", String.valueOf(item.getContainerExtension()));
                } else {
                    values.put("container_extension", "");
                }
                db.insert("iptv_live_streams", null, values);
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        } catch (SQLiteException se) {
            Log.w("msg","exception");
        }
    }

    //methods to get categories live
    public ArrayList<Category> getLiveCategories() {
        // Returns an empty list when nothing matches and null on SQLiteException, so callers must
        // handle both cases.
        ArrayList<Category> categories = new ArrayList<>();
        try {
            // The inner join keeps only categories that have at least one row in iptv_live_streams
            // with the same categoryID, whatever that row's stream_type. GROUP BY collapses each
            // category's many stream rows into one result row. SELECT * puts the category table's
            // columns first, which is why positions 0 to 3 below are id_live, categoryID_live,
            // categoryname_live and paent_id.
            String selectQuery = "SELECT * FROM iptv_live_category INNER JOIN iptv_live_streams ON iptv_live_category.categoryID_live = iptv_live_streams.categoryID GROUP BY iptv_live_streams.categoryID ORDER BY iptv_live_category.id_live";
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, null);

            // moveToFirst returns false on an empty result, so the do-while body runs only when at
            // least one row exists.
            if (cursor.moveToFirst()) {
                do {
                    Category category = new Category();
                    category.setId(Integer.parseInt(cursor.getString(0)));//id
                    category.setCategoryId(cursor.getString(1)); //categoryID
                    category.setCategoryName(cursor.getString(2)); //categoryname
                    // A paent_id that is empty or not a whole number throws NumberFormatException
                    // here. The SQLiteException handler does not catch it, so it reaches the
                    // caller.
                    category.setParentId(Integer.parseInt(cursor.getString(3))); //paent_id

                    categories.add(category);
                } while (cursor.moveToNext());
            }
            // Only the cursor is closed. The database stays open so the helper's connection can be
            // reused for the next read.
            cursor.close();
            return categories;
        }  catch (SQLiteException se ) {
            return null;
        }
    }

    //methods to get root movie categories
    public ArrayList<Category> getMovieCategoriesRoot() {
        ArrayList<Category> categories = new ArrayList<>();
        try {
            // paent_id is a TEXT column, so SQLite compares it with the literal 0 as text and
            // matches rows holding "0". Rows stored with that parent id are treated as the roots.
            String selectQuery = "SELECT * FROM iptv_movie_category WHERE paent_id=0";
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, null);

            if (cursor.moveToFirst()) {
                do {
                    Category category = new Category();
                    category.setId(Integer.parseInt(cursor.getString(0)));//id
                    category.setCategoryId(cursor.getString(1)); //categoryID
                    category.setCategoryName(cursor.getString(2)); //categoryname
                    category.setParentId(Integer.parseInt(cursor.getString(3))); //paent_id

                    categories.add(category);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return categories;
        }  catch (SQLiteException se ) {
            return null;
        }
    }


    public ArrayList<Category> getMovieCategoriesByParent(String parentId) {
        ArrayList<Category> categories = new ArrayList<>();
        try {
            String selectQuery = "SELECT * FROM iptv_movie_category WHERE paent_id=?";
            SQLiteDatabase db = this.getReadableDatabase();

            // The parent id is bound as a parameter. String.valueOf turns a null parentId into the
            // text "null", which matches only rows storing that exact word.
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(parentId)});

            if (cursor.moveToFirst()) {
                do {
                    Category category = new Category();
                    category.setId(Integer.parseInt(cursor.getString(0)));//id
                    category.setCategoryId(cursor.getString(1)); //categoryID
                    category.setCategoryName(cursor.getString(2)); //categoryname
                    category.setParentId(Integer.parseInt(cursor.getString(3))); //paent_id

                    categories.add(category);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return categories;
        }  catch (SQLiteException se ) {
            return null;
        }
    }

    //get streams by categoryid

    public ArrayList<Episode> getStreamsByCategory(String categoryId, String type) {
        // Picks one of four queries by categoryId, and both arguments must be non-null because
        // equals is called on them. "0" with type "live" lists every live and radio row, and "0"
        // with any other type falls to the last branch and matches categoryID "0". "-2" and "-3"
        // list the fallback rows written for streams without a category. The text "null" matches
        // rows storing that word, and any other id is an exact categoryID match across all stream
        // types.
        if (categoryId.equals("0") && type.equals("live")) {
            ArrayList<Episode> episodes = new ArrayList<>();
            // type is placed inside LIKE '%...%', so it matches as a substring and, for ASCII
            // letters, without regard to case. For example, "live" also matches "created_live".
            String selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "stream_type LIKE '%" + type + "%' OR " + "stream_type" + " LIKE '%radio%'";

            try {
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        Episode episode = new Episode();
                        // Positions follow the iptv_live_streams CREATE order, and position 0 is
                        // the integer key parsed back from its text form. Every Episode mapping
                        // loop in this class uses the same eighteen positions.
                        episode.setId(Integer.parseInt(cursor.getString(0)));
                        episode.setNum(cursor.getString(1));
                        episode.setName(cursor.getString(2));
                        episode.setStreamType(cursor.getString(3));
                        episode.setStreamId(cursor.getString(4));
                        episode.setStreamIcon(cursor.getString(5));
                        episode.setEpgChannelId(cursor.getString(6));
                        episode.setAdded(cursor.getString(7));
                        episode.setCategoryId(cursor.getString(8));
                        episode.setCustomSid(cursor.getString(9));
                        episode.setTvArchive(cursor.getString(10));
                        episode.setDirectSource(cursor.getString(11));
                        episode.setTvArchiveDuration(cursor.getString(12));
                        episode.setTypeName(cursor.getString(13));
                        episode.setCategoryName(cursor.getString(14));
                        episode.setSeriesNo(cursor.getString(15));
                        episode.setLive(cursor.getString(16));
                        episode.setContainerExtension(cursor.getString(17));
                        episodes.add(episode);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return episodes;
            }catch (SQLiteException se ) {
                return null;
            }
        } else if (categoryId.equals("-2") || categoryId.equals("-3")) {
            ArrayList<Episode> episodes = new ArrayList<>();
            // The parentheses keep the OR inside the type test, so categoryID must match for both
            // the type rows and the radio rows. Without them, the radio test alone would let
            // through radio rows of any category.
            String selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "(stream_type LIKE '%" + type + "%' OR " + "stream_type" + " LIKE '%radio%' ) AND " + "categoryID" + " ='" + categoryId + "'";

            try {
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        Episode episode = new Episode();
                        episode.setId(Integer.parseInt(cursor.getString(0)));
                        episode.setNum(cursor.getString(1));
                        episode.setName(cursor.getString(2));
                        episode.setStreamType(cursor.getString(3));
                        episode.setStreamId(cursor.getString(4));
                        episode.setStreamIcon(cursor.getString(5));
                        episode.setEpgChannelId(cursor.getString(6));
                        episode.setAdded(cursor.getString(7));
                        episode.setCategoryId(cursor.getString(8));
                        episode.setCustomSid(cursor.getString(9));
                        episode.setTvArchive(cursor.getString(10));
                        episode.setDirectSource(cursor.getString(11));
                        episode.setTvArchiveDuration(cursor.getString(12));
                        episode.setTypeName(cursor.getString(13));
                        episode.setCategoryName(cursor.getString(14));
                        episode.setSeriesNo(cursor.getString(15));
                        episode.setLive(cursor.getString(16));
                        episode.setContainerExtension(cursor.getString(17));
                        episodes.add(episode);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return episodes;
            }  catch (SQLiteException se ) {
                return null;
            }
        } else if (categoryId.equals("null")) {
            ArrayList<Episode> episodes = new ArrayList<>();
            // Matches the four-letter text "null" in categoryID. Rows whose column is SQL NULL are
            // not selected, because = never matches NULL.
            String selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "categoryID" + " ='" + categoryId + "'";

            try {
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        Episode episode = new Episode();
                        episode.setId(Integer.parseInt(cursor.getString(0)));
                        episode.setNum(cursor.getString(1));
                        episode.setName(cursor.getString(2));
                        episode.setStreamType(cursor.getString(3));
                        episode.setStreamId(cursor.getString(4));
                        episode.setStreamIcon(cursor.getString(5));
                        episode.setEpgChannelId(cursor.getString(6));
                        episode.setAdded(cursor.getString(7));
                        episode.setCategoryId(cursor.getString(8));
                        episode.setCustomSid(cursor.getString(9));
                        episode.setTvArchive(cursor.getString(10));
                        episode.setDirectSource(cursor.getString(11));
                        episode.setTvArchiveDuration(cursor.getString(12));
                        episode.setTypeName(cursor.getString(13));
                        episode.setCategoryName(cursor.getString(14));
                        episode.setSeriesNo(cursor.getString(15));
                        episode.setLive(cursor.getString(16));
                        episode.setContainerExtension(cursor.getString(17));
                        episodes.add(episode);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return episodes;
            }  catch (SQLiteException se ) {
                return null;
            }
        } else {
            ArrayList<Episode> episodes = new ArrayList<>();
            // Only this branch binds categoryId as a parameter. It applies no type filter, so
            // live, radio and movie rows sharing that category id are all returned.
            String selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "categoryID" + " =?";

            try {
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor cursor = db.rawQuery(selectQuery, new String[]{categoryId});
                if (cursor.moveToFirst()) {
                    do {
                        Episode episode = new Episode();
                        episode.setId(Integer.parseInt(cursor.getString(0)));
                        episode.setNum(cursor.getString(1));
                        episode.setName(cursor.getString(2));
                        episode.setStreamType(cursor.getString(3));
                        episode.setStreamId(cursor.getString(4));
                        episode.setStreamIcon(cursor.getString(5));
                        episode.setEpgChannelId(cursor.getString(6));
                        episode.setAdded(cursor.getString(7));
                        episode.setCategoryId(cursor.getString(8));
                        episode.setCustomSid(cursor.getString(9));
                        episode.setTvArchive(cursor.getString(10));
                        episode.setDirectSource(cursor.getString(11));
                        episode.setTvArchiveDuration(cursor.getString(12));
                        episode.setTypeName(cursor.getString(13));
                        episode.setCategoryName(cursor.getString(14));
                        episode.setSeriesNo(cursor.getString(15));
                        episode.setLive(cursor.getString(16));
                        episode.setContainerExtension(cursor.getString(17));
                        episodes.add(episode);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return episodes;
            } catch (SQLiteException se ) {
                return null;
            }
        }
    }

    //methods to get streams sorted
    public ArrayList<Episode> getStreamsSorted(String categoryId, String type) {
        // The sort code comes from preferences: the live one for type "live" and the VOD one for
        // every other type. Each branch below maps those codes to ORDER BY clauses.
        String sort;
        if (type.equals("live")) {
            sort = AppPreferences.getLiveSortOrder(context);
        } else {
            sort = AppPreferences.getVodSortOrder(context);
        }

        // Category "0" means all rows only for "live" and "movie". With any other type it reaches
        // the last branch and matches categoryID "0" exactly.
        if (categoryId.equals("0") && type.equals("live")) {
            ArrayList<Episode> episodes = new ArrayList<>();
            String selectQuery = "";
            // Live codes: "0" adds no ORDER BY and leaves row order to SQLite; "1" puts the newest
            // added first; "3" sorts by name Z to A; "4" and "5" sort by channel number up and
            // down. Any other code, "2" included, sorts by name A to Z.
            if (sort.equals("0")) {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "stream_type LIKE '%" + type + "%' OR " + "stream_type" + " LIKE '%radio%'";
            } else if (sort.equals("1")) {
                // added is TEXT and is compared as text, so DESC puts the greatest string first.
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "stream_type LIKE '%" + type + "%' OR " + "stream_type" + " LIKE '%radio%' ORDER BY " + "added" + " DESC";
            } else if(sort.equals("3")){
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "stream_type LIKE '%" + type + "%' OR " + "stream_type" + " LIKE '%radio%' ORDER BY " + "name" + " DESC";
            } else if (sort.equals("4")) {
                // num is TEXT, so it is cast to REAL for a numeric order: "9" comes before "10",
                // whereas the text order would put "10" first. An empty num casts to 0.0 and
                // therefore comes first in ascending order.
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "stream_type LIKE '%" + type + "%' OR " + "stream_type" + " LIKE '%radio%' ORDER BY cast(" + "num" + " as REAL) ASC";
            } else if (sort.equals("5")) {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "stream_type LIKE '%" + type + "%' OR " + "stream_type" + " LIKE '%radio%' ORDER BY cast(" + "num" + " as REAL) DESC";
            } else {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "stream_type LIKE '%" + type + "%' OR " + "stream_type" + " LIKE '%radio%' ORDER BY " + "name" + " ASC";
            }

            try {
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        Episode episode = new Episode();
                        episode.setId(Integer.parseInt(cursor.getString(0)));
                        episode.setNum(cursor.getString(1));
                        episode.setName(cursor.getString(2));
                        episode.setStreamType(cursor.getString(3));
                        episode.setStreamId(cursor.getString(4));
                        episode.setStreamIcon(cursor.getString(5));
                        episode.setEpgChannelId(cursor.getString(6));
                        episode.setAdded(cursor.getString(7));
                        episode.setCategoryId(cursor.getString(8));
                        episode.setCustomSid(cursor.getString(9));
                        episode.setTvArchive(cursor.getString(10));
                        episode.setDirectSource(cursor.getString(11));
                        episode.setTvArchiveDuration(cursor.getString(12));
                        episode.setTypeName(cursor.getString(13));
                        episode.setCategoryName(cursor.getString(14));
                        episode.setSeriesNo(cursor.getString(15));
                        episode.setLive(cursor.getString(16));
                        episode.setContainerExtension(cursor.getString(17));
                        episodes.add(episode);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return episodes;
            }  catch (SQLiteException se ) {
                return null;
            }
        } else if (categoryId.equals("0") && type.equals("movie")) {
            ArrayList<Episode> episodes = new ArrayList<>();
            String selectQuery = "";
            if (sort.equals("0")) {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "stream_type LIKE '%" + type + "%' ";
            } else if (sort.equals("1")) {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "stream_type LIKE '%" + type + "%' "+" ORDER BY " + "added" + " DESC";
            } else if(sort.equals("2")){
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "stream_type LIKE '%" + type + "%' "+" ORDER BY " + "name" + " ASC";
            } else if (!sort.equals("3")) {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "stream_type LIKE '%" + type + "%' "+" ORDER BY cast(" + "num" + " as REAL) ASC";
            } else {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "stream_type LIKE '%" + type + "%' "+" ORDER BY " + "name" + " DESC";
            }

            try {
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        Episode episode = new Episode();
                        episode.setId(Integer.parseInt(cursor.getString(0)));
                        episode.setNum(cursor.getString(1));
                        episode.setName(cursor.getString(2));
                        episode.setStreamType(cursor.getString(3));
                        episode.setStreamId(cursor.getString(4));
                        episode.setStreamIcon(cursor.getString(5));
                        episode.setEpgChannelId(cursor.getString(6));
                        episode.setAdded(cursor.getString(7));
                        episode.setCategoryId(cursor.getString(8));
                        episode.setCustomSid(cursor.getString(9));
                        episode.setTvArchive(cursor.getString(10));
                        episode.setDirectSource(cursor.getString(11));
                        episode.setTvArchiveDuration(cursor.getString(12));
                        episode.setTypeName(cursor.getString(13));
                        episode.setCategoryName(cursor.getString(14));
                        episode.setSeriesNo(cursor.getString(15));
                        episode.setLive(cursor.getString(16));
                        episode.setContainerExtension(cursor.getString(17));
                        episodes.add(episode);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return episodes;
            }  catch (SQLiteException se ) {
                return null;
            }
        }else if (categoryId.equals("-2") || categoryId.equals("-3")) {
            ArrayList<Episode> episodes = new ArrayList<>();
            String selectQuery = "";
            if (sort.equals("0")) {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "(stream_type LIKE '%" + type + "%' OR " + "stream_type" + " LIKE '%radio%' ) AND " + "categoryID" + " ='" + categoryId + "'";
            } else if (sort.equals("1")) {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "(stream_type LIKE '%" + type + "%' OR " + "stream_type" + " LIKE '%radio%' ) AND " + "categoryID" + " ='" + categoryId + "' ORDER BY "+"added" + " DESC";
            } else if (sort.equals("3")) {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "(stream_type LIKE '%" + type + "%' OR " + "stream_type" + " LIKE '%radio%' ) AND " + "categoryID" + " ='" + categoryId + "' ORDER BY " + "name" + " DESC";
            } else if (sort.equals("4")) {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "(stream_type LIKE '%" + type + "%' OR " + "stream_type" + " LIKE '%radio%' ) AND " + "categoryID" + " ='" + categoryId + "' ORDER BY cast(" + "num" + " as REAL) ASC";
            } else if (sort.equals("5")) {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "(stream_type LIKE '%" + type + "%' OR " + "stream_type" + " LIKE '%radio%' ) AND " + "categoryID" + " ='" + categoryId + "' ORDER BY cast(" + "num" + " as REAL) DESC";
            } else {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "(stream_type LIKE '%" + type + "%' OR " + "stream_type" + " LIKE '%radio%' ) AND " + "categoryID" + " ='" + categoryId + "' ORDER BY " + "name" + " ASC";
            }

            try {
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        Episode episode = new Episode();
                        episode.setId(Integer.parseInt(cursor.getString(0)));
                        episode.setNum(cursor.getString(1));
                        episode.setName(cursor.getString(2));
                        episode.setStreamType(cursor.getString(3));
                        episode.setStreamId(cursor.getString(4));
                        episode.setStreamIcon(cursor.getString(5));
                        episode.setEpgChannelId(cursor.getString(6));
                        episode.setAdded(cursor.getString(7));
                        episode.setCategoryId(cursor.getString(8));
                        episode.setCustomSid(cursor.getString(9));
                        episode.setTvArchive(cursor.getString(10));
                        episode.setDirectSource(cursor.getString(11));
                        episode.setTvArchiveDuration(cursor.getString(12));
                        episode.setTypeName(cursor.getString(13));
                        episode.setCategoryName(cursor.getString(14));
                        episode.setSeriesNo(cursor.getString(15));
                        episode.setLive(cursor.getString(16));
                        episode.setContainerExtension(cursor.getString(17));
                        episodes.add(episode);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return episodes;
            }  catch (SQLiteException se ) {
                return null;
            }
        } else if (categoryId.equals("null")) {
            ArrayList<Episode> episodes = new ArrayList<>();
            String selectQuery = "";
            if (sort.equals("0")) {
                // The text "null" is compared literally, as in getStreamsByCategory, and the live
                // code mapping applies.
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "categoryID" + " ='" + categoryId + "'";
            } else if (sort.equals("1")) {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "categoryID" + " ='" + categoryId + "' ORDER BY "+"added" + " DESC";
            } else if (sort.equals("3")) {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "categoryID" + " ='" + categoryId + "' ORDER BY " + "name" + " DESC";
            } else if (sort.equals("4")) {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "categoryID" + " ='" + categoryId + "' ORDER BY cast(" + "num" + " as REAL) ASC";
            } else if (sort.equals("5")) {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "categoryID" + " ='" + categoryId + "' ORDER BY cast(" + "num" + " as REAL) DESC";
            } else {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "categoryID" + " ='" + categoryId + "' ORDER BY " + "name" + " ASC";
            }

            try {
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        Episode episode = new Episode();
                        episode.setId(Integer.parseInt(cursor.getString(0)));
                        episode.setNum(cursor.getString(1));
                        episode.setName(cursor.getString(2));
                        episode.setStreamType(cursor.getString(3));
                        episode.setStreamId(cursor.getString(4));
                        episode.setStreamIcon(cursor.getString(5));
                        episode.setEpgChannelId(cursor.getString(6));
                        episode.setAdded(cursor.getString(7));
                        episode.setCategoryId(cursor.getString(8));
                        episode.setCustomSid(cursor.getString(9));
                        episode.setTvArchive(cursor.getString(10));
                        episode.setDirectSource(cursor.getString(11));
                        episode.setTvArchiveDuration(cursor.getString(12));
                        episode.setTypeName(cursor.getString(13));
                        episode.setCategoryName(cursor.getString(14));
                        episode.setSeriesNo(cursor.getString(15));
                        episode.setLive(cursor.getString(16));
                        episode.setContainerExtension(cursor.getString(17));
                        episodes.add(episode);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return episodes;
            }  catch (SQLiteException se ) {
                return null;
            }
        } else {
            // Binds categoryId instead of concatenating it. Code "2" or any unknown code sorts by
            // name A to Z.
            ArrayList<Episode> episodes = new ArrayList<>();
            String selectQuery = "";
            if (sort.equals("0")) {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "categoryID" + " =?";
            } else if (sort.equals("1")) {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "categoryID" + " =? ORDER BY "+ "added" + " DESC";
            } else if (sort.equals("3")) {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "categoryID" + " =? ORDER BY " + "name" + " DESC";
            } else if (sort.equals("4")) {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "categoryID" + " =? ORDER BY cast(" + "num" + " as REAL) ASC";
            } else if (sort.equals("5")) {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "categoryID" + " =? ORDER BY cast(" + "num" + " as REAL) DESC";
            } else {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "categoryID" + " =? ORDER BY " + "name" + " ASC";
            }
            try {
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor cursor = db.rawQuery(selectQuery, new String[]{categoryId});
                if (cursor.moveToFirst()) {
                    do {
                        Episode episode = new Episode();
                        episode.setId(Integer.parseInt(cursor.getString(0)));
                        episode.setNum(cursor.getString(1));
                        episode.setName(cursor.getString(2));
                        episode.setStreamType(cursor.getString(3));
                        episode.setStreamId(cursor.getString(4));
                        episode.setStreamIcon(cursor.getString(5));
                        episode.setEpgChannelId(cursor.getString(6));
                        episode.setAdded(cursor.getString(7));
                        episode.setCategoryId(cursor.getString(8));
                        episode.setCustomSid(cursor.getString(9));
                        episode.setTvArchive(cursor.getString(10));
                        episode.setDirectSource(cursor.getString(11));
                        episode.setTvArchiveDuration(cursor.getString(12));
                        episode.setTypeName(cursor.getString(13));
                        episode.setCategoryName(cursor.getString(14));
                        episode.setSeriesNo(cursor.getString(15));
                        episode.setLive(cursor.getString(16));
                        episode.setContainerExtension(cursor.getString(17));
                        episodes.add(episode);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return episodes;
            }  catch (SQLiteException se ) {
                return null;
            }
        }
    }

    //add epg
    public void insertEpg(List<EpgItem> epgItems) {
        // Appends EPG rows in one transaction, like the category inserts. Nothing removes old
        // entries except clearEpg, so loading the same guide twice without it stores each
        // programme twice.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.beginTransaction();
            ContentValues values = new ContentValues();
            int size = epgItems.size();
            if (size != 0) {
                for (int i = 0; i < size; i++) {
                    values.put("title", epgItems.get(i).getTitle());
                    values.put("start", epgItems.get(i).getStart());
                    values.put("stop", epgItems.get(i).getStop());
                    values.put("description", epgItems.get(i).getDescription());
                    values.put("channel_id", epgItems.get(i).getChannelId());

                    db.insert("epg", null, values);
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }  catch (SQLiteException se ) {
            Log.w("msg","exception");
        }
    }

    //count epg entries
    public int countEpg(){
        // The count is the number of rows the cursor finds for SELECT *, the same value COUNT(*)
        // gives. A result of 0 on SQLiteException cannot be told apart from an empty table.
        String countQuery = "SELECT  * FROM epg";
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(countQuery, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (SQLiteException se ) {
            return 0;
        }
    }

    //methods to get epg by channel id
    public ArrayList<EpgItem> getEpgByChannel(String channelId){
        ArrayList<EpgItem> epgItems = new ArrayList<>();
        // No ORDER BY is given, so the programmes come back in no guaranteed time order.
        String selectQuery =  "SELECT  * FROM " + "epg" + " WHERE channel_id=?";

        try {
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(channelId)});
            if (cursor.moveToFirst()) {
                do {
                    EpgItem item = new EpgItem();
                    // Position 0, the auto key, is not copied into the item.
                    item.setTitle(cursor.getString(1)); //title
                    item.setStart(cursor.getString(2)); //start
                    item.setStop(cursor.getString(3)); //stop
                    item.setDescription(cursor.getString(4)); //description
                    item.setChannelId(cursor.getString(5)); //channel_id
                    epgItems.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();

            return epgItems;

        }  catch (SQLiteException se ) {
            return null;
        }
    }


    //get streams by streamid

    public ArrayList<Episode> getStreamsByStreamId(int streamId) {
        ArrayList<Episode> episodes = new ArrayList<>();
        // stream_id is matched as text against the decimal form of the int, so 42 finds "42" but
        // not "042". The type test accepts any stream_type containing "live" plus exactly
        // "radio_streams", unlike the '%radio%' substring used elsewhere.
        String selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "( stream_type LIKE '%"+"live"+"%' OR stream_type = 'radio_streams' ) AND ( stream_id='" + streamId + "' ) ";

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    Episode episode = new Episode();
                    episode.setId(Integer.parseInt(cursor.getString(0)));
                    episode.setNum(cursor.getString(1));
                    episode.setName(cursor.getString(2));
                    episode.setStreamType(cursor.getString(3));
                    episode.setStreamId(cursor.getString(4));
                    episode.setStreamIcon(cursor.getString(5));
                    episode.setEpgChannelId(cursor.getString(6));
                    episode.setAdded(cursor.getString(7));
                    episode.setCategoryId(cursor.getString(8));
                    episode.setCustomSid(cursor.getString(9));
                    episode.setTvArchive(cursor.getString(10));
                    episode.setDirectSource(cursor.getString(11));
                    episode.setTvArchiveDuration(cursor.getString(12));
                    episode.setTypeName(cursor.getString(13));
                    episode.setCategoryName(cursor.getString(14));
                    episode.setSeriesNo(cursor.getString(15));
                    episode.setLive(cursor.getString(16));
                    episode.setContainerExtension(cursor.getString(17));
                    episodes.add(episode);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return episodes;
        }  catch (SQLiteException se ) {
            return null;
        }
    }

    //reset create databse
    public void resetTables(){
        try
        {
            // Drops seven cache tables and recreates them empty through onCreate. The password,
            // password status and update status tables are not dropped, and because onCreate uses
            // IF NOT EXISTS, their rows survive the reset.
            this.getReadableDatabase();
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("DROP TABLE IF EXISTS iptv_live_category");
            db.execSQL("DROP TABLE IF EXISTS iptv_movie_category");
            db.execSQL("DROP TABLE IF EXISTS epg");
            db.execSQL("DROP TABLE IF EXISTS iptv_live_streams_category");
            db.execSQL("DROP TABLE IF EXISTS iptv_live_streams");
            db.execSQL("DROP TABLE IF EXISTS iptv_vod_streams");
            db.execSQL("DROP TABLE IF EXISTS iptv_mag_portal_table");
            // This call must follow the drops: onCreate only creates missing tables, so any table
            // still present would keep its rows.
            onCreate(db);
            db.close();
        }catch (SQLiteException se) {
            Log.w("msg","exception");
        }
    }

    public void clearLiveCategories(){
        try
        {
            this.getReadableDatabase();
            SQLiteDatabase db = this.getWritableDatabase();
            // Empties the table. Since the key is INTEGER PRIMARY KEY without AUTOINCREMENT, new
            // rows in the empty table start again from id 1.
            db.execSQL("delete from iptv_live_category");
            db.close();
        }catch (SQLiteException se) {
            Log.w("msg","exception");
        }
    }

    public void clearMovieCategories(){
        try
        {
            this.getReadableDatabase();
            SQLiteDatabase db = this.getWritableDatabase();
            db.execSQL("delete from iptv_movie_category");
            db.close();
        }catch (SQLiteException se) {
            Log.w("msg","exception");
        }
    }

    public void clearEpg(){
        try
        {
            this.getReadableDatabase();
            SQLiteDatabase db = this.getWritableDatabase();
            // Removes every programme of every channel. Rows are only added back through
            // insertEpg.
            db.execSQL("delete from epg");
            db.close();
        }catch (SQLiteException se) {
            Log.w("msg","exception");
        }
    }

    public void clearLiveStreams(){
        try
        {
            this.getReadableDatabase();
            SQLiteDatabase db = this.getWritableDatabase();
            // Removes rows whose stream_type contains "live" or "radio" anywhere, which includes
            // types such as "created_live". Movie rows stay.
            db.execSQL("delete from iptv_live_streams WHERE (stream_type LIKE '%live%' OR stream_type LIKE '%radio%' )");
            db.close();
        }catch (SQLiteException se) {
            Log.w("msg","exception");
        }
    }

    public void clearMovieStreams(){
        try
        {
            this.getReadableDatabase();
            SQLiteDatabase db = this.getWritableDatabase();
            // This is a substring match, so "created_movie" rows are deleted too. Live and radio
            // rows are left in place.
            db.execSQL("delete from iptv_live_streams WHERE stream_type LIKE '%movie%'");
            db.close();
        }catch (SQLiteException se) {
            Log.w("msg","exception");
        }
    }

    //db update status
    public int countUpdateStatus(){
        // Counts rows through the cursor, and returns 0 both for an empty table and on
        // SQLiteException.
        String countQuery = "SELECT  * FROM iptv_db_update_status";
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(countQuery, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (SQLiteException se ) {
            return 0;
        }
    }

    /**
     * Writes one status row outside any transaction. If the same category pair is inserted twice,
     * later lookups find both rows.
     */
    public void insertUpdateStatus(UpdateStatus item) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put("iptv_db_updated_status_state", item.getState());
            values.put("iptv_db_updated_status_last_updated_date", item.getLastUpdatedDate());
            values.put("iptv_db_updated_status_category", item.getCategory());
            values.put("iptv_db_updated_status_category_id", item.getCategoryId());
            // Inserting Row
            db.insert("iptv_db_update_status", null, values);
            db.close(); // Closing database connection
        } catch (SQLiteException se) {
            Log.w("msg","exception");
        }
    }

    public UpdateStatus getUpdateStatus(String category, String categoryID) {
        String selectQuery = "SELECT * FROM iptv_db_update_status WHERE iptv_db_updated_status_category = ? AND iptv_db_updated_status_category_id = ?";
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            // String.valueOf turns a null argument into the text "null", which is then bound and
            // compared literally.
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(category), String.valueOf(categoryID)});

            // The object is created before the loop, so no match returns an empty UpdateStatus
            // rather than null, and several matches leave the values of the last row read. null
            // comes back only when an exception occurs; this handler catches every Exception, so a
            // non-numeric id also ends up here.
            UpdateStatus updateStatus = new UpdateStatus();
            if (cursor.moveToFirst()) {
                do {
                    updateStatus.setId(Integer.parseInt(cursor.getString(0)));
                    updateStatus.setState(cursor.getString(1));
                    updateStatus.setLastUpdatedDate(cursor.getString(2));
                    updateStatus.setCategory(cursor.getString(3));
                    updateStatus.setCategoryId(cursor.getString(4));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return updateStatus;
        } catch (Exception se) {
            return null;
        }
    }

    public boolean updateUpdateStatusState(String category, String categoryID, String state) {
        try {
            // rowid holds the same value as iptv_db_update_status_id, because SQLite treats a
            // column declared INTEGER PRIMARY KEY as an alias for rowid.
            String selectQuery = "SELECT rowid FROM iptv_db_update_status WHERE iptv_db_updated_status_category = ? AND iptv_db_updated_status_category_id = ?";
            this.getReadableDatabase();
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(category), String.valueOf(categoryID)});
            // Stays empty when no row matches, which makes the method return false without writing
            // anything. The caller can then insert a new row instead.
            String id = "";
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        // If several rows match, the loop keeps the id of the last one, and only
                        // that row is updated.
                        id = String.valueOf(Integer.parseInt(c.getString(c.getColumnIndex("iptv_db_update_status_id"))));
                    } while (c.moveToNext());
                }
            }else{
                // Shown only when rawQuery yields a null cursor and a context is present; the
                // method then returns false.
                if(context != null){
                    Toast.makeText(context,
                            "cursor is null",
                            Toast.LENGTH_LONG).show();
                }
            }
            if(!id.equals("")) {
                // updating row
                ContentValues values = new ContentValues();
                values.put("iptv_db_updated_status_state", state);
                // Updates by primary key with the id bound as text. The key column has INTEGER
                // affinity, so SQLite converts the text to a number before comparing.
                db.update("iptv_db_update_status", values, "iptv_db_update_status_id= ?", new String[]{id});
                if(c!=null){
                    c.close();
                }

                // True means a matching row was found and the update was issued for it.
                return true;
            }
            if(c!=null){
                c.close();
            }
            return false;
        } catch (SQLiteException se ) {
            Log.w("msg","exception");
            return false;
        }
    }


    /**
     * Uses the same lookup as updateUpdateStatusState but writes both the state and the last
     * updated date in one update of the found row. It returns false, without inserting, when the
     * pair has no row.
     */
    public boolean updateUpdateStatusFields(String category, String categoryID, String state , String date) {
        try {
            String selectQuery = "SELECT rowid FROM iptv_db_update_status WHERE iptv_db_updated_status_category = ? AND iptv_db_updated_status_category_id = ?";
            this.getReadableDatabase();
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(category), String.valueOf(categoryID)});
            String id = "";
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        id = String.valueOf(Integer.parseInt(c.getString(c.getColumnIndex("iptv_db_update_status_id"))));
                    } while (c.moveToNext());
                }
            }else{
                if(context != null){
                    Toast.makeText(context,
                            "cursor is null",
                            Toast.LENGTH_LONG).show();
                }
            }
            if(!id.equals("")) {
                // updating row
                ContentValues values = new ContentValues();
                values.put("iptv_db_updated_status_state", state);
                values.put("iptv_db_updated_status_last_updated_date", date);
                // Both columns change together, so the stored date always belongs to the state
                // written with it.
                db.update("iptv_db_update_status", values, "iptv_db_update_status_id= ?", new String[]{id});
                if(c!=null){
                    c.close();
                }
                return true;
            }
            if(c!=null){
                c.close();
            }
            return false;
        } catch (SQLiteException se ) {
            Log.w("msg","exception");
            return false;
        }
    }

    //mag portal table methods
    public void insertMagPortal(String portal) {
        // Inserts the portal text without checking for an existing entry. countMagPortal reports
        // how many rows already hold the same text.
        try {
            this.getReadableDatabase();
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("mag_portal", portal);
            // Inserting Row
            db.insert("iptv_mag_portal_table", null, values);
            db.close(); // Closing database connection
        } catch (SQLiteException se) {
            Log.w("msg","exception");
        }
    }

    public int countMagPortal(String portal){
        // COUNT(*) always yields exactly one row, so moveToFirst succeeds and getInt(0) reads the
        // count, which is 0 when nothing matches.
        String countQuery = "SELECT  COUNT(*) FROM iptv_mag_portal_table WHERE mag_portal=?";
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(portal)});

            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        } catch (SQLiteException se ) {
            return 0;
        }
    }

    //password table methods
    public void insertPassword(PasswordItem passwordItem) {
        // Stores the three fields as given, adding one new row per call. Updating an existing row
        // is done through updatePassword.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("user_detail",passwordItem.getUserDetail());
            values.put("password", passwordItem.getPassword());
            values.put("user_id_referred", passwordItem.getUserIdReferred());
            // Inserting Row
            db.insert("iptv_password_table", null, values);
            db.close(); // Closing database connection
        } catch (SQLiteException se) {
            Log.w("msg","exception");
        }
    }

    public boolean updatePassword(String userDetail,String password, int idReferred) {
        try {
            // idReferred is an int joined into the SQL as its decimal digits, while userDetail is
            // bound as a parameter. For example, userDetail "cat5" with idReferred 3 selects rows
            // where user_detail is "cat5" and user_id_referred compares equal to 3. The TEXT
            // column turns that literal into "3" before comparing.
            String selectQuery = "SELECT rowid FROM iptv_password_table WHERE user_detail = ? AND user_id_referred = "+idReferred;
            this.getReadableDatabase();
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(userDetail)});
            String id = "";
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        // id_password is the rowid alias, so the selected rowid and this key are
                        // the same number. When several rows match, the last one wins.
                        id = String.valueOf(Integer.parseInt(c.getString(c.getColumnIndex("id_password"))));
                    } while (c.moveToNext());
                }
            }else{
                if(context != null){
                    Toast.makeText(context,
                            "cursor is null",
                            Toast.LENGTH_LONG).show();
                }
            }
            // Only the password column is changed; user_detail and user_id_referred keep their
            // stored values.
            if(!id.equals("")) {
                // updating row
                ContentValues values = new ContentValues();
                values.put("password", password);
                db.update("iptv_password_table", values, "id_password= ?", new String[]{id});
                if(c!=null){
                    c.close();
                }
                return true;
            }
            if(c!=null){
                c.close();
            }
            return false;
        } catch (SQLiteException se ) {
            Log.w("msg","exception");
            return false;
        }
    }

    public ArrayList<PasswordItem> getPasswords(int idReferred) {
        ArrayList<PasswordItem> passwords = new ArrayList<>();
        // Returns the rows for one idReferred. Position 3, user_id_referred, is not copied, so
        // each item carries only its id, user detail and password.
        String selectQuery = "SELECT * FROM iptv_password_table WHERE user_id_referred="+idReferred;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    PasswordItem passwordItem = new PasswordItem();
                    passwordItem.setId(Integer.parseInt(cursor.getString(0)));
                    passwordItem.setUserDetail(cursor.getString(1));
                    passwordItem.setPassword(cursor.getString(2));
                    passwords.add(passwordItem);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return passwords;
        } catch (SQLiteException se ) {
            return null;
        }
    }


    //PasswordStatus table methods

    public void insertPasswordStatus(PasswordStatus passwordStatus) {
        // Adds one status row per call. updatePasswordStatus changes a row only when it already
        // exists.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("password_status_cat_id",passwordStatus.getCategoryId());
            values.put("password_user_detail",passwordStatus.getUserDetail());
            values.put("password_status", passwordStatus.getPasswordStatus());
            values.put("user_id_referred", passwordStatus.getUserIdReferred());
            // Inserting Row
            db.insert("iptv_password_status_table", null, values);
            db.close(); // Closing database connection
        } catch (SQLiteException se) {
            Log.w("msg","exception");
        }
    }

    public boolean updatePasswordStatus(String userDetail, String catId, String state, int idReferred ) {
        try {
            // Looks up a status by user detail, category id and idReferred. With no match it
            // returns false without inserting, so the first status for a triple must come from
            // insertPasswordStatus.
            String selectQuery = "SELECT rowid FROM iptv_password_status_table WHERE password_user_detail = ? AND password_status_cat_id = ? AND user_id_referred ="+idReferred;
            this.getReadableDatabase();
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor c = db.rawQuery(selectQuery, new String[]{String.valueOf(userDetail), String.valueOf(catId)});
            String id = "";
            if (c != null) {
                if (c.moveToFirst()) {
                    do {
                        // id_password_status is the rowid alias. When several rows match, the last
                        // one read is the one updated.
                        id = String.valueOf(Integer.parseInt(c.getString(c.getColumnIndex("id_password_status"))));
                    } while (c.moveToNext());
                }
            }else{
                if(context != null){
                    Toast.makeText(context,
                            "cursor is null",
                            Toast.LENGTH_LONG).show();
                }
            }
            if(!id.equals("")) {
                // updating row
                ContentValues values = new ContentValues();
                // Only password_status changes; the lookup columns stay as stored.
                values.put("password_status", state);
                db.update("iptv_password_status_table", values, "id_password_status= ?", new String[]{id});
                if(c!=null){
                    c.close();
                }
                return true;
            }
            if(c!=null){
                c.close();
            }
            return false;
        } catch (SQLiteException se ) {
            Log.w("msg","exception");
            return false;
        }
    }

    public ArrayList<PasswordStatus> getPasswordStatusesByUser(int idReferred) {
        ArrayList<PasswordStatus> passwordStatuses = new ArrayList<>();
        // Copies positions 0 to 3, and user_id_referred is left out of each PasswordStatus.
        String selectQuery = "SELECT * FROM iptv_password_status_table WHERE user_id_referred="+idReferred ;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, null);
            if (cursor.moveToFirst()) {
                do {
                    PasswordStatus ps = new PasswordStatus();
                    ps.setId(Integer.parseInt(cursor.getString(0)));//id
                    ps.setCategoryId(cursor.getString(1));//catid
                    ps.setUserDetail(cursor.getString(2));//user_detail
                    ps.setPasswordStatus(cursor.getString(3));//password status
                    passwordStatuses.add(ps);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return passwordStatuses;
        } catch (SQLiteException se) {
            return null;
        }
    }

    public int countPasswordStatusesByUser(int idReferred) {
        // Counts rows through the cursor over SELECT *. It returns 0 for no rows and also on
        // SQLiteException.
        String countQuery = "SELECT  * FROM iptv_password_status_table WHERE user_id_referred=" + idReferred;
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(countQuery, null);
            int count = cursor.getCount();
            cursor.close();
            return count;
        } catch (SQLiteException se) {
            return 0;
        }
    }

    public PasswordStatus findPasswordStatus(String userDetail, String catId, int idReferred) {
        // Returns an empty PasswordStatus when nothing matches and the last matching row's values
        // when several match. null comes back only on SQLiteException, and a non-numeric id throws
        // NumberFormatException out of the method.
        String selectQuery = "SELECT * FROM iptv_password_status_table WHERE password_user_detail = ? AND password_status_cat_id = ? AND user_id_referred = "+idReferred;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(userDetail), String.valueOf(catId)});
            PasswordStatus passwordStatus = new PasswordStatus();
            if (cursor.moveToFirst()) {
                do {
                    passwordStatus.setId(Integer.parseInt(cursor.getString(0)));
                    passwordStatus.setCategoryId(cursor.getString(1));
                    passwordStatus.setUserDetail(cursor.getString(2));
                    passwordStatus.setPasswordStatus(cursor.getString(3));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return passwordStatus;
        } catch (SQLiteException se) {
            return null;
        }
    }

    //methods to get streams in category
    public int countLiveStreamsInCategory(String category, String type){
        // Counts rows whose stream_type contains type or "radio" and whose categoryID equals
        // category. With type "live" and category "-2", this counts the live and radio rows stored
        // without a category.
        String countQuery = "SELECT  COUNT(*) FROM iptv_live_streams WHERE " + "( stream_type LIKE '%" + type + "%' OR " + "stream_type" + " LIKE '%radio%' ) "+" AND " + "categoryID" + "=?";
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(category)});

            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        } catch (SQLiteException se ) {
            return 0;
        }
    }

    //methods to get streams in category
    public int countStreamsInCategory(String category, String type){
        // The live branch and the last one also count radio rows; the movie branch counts movies only.
        if (type.equals("live")){
            // For "live" this is the same count that countLiveStreamsInCategory gives.
            String countQuery = "SELECT  COUNT(*) FROM iptv_live_streams WHERE " + "( stream_type LIKE '%" + type + "%' OR " + "stream_type" + " LIKE '%radio%' ) "+" AND " + "categoryID" + "=?";
            try {
                SQLiteDatabase db = this.getReadableDatabase();

                Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(category)});

                cursor.moveToFirst();
                int count = cursor.getInt(0);
                cursor.close();
                return count;
            } catch (SQLiteException se ) {
                return 0;
            }
        } else if (type.equals("movie")){
            // Because the type test is a substring match, "created_movie" rows are counted along
            // with "movie" rows.
            String countQuery = "SELECT  COUNT(*) FROM iptv_live_streams WHERE " + "stream_type LIKE '%" + type + "%' "+" AND " + "categoryID" + "=?";
            try {
                SQLiteDatabase db = this.getReadableDatabase();

                Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(category)});

                cursor.moveToFirst();
                int count = cursor.getInt(0);
                cursor.close();
                return count;
            } catch (SQLiteException se ) {
                return 0;
            }
        }else{
            // For example, type "series" counts rows in the category whose stream_type contains
            // "series" or "radio".
            String countQuery = "SELECT  COUNT(*) FROM iptv_live_streams WHERE " + "( stream_type LIKE '%" + type + "%' OR " + "stream_type" + " LIKE '%radio%' ) "+" AND " + "categoryID" + "=?";
            try {
                SQLiteDatabase db = this.getReadableDatabase();

                Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(category)});

                cursor.moveToFirst();
                int count = cursor.getInt(0);
                cursor.close();
                return count;
            } catch (SQLiteException se ) {
                return 0;
            }
        }

    }

    //count all streams of a category regardless of type
    public int countAllStreamsInCategory(String categoryId){
        // Counts every stream type in the category, so live, radio and movie rows sharing an id
        // are all included.
        String countQuery = "SELECT  COUNT(*) FROM iptv_live_streams WHERE categoryID=?";
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(categoryId)});

            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        } catch (SQLiteException se ) {
            return 0;
        }
    }

    //count streams of a type, including the created ones for live and movie
    public int countStreamsByType(String type){
        if (type.equals("live")){
            // Uses exact equality rather than LIKE. "live" counts only rows typed exactly "live"
            // or "created_live", so "radio_streams" rows are not included.
            String countQuery = "SELECT  COUNT(*) FROM iptv_live_streams WHERE stream_type='" + type + "' OR stream_type='created_live'";
            try {
                SQLiteDatabase db = this.getReadableDatabase();

                Cursor cursor = db.rawQuery(countQuery, null);

                cursor.moveToFirst();
                int count = cursor.getInt(0);
                cursor.close();
                return count;
            } catch (SQLiteException se ) {
                return 0;
            }
        } else if (type.equals("movie")){
            // Counts rows typed exactly "movie" or "created_movie".
            String countQuery = "SELECT  COUNT(*) FROM iptv_live_streams WHERE stream_type='" + type + "' OR stream_type='created_movie'";
            try {
                SQLiteDatabase db = this.getReadableDatabase();

                Cursor cursor = db.rawQuery(countQuery, null);

                cursor.moveToFirst();
                int count = cursor.getInt(0);
                cursor.close();
                return count;
            } catch (SQLiteException se ) {
                return 0;
            }
        } else {
            // Any other type counts only exact matches, with no created_ variant added.
            String countQuery = "SELECT  COUNT(*) FROM iptv_live_streams WHERE stream_type='" + type + "' ";
            try {
                SQLiteDatabase db = this.getReadableDatabase();

                Cursor cursor = db.rawQuery(countQuery, null);

                cursor.moveToFirst();
                int count = cursor.getInt(0);
                cursor.close();
                return count;
            } catch (SQLiteException se ) {
                return 0;
            }
        }
    }

    //methods to get streams in category limited
    public ArrayList<Episode> getLiveStreamsInCategory(String categoryId){
        // Every query ends in LIMIT 1, so the list holds at most one stream: the first of the
        // category under the live sort order. Code "0" adds no order, "1" and "3" pick added or
        // name descending, and every other code falls to name A to Z.
        String sort = AppPreferences.getLiveSortOrder(context);

        ArrayList<Episode> episodes = new ArrayList<>();
        String selectQuery = "";
        String[] selectionArgs = null;
        // The null check must come first, because categoryId.equals would throw on null. A null id
        // is handled further down by switching to "-2".
        if (categoryId!=null&&categoryId.equals("0")) {
        if (sort.equals("0")) {
            selectQuery = "SELECT  * FROM iptv_live_streams WHERE " +"stream_type LIKE '%live%' OR stream_type LIKE '%radio%' LIMIT 1";
        } else if (sort.equals("1")) {
            selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "stream_type LIKE '%live%' OR stream_type LIKE '%radio%' ORDER BY " + "added" + " DESC LIMIT 1";
        } else if(sort.equals("3")){
            selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "stream_type LIKE '%live%' OR stream_type LIKE '%radio%' ORDER BY " + "name" + " DESC LIMIT 1";
        }else {
            selectQuery = "SELECT  * FROM iptv_live_streams WHERE " +"stream_type LIKE '%live%' OR stream_type LIKE '%radio%' ORDER BY " + "name" + " ASC LIMIT 1";
        }
        } else {
            if (categoryId==null){
                // A null category is read as the "-2" fallback id, so the first live or radio row
                // stored without a category is returned.
                categoryId = "-2";
                if (sort.equals("0")) {
                    selectQuery = "SELECT  * FROM iptv_live_streams WHERE " +"( stream_type LIKE '%live%' OR stream_type LIKE '%radio%' ) AND " + "( categoryID" + " ='" + categoryId + "' ) LIMIT 1";
                } else if (sort.equals("1")) {
                    selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "( stream_type LIKE '%live%' OR stream_type LIKE '%radio%' ) AND " + "categoryID" + " ='" + categoryId + "' ORDER BY " + "added" + " DESC LIMIT 1";
                } else if(sort.equals("3")){
                    selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "( stream_type LIKE '%live%' OR stream_type LIKE '%radio%' ) AND " + "categoryID" + " ='" + categoryId + "' ORDER BY " + "name" + " DESC LIMIT 1";
                } else {
                    selectQuery = "SELECT  * FROM iptv_live_streams WHERE " +"( stream_type LIKE '%live%' OR stream_type LIKE '%radio%' ) AND " + "categoryID" + " ='" + categoryId + "' ORDER BY " + "name" + " ASC LIMIT 1";
                }
            } else if (!categoryId.equals("-1")) {
                // Only this path binds categoryId. selectionArgs stays null on the other paths,
                // whose queries have no placeholders.
                selectionArgs = new String[]{categoryId};
                if (sort.equals("0")) {
                    selectQuery = "SELECT  * FROM iptv_live_streams WHERE " +"( stream_type LIKE '%live%' OR stream_type LIKE '%radio%' ) AND " + "( categoryID" + " =? ) LIMIT 1";
                } else if (sort.equals("1")) {
                    selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "( stream_type LIKE '%live%' OR stream_type LIKE '%radio%' ) AND " + "categoryID" + " =? ORDER BY " + "added" + " DESC LIMIT 1";
                } else if(sort.equals("3")){
                    selectQuery = "SELECT  * FROM iptv_live_streams WHERE " + "( stream_type LIKE '%live%' OR stream_type LIKE '%radio%' ) AND " + "categoryID" + " =? ORDER BY " + "name" + " DESC LIMIT 1";
                } else {
                    selectQuery = "SELECT  * FROM iptv_live_streams WHERE " +"( stream_type LIKE '%live%' OR stream_type LIKE '%radio%' ) AND " + "categoryID" + " =? ORDER BY " + "name" + " ASC LIMIT 1";
                }
            }
            // category "-1" builds no query and keeps it empty

        }
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
            if (cursor.moveToFirst()) {
                do {
                    Episode episode = new Episode();
                    episode.setId(Integer.parseInt(cursor.getString(0)));
                    episode.setNum(cursor.getString(1));
                    episode.setName(cursor.getString(2));
                    episode.setStreamType(cursor.getString(3));
                    episode.setStreamId(cursor.getString(4));
                    episode.setStreamIcon(cursor.getString(5));
                    episode.setEpgChannelId(cursor.getString(6));
                    episode.setAdded(cursor.getString(7));
                    episode.setCategoryId(cursor.getString(8));
                    episode.setCustomSid(cursor.getString(9));
                    episode.setTvArchive(cursor.getString(10));
                    episode.setDirectSource(cursor.getString(11));
                    episode.setTvArchiveDuration(cursor.getString(12));
                    episode.setTypeName(cursor.getString(13));
                    episode.setCategoryName(cursor.getString(14));
                    episode.setSeriesNo(cursor.getString(15));
                    episode.setLive(cursor.getString(16));
                    episode.setContainerExtension(cursor.getString(17));
                    episodes.add(episode);
                } while (cursor.moveToNext());
            }
            cursor.close();
            return episodes;
        } catch (SQLiteException se ) {
            return null;
        }
    }

    //get live stream by num
    public ArrayList<Episode> getLiveStreamByNum(String num, String type) {
        if (num != null) {
            ArrayList<Episode> episodes = new ArrayList<>();
            // num is compared as text, so "7" does not match a stored "07". Only stream types
            // containing "live" qualify, which leaves radio rows out.
            String selectQuery = "SELECT  * FROM iptv_live_streams WHERE stream_type LIKE '%" + "live" + "%' AND " + "num" + "=? LIMIT 1";

            try {
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor cursor = db.rawQuery(selectQuery, new String[]{num});
                if (cursor.moveToFirst()) {
                    do {
                        Episode episode = new Episode();
                        episode.setId(Integer.parseInt(cursor.getString(0)));
                        episode.setNum(cursor.getString(1));
                        episode.setName(cursor.getString(2));
                        episode.setStreamType(cursor.getString(3));
                        episode.setStreamId(cursor.getString(4));
                        episode.setStreamIcon(cursor.getString(5));
                        episode.setEpgChannelId(cursor.getString(6));
                        episode.setAdded(cursor.getString(7));
                        episode.setCategoryId(cursor.getString(8));
                        episode.setCustomSid(cursor.getString(9));
                        episode.setTvArchive(cursor.getString(10));
                        episode.setDirectSource(cursor.getString(11));
                        episode.setTvArchiveDuration(cursor.getString(12));
                        episode.setTypeName(cursor.getString(13));
                        episode.setCategoryName(cursor.getString(14));
                        episode.setSeriesNo(cursor.getString(15));
                        episode.setLive(cursor.getString(16));
                        episode.setContainerExtension(cursor.getString(17));
                        episodes.add(episode);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return episodes;
            } catch (SQLiteException se) {
                return null;
            }
        } else {
            // A null num returns null without touching the database, the same value returned on
            // SQLiteException.
            return null;
        }
    }

    //count live streams
    public int countLiveStreams(){
        // Counts every row of iptv_live_streams, including movie and radio rows, because
        // insertStreams writes into the same table.
        String countQuery = "SELECT  COUNT(*) FROM iptv_live_streams";
        try {
            SQLiteDatabase db = this.getReadableDatabase();

            Cursor cursor = db.rawQuery(countQuery, null);

            cursor.moveToFirst();
            int count = cursor.getInt(0);
            cursor.close();
            return count;
        } catch (SQLiteException se ) {
            return 0;
        }
    }

    //get archived streams
    public ArrayList<Episode> getArchivedLiveStreams(String categoryId) {
        // Selects rows whose stream_type is exactly "live", whose tv_archive is exactly "1" and
        // whose epg_channel_id is non-empty, so "created_live" and radio rows never qualify.
        String sort = AppPreferences.getLiveSortOrder(context);
        if (categoryId.equals("0")) {
            ArrayList<Episode> episodes = new ArrayList<>();
            String selectQuery = "";
            if (sort.equals("0")) {
                // Category "0" uses live codes "0", "1" and "3", with name A to Z as the default.
                // Any other category ignores the sort preference and always orders by added
                // descending.
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE stream_type='live' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id !='' ";
            } else if (sort.equals("1")) {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE stream_type='live' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id !='' ORDER BY " + "added" + " DESC";
            } else if(sort.equals("3")){
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE stream_type='live' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id !='' ORDER BY " + "name" + " DESC";
            } else {
                selectQuery = "SELECT  * FROM iptv_live_streams WHERE stream_type='live' AND tv_archive='1' AND epg_channel_id IS NOT NULL AND epg_channel_id !='' ORDER BY " + "name" + " ASC";
            }

            try {
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor cursor = db.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {
                        Episode episode = new Episode();
                        episode.setId(Integer.parseInt(cursor.getString(0)));
                        episode.setNum(cursor.getString(1));
                        episode.setName(cursor.getString(2));
                        episode.setStreamType(cursor.getString(3));
                        episode.setStreamId(cursor.getString(4));
                        episode.setStreamIcon(cursor.getString(5));
                        episode.setEpgChannelId(cursor.getString(6));
                        episode.setAdded(cursor.getString(7));
                        episode.setCategoryId(cursor.getString(8));
                        episode.setCustomSid(cursor.getString(9));
                        episode.setTvArchive(cursor.getString(10));
                        episode.setDirectSource(cursor.getString(11));
                        episode.setTvArchiveDuration(cursor.getString(12));
                        episode.setTypeName(cursor.getString(13));
                        episode.setCategoryName(cursor.getString(14));
                        episode.setSeriesNo(cursor.getString(15));
                        episode.setLive(cursor.getString(16));
                        episode.setContainerExtension(cursor.getString(17));
                        episodes.add(episode);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return episodes;
            } catch (SQLiteDatabaseLockedException se) {
                return null;
            } catch (SQLiteException se) {
                return null;
            }
        } else {
            ArrayList<Episode> episodes = new ArrayList<>();
            // The category id is bound rather than concatenated. A category with no
            // archive-capable rows gives an empty list.
            String selectQuery = "SELECT  * FROM iptv_live_streams WHERE stream_type='live' AND tv_archive='1' AND categoryID =? AND epg_channel_id IS NOT NULL AND epg_channel_id !='' ORDER BY " + "added" + " DESC";

            try {
                SQLiteDatabase db = this.getReadableDatabase();
                Cursor cursor = db.rawQuery(selectQuery, new String[]{categoryId});
                if (cursor.moveToFirst()) {
                    do {
                        Episode episode = new Episode();
                        episode.setId(Integer.parseInt(cursor.getString(0)));
                        episode.setNum(cursor.getString(1));
                        episode.setName(cursor.getString(2));
                        episode.setStreamType(cursor.getString(3));
                        episode.setStreamId(cursor.getString(4));
                        episode.setStreamIcon(cursor.getString(5));
                        episode.setEpgChannelId(cursor.getString(6));
                        episode.setAdded(cursor.getString(7));
                        episode.setCategoryId(cursor.getString(8));
                        episode.setCustomSid(cursor.getString(9));
                        episode.setTvArchive(cursor.getString(10));
                        episode.setDirectSource(cursor.getString(11));
                        episode.setTvArchiveDuration(cursor.getString(12));
                        episode.setTypeName(cursor.getString(13));
                        episode.setCategoryName(cursor.getString(14));
                        episode.setSeriesNo(cursor.getString(15));
                        episode.setLive(cursor.getString(16));
                        episode.setContainerExtension(cursor.getString(17));
                        episodes.add(episode);
                    } while (cursor.moveToNext());
                }
                cursor.close();
                return episodes;
            }  catch (SQLiteDatabaseLockedException se) {
                return null;
            }  catch (SQLiteException se ) {
                return null;
            }

        }
    }

    //get stream

    public Episode getStream(String categoryId, String streamId){
        // Returns one Episode filled from the last row matching both ids, and an empty Episode
        // when none matches. null comes back only on SQLiteException. Both ids are compared as
        // text, and a null argument becomes the literal "null".
        String selectQuery =  "SELECT  * FROM " + "iptv_live_streams" + " WHERE categoryID=? AND stream_id=?";

        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(categoryId), String.valueOf(streamId)});
            Episode episode = new Episode();
            if (cursor.moveToFirst()) {
                do {
                    episode.setId(Integer.parseInt(cursor.getString(0)));
                    episode.setNum(cursor.getString(1));
                    episode.setName(cursor.getString(2));
                    episode.setStreamType(cursor.getString(3));
                    episode.setStreamId(cursor.getString(4));
                    episode.setStreamIcon(cursor.getString(5));
                    episode.setEpgChannelId(cursor.getString(6));
                    episode.setAdded(cursor.getString(7));
                    episode.setCategoryId(cursor.getString(8));
                    episode.setCustomSid(cursor.getString(9));
                    episode.setTvArchive(cursor.getString(10));
                    episode.setDirectSource(cursor.getString(11));
                    episode.setTvArchiveDuration(cursor.getString(12));
                    episode.setTypeName(cursor.getString(13));
                    episode.setCategoryName(cursor.getString(14));
                    episode.setSeriesNo(cursor.getString(15));
                    episode.setLive(cursor.getString(16));
                    episode.setContainerExtension(cursor.getString(17));
                } while (cursor.moveToNext());
            }
            cursor.close();
            return episode;
        }  catch (SQLiteException se ) {
            return null;
        }
    }

}
