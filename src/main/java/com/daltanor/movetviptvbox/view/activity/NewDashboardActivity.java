/*
 * Fills the login form and a status line from the saved account. On the login button it checks the
 * four fields, stores them, and saves a default stream format if none is saved. It then starts
 * loading channels and VOD through AppUtils. The form and the status line both come from the same
 * preference file, so showAccount has to run after each save to show the new account.
 */
package com.daltanor.movetviptvbox.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.daltanor.movetviptvbox.R;
import com.daltanor.movetviptvbox.miscelleneious.util.AppUtils;

/**
 * Home screen and launcher. Shows the saved account and a form to log in with another one; the
 * account is kept in "loginPrefs", where every player reads it. Logging in also saves the
 * settings' first stream format as "allowedFormat" when none is saved yet.
 */
public class NewDashboardActivity extends Activity implements View.OnClickListener {
    private SharedPreferences loginPrefs;
    private TextView accountText;
    private EditText serverUrlEdit;
    private EditText serverPortEdit;
    private EditText usernameEdit;
    private EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dashboard);
        loginPrefs = getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
        accountText = findViewById(R.id.tv_account);
        serverUrlEdit = findViewById(R.id.et_server_url);
        serverPortEdit = findViewById(R.id.et_server_port);
        usernameEdit = findViewById(R.id.et_username);
        passwordEdit = findViewById(R.id.et_password);
        findViewById(R.id.bt_login).setOnClickListener(this);
        // Only three fields are filled in here; the password is never read back into the form, so
        // each login must type it again.
        serverUrlEdit.setText(loginPrefs.getString("serverUrl", ""));
        serverPortEdit.setText(loginPrefs.getString("serverPort", ""));
        usernameEdit.setText(loginPrefs.getString("username", ""));
        showAccount();
    }

    private void showAccount() {
        String username = loginPrefs.getString("username", "");
        // An empty user name means no account has been saved yet, since onClick never stores an
        // empty one.
        if (username.isEmpty()) {
            accountText.setText(getString(R.string.no_account));
        } else {
            accountText.setText(getString(R.string.logged_in_as, username,
                    loginPrefs.getString("serverUrl", ""), loginPrefs.getString("serverPort", "")));
        }
    }

    @Override
    public void onClick(View view) {
        String serverUrl = serverUrlEdit.getText().toString().trim();
        String serverPort = serverPortEdit.getText().toString().trim();
        String username = usernameEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // The password is checked without trimming, so a password of only spaces passes while a
        // URL of only spaces is rejected.
        if (serverUrl.isEmpty() || serverPort.isEmpty() || username.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, getString(R.string.fill_every_field), Toast.LENGTH_LONG).show();
            return;
        }
        // apply() writes to disk asynchronously but updates the in-memory values at once, so
        // showAccount below already sees the new account.
        loginPrefs.edit()
                .putString("serverUrl", serverUrl)
                .putString("serverPort", serverPort)
                .putString("username", username)
                .putString("password", password)
                .apply();
        SharedPreferences allowedFormatPrefs = getSharedPreferences("allowedFormat", Context.MODE_PRIVATE);
        // A format the user already chose in the settings is kept; only a missing or empty one is
        // replaced by the first entry of stream_formats.
        if (allowedFormatPrefs.getString("allowedFormat", "").isEmpty()) {
            allowedFormatPrefs.edit().putString("allowedFormat", getResources().getStringArray(R.array.stream_formats)[0]).apply();
        }
        showAccount();
        AppUtils.loadChannelsAndVod(this);
    }
}
