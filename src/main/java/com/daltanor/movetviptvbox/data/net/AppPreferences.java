package com.daltanor.movetviptvbox.data.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sort order codes of the live and movie lists, "0" to "5", kept by the settings screen.
 * IptvDatabase turns them into ORDER BY clauses; "0" keeps the server's order.
 */
public class AppPreferences {
    /**
     * The settings screen writes under these same names, so renaming them loses the choices
     * already stored.
     */
    public static final String PREFS_NAME = "sortOrderPrefs";
    public static final String LIVE_SORT = "liveSortOrder";
    public static final String VOD_SORT = "vodSortOrder";

    public static String getLiveSortOrder(Context context) {
        // "0", the default before anything is chosen, keeps the server's order.
        return getPrefs(context).getString(LIVE_SORT, "0");
    }

    public static String getVodSortOrder(Context context) {
        return getPrefs(context).getString(VOD_SORT, "0");
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
