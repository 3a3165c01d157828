package com.daltanor.movetviptvbox.data.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltanor.movetviptvbox.data.Episode;

/**
 * Where each movie was left, per saved account, so the movie player can offer to resume it.
 */
public class MovieRepository {
    private final Context context;
    /**
     * Positions live in "movieProgress", apart from the history WatchHistoryStore keeps.
     */
    private final SharedPreferences prefs;

    public MovieRepository(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("movieProgress", Context.MODE_PRIVATE);
    }

    /**
     * For example, userId 123, "movie" and "42" give "123/movie/42". WatchHistoryStore builds its
     * keys the same way.
     */
    private static String key(int userId, String type, String id) {
        return userId + "/" + type + "/" + id;
    }

    /**
     * 1 when the account has a position saved for the movie, else 0.
     */
    public int getProgressCount(String id, int userId) {
        // Only the "movie" type is looked up, so positions saved under any other type don't count
        // here.
        return prefs.contains(key(userId, "movie", id)) ? 1 : 0;
    }

    /**
     * The movie with the saved position as its resume time; 0 when none is saved.
     */
    public Episode getProgress(String id, int userId) {
        Episode episode = new Episode();
        episode.setStreamId(id);
        // The same 0 comes back for a missing key, so callers can't tell "none" from "start".
        episode.setResumeTime(prefs.getLong(key(userId, "movie", id), 0));
        return episode;
    }

    /**
     * Keeps the position of the saved account; a finished stream, or one stopped at its start,
     * keeps none.
     */
    public void saveProgress(String id, String type, boolean finished, long positionMs) {
        // Saving always uses the current account, while the getters take userId from the caller.
        String key = key(PrefsUtil.getUserId(context), type, id);
        // Removing the key makes the next opening start from the beginning.
        if (finished || positionMs <= 0) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putLong(key, positionMs).apply();
        }
    }
}
