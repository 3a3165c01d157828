package com.daltanor.movetviptvbox.miscelleneious.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.daltanor.movetviptvbox.R;
import com.daltanor.movetviptvbox.data.epg.EpgItem;
import com.daltanor.movetviptvbox.data.model.CategoryItem;
import com.daltanor.movetviptvbox.data.model.LiveCategoryItem;
import com.daltanor.movetviptvbox.data.model.LiveStreamItem;
import com.daltanor.movetviptvbox.data.model.StreamItem2;
import com.daltanor.movetviptvbox.data.net.ApiClient;
import com.daltanor.movetviptvbox.data.net.IptvDatabase;
import com.daltanor.movetviptvbox.view.activity.NewDashboardActivity;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Base URL of the account's server or of one of its stream paths, ending in "/". The saved
     * server URL may already hold its scheme, so "http://http://host" keeps only one.
     */
    public static String formatUrl(String url) {
        url = url.replaceFirst("^http://(https?://)", "$1");
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * A stream id as a number; -1 when the text is not one.
     */
    public static int parseStreamId(String streamId) {
        try {
            // String.valueOf turns null into "null", which fails to parse, so null gives -1. trim
            // lets " 42 " parse to 42. Text out of int range also gives -1.
            return Integer.parseInt(String.valueOf(streamId).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * The first number in an episode's number text, such as 5 in "E05"; 0 when it has none.
     */
    public static int parseEpisodeNumber(String text) {
        // Only the first run of digits counts, so "S02E05" gives 2, not 5.
        Matcher matcher = Pattern.compile("\\d+").matcher(text != null ? text : "");
        return matcher.find() ? Integer.parseInt(matcher.group()) : 0;
    }

    /**
     * Hands the text back as it is: the hidden strings stay encoded.
     */
    public static String decode(String text) {
        return text;
    }

    /**
     * The day of a Date.toString() text, such as "Sun, 13 Dec 2026"; the text itself when it is
     * not one.
     */
    public static String getFormattedDate(String dateText) {
        try {
            // Locale.US lets English day and month names parse whatever the device's language. A
            // new formatter each call avoids sharing one across threads.
            Date date = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(dateText);
            return new SimpleDateFormat("EEE, dd MMM yyyy", Locale.US).format(date);
        } catch (ParseException e) {
            return dateText;
        }
    }

    /**
     * The current time in the format of the "timeFormat" setting, "HH:mm" until one is chosen.
     */
    public static String getFormattedTime(Context context) {
        // The prefs file and its key share the name "timeFormat". An empty value means no format
        // was chosen.
        String format = context.getSharedPreferences("timeFormat", Context.MODE_PRIVATE).getString("timeFormat", "");
        return new SimpleDateFormat(format.isEmpty() ? "HH:mm" : format, Locale.US).format(new Date());
    }

    /**
     * Forgets the saved account and opens home, closing every screen above it.
     */
    public static void logoutUser(Context context) {
        // apply updates the in-memory values at once, so onAppResumed sees the account gone even
        // before the write reaches disk.
        context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit().clear().apply();
        Intent intent = new Intent(context, NewDashboardActivity.class);
        // NEW_TASK lets a context that is not an Activity start it, and CLEAR_TASK only works
        // together with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Runs first in every player's onResume: without a saved account, as after a logout, the
     * screen can't play anything, so it opens home and closes the screen.
     */
    public static void onAppResumed(Context context) {
        // Only the username is checked. An empty one counts as no saved account.
        if (context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).getString("username", "").isEmpty()) {
            context.startActivity(new Intent(context, NewDashboardActivity.class));
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * The files of the app's recordings folder, oldest first; an empty array when it has none.
     */
    public static File[] getRecordingFiles(Context context) {
        // listFiles returns null when the folder doesn't exist or is not a directory.
        File[] files = new File(context.getFilesDir(), "recordings").listFiles();
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                // Long.compare avoids the overflow a subtraction of the two times could cause. A
                // file that vanished reads 0 and sorts first.
                return Long.compare(first.lastModified(), second.lastModified());
            }
        });
        return files;
    }

    /**
     * Fetches the live and movie categories and streams from the server and replaces the stored
     * catalogue with them, off the main thread, then tells the user how it went. When the server
     * can't be reached or refuses the account, the stored catalogue stays as it was.
     */
    public static void loadChannelsAndVod(final Context context) {
        // The application context keeps the worker thread from holding on to the calling screen.
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApiClient apiClient = new ApiClient(appContext);
                String message;
                try {
                    // All four fetches finish before anything is cleared, so an IOException leaves
                    // the stored catalogue untouched.
                    List<LiveCategoryItem> liveCategories = apiClient.getLiveCategories();
                    List<CategoryItem> movieCategories = apiClient.getVodCategories();
                    List<LiveStreamItem> liveStreams = apiClient.getLiveStreams();
                    List<StreamItem2> movies = apiClient.getVodStreams();
                    IptvDatabase database = new IptvDatabase(appContext);
                    // Only IOException is caught. The database steps start only once every fetch
                    // has succeeded.
                    database.clearLiveCategories();
                    database.insertLiveCategories(liveCategories);
                    database.clearMovieCategories();
                    database.insertMovieCategories(movieCategories);
                    database.clearLiveStreams();
                    database.clearMovieStreams();
                    database.insertLiveStreams(liveStreams);
                    database.insertStreams(movies);
                    // The message gets two counts, the live streams first and the movies second.
                    message = appContext.getString(R.string.channels_vod_loaded, liveStreams.size(), movies.size());
                } catch (IOException e) {
                    message = appContext.getString(R.string.refresh_failed, e.getMessage());
                }
                // The Toast can't be shown from this worker thread, so showMessage posts it to the
                // main thread.
                showMessage(appContext, message);
            }
        }).start();
    }

    /**
     * Replaces the stored TV guide with the server's, off the main thread, the same way as
     * loadChannelsAndVod.
     */
    public static void loadTvGuide(final Context context) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String message;
                try {
                    // The whole guide is parsed into memory before the stored one is cleared, so a
                    // failed download keeps the old guide.
                    List<EpgItem> guide = new ApiClient(appContext).getEpg();
                    IptvDatabase database = new IptvDatabase(appContext);
                    database.clearEpg();
                    database.insertEpg(guide);
                    message = appContext.getString(R.string.tv_guide_loaded, guide.size());
                } catch (IOException e) {
                    message = appContext.getString(R.string.refresh_failed, e.getMessage());
                }
                showMessage(appContext, message);
            }
        }).start();
    }

    private static void showMessage(final Context context, final String message) {
        // Toast needs a Looper thread, and posting to the main looper lets any thread call this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            }
        });
    }
}
