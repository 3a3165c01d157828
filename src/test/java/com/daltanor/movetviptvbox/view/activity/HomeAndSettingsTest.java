/*
 * Drives the login dashboard and the settings screen through their views under Robolectric, then
 * checks what lands in shared preferences and the database. The login tests type into the four
 * fields with fill and click the login button; the settings test picks spinner positions and
 * saves. Preferences are read straight from the "loginPrefs" and "allowedFormat" files, so the
 * assertions depend on those file and key names matching what the activities write. The logout
 * test checks that the account is cleared and that the dashboard is started as a fresh task.
 */
package com.daltanor.movetviptvbox.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import com.daltanor.movetviptvbox.R;
import com.daltanor.movetviptvbox.TestAccount;
import com.daltanor.movetviptvbox.data.net.AppPreferences;
import com.daltanor.movetviptvbox.data.net.IptvDatabase;
import com.daltanor.movetviptvbox.miscelleneious.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import iptvserver.IptvServer;

@RunWith(RobolectricTestRunner.class)
public class HomeAndSettingsTest {
    /**
     * The Robolectric application context; the preference files and the database opened through it
     * are the ones the activities use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private SharedPreferences loginPrefs() {
        return context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
    }

    private SharedPreferences formatPrefs() {
        return context.getSharedPreferences("allowedFormat", Context.MODE_PRIVATE);
    }

    /**
     * Fills the server URL, port, username and password fields of the dashboard; any of them may
     * be passed empty to test the validation.
     */
    private void fill(Activity home, String url, String port, String user, String password) {
        ((EditText) home.findViewById(R.id.et_server_url)).setText(url);
        ((EditText) home.findViewById(R.id.et_server_port)).setText(port);
        ((EditText) home.findViewById(R.id.et_username)).setText(user);
        ((EditText) home.findViewById(R.id.et_password)).setText(password);
    }

    @Test
    public void logInSavesTheAccountAndLoadsTheCatalogue() throws Exception {
        // The port argument is 0 and the port field is filled from server.getPort(), so the test
        // uses whatever port the started server reports.
        IptvServer server = new IptvServer(new java.io.File("stubs/iptvserver/data"), 0);
        server.start();
        try {
            Activity home = Robolectric.setupActivity(NewDashboardActivity.class);
            fill(home, "http://127.0.0.1", String.valueOf(server.getPort()), "demo", "secret");
            home.findViewById(R.id.bt_login).performClick();

            assertEquals("Loaded 4 channels and 3 movies", TestAccount.awaitToast());
            assertEquals("demo", loginPrefs().getString("username", ""));
            assertEquals("secret", loginPrefs().getString("password", ""));
            assertEquals(7, new IptvDatabase(context).countLiveStreams());
            // The first login stores "ts" as the stream format when none was chosen before.
            assertEquals("ts", formatPrefs().getString("allowedFormat", ""));

            // A format the user already chose must survive another login, so it is set to m3u8 and
            // checked again after the second login.
            formatPrefs().edit().putString("allowedFormat", "m3u8").commit();
            // Clears the recorded toasts so the next check sees only the second login's message.
            ShadowToast.reset();
            home.findViewById(R.id.bt_login).performClick();
            assertEquals("Loaded 4 channels and 3 movies", TestAccount.awaitToast());
            assertEquals("m3u8", formatPrefs().getString("allowedFormat", ""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void anEmptyFieldIsRefused() throws Exception {
        Activity home = Robolectric.setupActivity(NewDashboardActivity.class);
        // Only the password is empty. The login must stop with the fill_every_field message and
        // save no username.
        fill(home, "127.0.0.1", "8080", "demo", "");
        home.findViewById(R.id.bt_login).performClick();

        assertEquals(context.getString(R.string.fill_every_field), TestAccount.awaitToast());
        assertEquals("", loginPrefs().getString("username", ""));
    }

    @Test
    public void savedSettingsAreReadBack() {
        Activity settings = Robolectric.setupActivity(SettingsActivity.class);
        ((Spinner) settings.findViewById(R.id.sp_time_format)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.sp_stream_format)).setSelection(1);
        ((Spinner) settings.findViewById(R.id.sp_live_sort)).setSelection(5);
        ((Spinner) settings.findViewById(R.id.sp_vod_sort)).setSelection(2);
        // The chosen positions are: time format 1, stream format 1, live sort 5 and vod sort 2.
        // The checks below show that sort positions are stored as the same numbers in text. Stream
        // format position 1 is stored as m3u8, and time format position 1 gives a 12-hour clock
        // such as 07:05 PM.
        settings.findViewById(R.id.bt_save).performClick();

        assertEquals("5", AppPreferences.getLiveSortOrder(context));
        assertEquals("2", AppPreferences.getVodSortOrder(context));
        assertEquals("m3u8", context.getSharedPreferences("allowedFormat", Context.MODE_PRIVATE).getString("allowedFormat", ""));
        assertTrue(AppUtils.getFormattedTime(context).matches("\\d\\d:\\d\\d [AP]M"));
        // Saving also closes the settings screen.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logoutForgetsTheAccountAndOpensHome() {
        // Seeds a username so the logout has an account to clear.
        loginPrefs().edit().putString("username", "demo").commit();
        Activity settings = Robolectric.setupActivity(SettingsActivity.class);

        AppUtils.logoutUser(settings);

        assertEquals("", loginPrefs().getString("username", ""));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(NewDashboardActivity.class.getName(), next.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set on the intent, so the started dashboard replaces
        // the existing task instead of stacking on top of settings.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
