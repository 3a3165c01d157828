/*
 * Builds four spinners from string arrays and selects each one from its saved value. The save
 * button writes all four back and closes the screen. Time and stream format are stored as the
 * chosen entry's text. The two sort orders are stored as the spinner position turned into a
 * string, which onCreate reads back with Integer.parseInt.
 */
package com.daltanor.movetviptvbox.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import com.daltanor.movetviptvbox.R;
import com.daltanor.movetviptvbox.data.net.AppPreferences;

import java.util.Arrays;

/**
 * The settings the players read: the clock's time format ("timeFormat"), the stream format of
 * catch-up programmes ("allowedFormat") and the sort order codes of the live and movie lists
 * (AppPreferences). A sort spinner's position is its code.
 */
public class SettingsActivity extends Activity implements View.OnClickListener {
    private SharedPreferences timeFormatPrefs;
    private SharedPreferences allowedFormatPrefs;
    private SharedPreferences sortPrefs;
    private Spinner timeFormatSpinner;
    private Spinner streamFormatSpinner;
    private Spinner liveSortSpinner;
    private Spinner vodSortSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        timeFormatPrefs = getSharedPreferences("timeFormat", Context.MODE_PRIVATE);
        allowedFormatPrefs = getSharedPreferences("allowedFormat", Context.MODE_PRIVATE);
        // The sort codes live in the preference file named by AppPreferences, under the LIVE_SORT
        // and VOD_SORT keys written in onClick.
        sortPrefs = getSharedPreferences(AppPreferences.PREFS_NAME, Context.MODE_PRIVATE);
        timeFormatSpinner = setUpSpinner(R.id.sp_time_format, R.array.time_formats);
        streamFormatSpinner = setUpSpinner(R.id.sp_stream_format, R.array.stream_formats);
        liveSortSpinner = setUpSpinner(R.id.sp_live_sort, R.array.live_sort_orders);
        vodSortSpinner = setUpSpinner(R.id.sp_vod_sort, R.array.vod_sort_orders);
        select(timeFormatSpinner, R.array.time_formats, timeFormatPrefs.getString("timeFormat", ""));
        select(streamFormatSpinner, R.array.stream_formats, allowedFormatPrefs.getString("allowedFormat", ""));
        // The stored code is used directly as a spinner position, e.g. "2" selects the third entry
        // of live_sort_orders.
        liveSortSpinner.setSelection(Integer.parseInt(AppPreferences.getLiveSortOrder(this)));
        vodSortSpinner.setSelection(Integer.parseInt(AppPreferences.getVodSortOrder(this)));
        findViewById(R.id.bt_save).setOnClickListener(this);
    }

    /**
     * Fills the spinner from a string array using the platform's simple item layout; the array
     * order fixes both what is shown and the position codes that get saved.
     */
    private Spinner setUpSpinner(int id, int entries) {
        Spinner spinner = findViewById(id);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(entries)));
        return spinner;
    }

    private void select(Spinner spinner, int entries, String value) {
        // A saved value that is not in the array, including the empty default, gives indexOf -1,
        // which Math.max turns into the first entry.
        int position = Arrays.asList(getResources().getStringArray(entries)).indexOf(value);
        spinner.setSelection(Math.max(position, 0));
    }

    @Override
    public void onClick(View view) {
        // getSelectedItem returns the adapter's String entry, so the cast holds for these
        // array-backed spinners.
        timeFormatPrefs.edit().putString("timeFormat", (String) timeFormatSpinner.getSelectedItem()).apply();
        allowedFormatPrefs.edit().putString("allowedFormat", (String) streamFormatSpinner.getSelectedItem()).apply();
        sortPrefs.edit()
                .putString(AppPreferences.LIVE_SORT, String.valueOf(liveSortSpinner.getSelectedItemPosition()))
                .putString(AppPreferences.VOD_SORT, String.valueOf(vodSortSpinner.getSelectedItemPosition()))
                .apply();
        Toast.makeText(this, getString(R.string.settings_saved), Toast.LENGTH_SHORT).show();
        finish();
    }
}
