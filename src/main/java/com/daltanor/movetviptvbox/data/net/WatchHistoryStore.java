package com.daltanor.movetviptvbox.data.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the saved account watched: for each stream, when it was last watched, how far, and
 * whether to the end.
 */
public class WatchHistoryStore {
    private final Context context;
    private final SharedPreferences prefs;

    public WatchHistoryStore(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("watchHistory", Context.MODE_PRIVATE);
    }

    /**
     * Records the stream under the saved account as "watched at;position;finished".
     */
    public void saveHistory(String id, String type, boolean finished, long positionMs) {
        // Each save overwrites the stream's previous entry. For example, stopping unfinished at 90
        // s stores "<now in ms>;90000;false".
        prefs.edit().putString(PrefsUtil.getUserId(context) + "/" + type + "/" + id,
                System.currentTimeMillis() + ";" + positionMs + ";" + finished).apply();
    }
}
