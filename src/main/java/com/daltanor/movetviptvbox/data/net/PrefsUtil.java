package com.daltanor.movetviptvbox.data.net;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {

    /**
     * Tells the saved accounts apart: the same server, port and username always give the same
     * id, so what is kept per account (watch positions, passwords) stays with it.
     */
    public static int getUserId(Context context) {
        SharedPreferences loginPrefs = context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        // Changing the text hashed here changes every id, so positions and passwords saved under
        // the old ids are no longer found.
        return (loginPrefs.getString("serverUrl", "") + ":" + loginPrefs.getString("serverPort", "")
                + "/" + loginPrefs.getString("username", "")).hashCode();
    }
}
