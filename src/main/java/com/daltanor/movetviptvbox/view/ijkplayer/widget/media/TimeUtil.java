package com.daltanor.movetviptvbox.view.ijkplayer.widget.media;

import android.content.Context;
import android.content.SharedPreferences;

public class TimeUtil {

    /**
     * When the app first ran, in milliseconds; the first call keeps the current time.
     */
    public static long getStartTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("firstRun", Context.MODE_PRIVATE);
        if (!prefs.contains("startTime")) {
            // apply() writes in the background, but the in-memory value is set at once, so the
            // getLong below already sees it.
            prefs.edit().putLong("startTime", System.currentTimeMillis()).apply();
        }
        return prefs.getLong("startTime", 0);
    }
}
