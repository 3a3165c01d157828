/*
 * Drives the app without a device. run starts the stubs server, logs in through home for any other
 * screen, builds the requested screen with the intent its predecessor would send, replays the
 * actions, then prints and draws the result. The activity field is the state every step shares:
 * logIn, run and reopen replace it, and perform and print act on whichever screen is current. Each
 * step is followed by settle time so background loading and player clocks can run. The server
 * stops in a finally block, so a failing action still frees its port.
 */
package com.daltanor.movetviptvbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltanor.movetviptvbox.data.Episode;
import com.daltanor.movetviptvbox.data.EpisodeListHolder;
import com.daltanor.movetviptvbox.data.StreamRepository;
import com.daltanor.movetviptvbox.data.epg.EpgItem;
import com.daltanor.movetviptvbox.data.model.StreamItem;
import com.daltanor.movetviptvbox.data.net.IptvDatabase;
import com.daltanor.movetviptvbox.miscelleneious.util.AppUtils;
import com.daltanor.movetviptvbox.view.activity.NewDashboardActivity;
import com.daltanor.movetviptvbox.view.activity.SettingsActivity;
import com.daltanor.movetviptvbox.view.ijkplayer.activities.NSTIJKPlayerArchiveActivity;
import com.daltanor.movetviptvbox.view.ijkplayer.activities.NSTIJKPlayerRecordingActivity;
import com.daltanor.movetviptvbox.view.ijkplayer.activities.NSTIJKPlayerSeriesActivity;
import com.daltanor.movetviptvbox.view.ijkplayer.activities.NSTIJKPlayerVODActivity;
import com.daltanor.movetviptvbox.view.ijkplayer.widget.media.IjkVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import iptvserver.IptvServer;

/**
 * Runs the app under Robolectric against the stubs/ IPTV server on a free local port (see
 * README, "Start"). It is no test: the test run leaves it out. It opens the screen named by
 * -Dscreen, after logging in on home unless it is home, with what the screen before it would hand
 * over, performs -Dactions (space separated: click:ID, key:KEYCODE, menu:ID, type:ID=TEXT (a view,
 * or a menu item's search field), select:SPINNER_ID=ITEM, yes, no, wait:MS, reopen (leave the
 * screen and open it again); {port} stands for the server's port), prints what the screen shows
 * and the screen it opened last, and writes it to target/start/SCREEN.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class Start {
    /**
     * Words that begin an action; actions() joins any other word onto the action before it. reopen
     * is listed here but is handled in run, never in perform.
     */
    private static final List<String> ACTIONS = List.of("click", "key", "menu", "type", "select", "yes", "no", "wait", "reopen");
    /**
     * The Robolectric application; preferences, resources and the database all hang off it, so
     * logIn, intent and the screens see the same stored state.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The screen actions and print work on; replaced by logIn, by the first setup and by each
     * reopen.
     */
    private Activity activity;

    @Test
    public void run() throws Exception {
        String screen = System.getProperty("screen", "home");
        // Port 0 lets the server pick a free port; getPort then reports the bound one, which is
        // printed and put in place of {port}.
        IptvServer server = new IptvServer(new File("stubs/iptvserver/data"), 0);
        server.start();
        System.out.println("IPTV server on 127.0.0.1:" + server.getPort());
        try {
            // Home is where the login form lives, so it opens as a fresh user; every other screen
            // relies on the account and catalogue logIn leaves in the preferences and database.
            if (!screen.equals("home")) {
                logIn(server);
                // intent("archive") reads the first programme of the first archived channel, so
                // the guide has to be in the database first; the reset keeps this toast out of
                // print's output.
                if (screen.equals("archive")) {
                    AppUtils.loadTvGuide(context);
                    System.out.println("guide: " + TestAccount.awaitToast());
                    ShadowToast.reset();
                }
                String format = System.getProperty("format");
                if (format != null) {
                    // commit rather than apply, so the value is on disk before the screen's setup
                    // reads it.
                    context.getSharedPreferences("allowedFormat", Context.MODE_PRIVATE).edit().putString("allowedFormat", format).commit();
                    System.out.println("stream format setting: " + format);
                }
            }
            // setup runs create, start and resume; the two seconds after it let the screen's
            // loaders and the server answer.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screenClass(screen), intent(screen)).setup();
            activity = controller.get();
            settle(2000);
            for (String action : actions(System.getProperty("actions", ""))) {
                if (action.equals("reopen")) {
                    System.out.println("> reopen");
                    // The old screen is fully destroyed before the new one is built, and intent()
                    // is called again, so the new screen gets a hand-over rebuilt from the same
                    // properties.
                    controller.pause().stop().destroy();
                    controller = Robolectric.buildActivity(screenClass(screen), intent(screen)).setup();
                    activity = controller.get();
                    settle(2000);
                } else if (!action.isEmpty()) {
                    // {port} is filled in here, so an action such as type:et_server_port={port}
                    // can name the server without knowing its port in advance.
                    perform(action.replace("{port}", String.valueOf(server.getPort())));
                    settle(500);
                }
            }
            print(screen);
        } finally {
            server.stop();
        }
    }

    /**
     * Splits the actions at spaces; a word that starts no action goes on the text of the one
     * before it, so that typed text and spinner items may hold spaces.
     */
    private List<String> actions(String text) {
        List<String> actions = new ArrayList<>();
        // Example: "type:search=The Second Day yes" splits into four words; "Second" and "Day"
        // have no action prefix, so the result is ["type:search=The Second Day", "yes"]. Runs of
        // spaces become one space. A first word that starts no action is still kept and fails
        // later in perform.
        for (String word : text.trim().split("\\s+")) {
            if (!actions.isEmpty() && !ACTIONS.contains(word.split(":", 2)[0])) {
                // Only the last action grows, so text can continue across any number of words.
                actions.set(actions.size() - 1, actions.get(actions.size() - 1) + " " + word);
            } else if (!word.isEmpty()) {
                actions.add(word);
            }
        }
        return actions;
    }

    /**
     * Logs in to the server on home as a user does and waits for the catalogue's message.
     */
    private void logIn(IptvServer server) throws InterruptedException {
        System.out.println("== home: log in");
        ActivityController<NewDashboardActivity> home = Robolectric.buildActivity(NewDashboardActivity.class).setup();
        activity = home.get();
        // Split on single spaces; none of these values contains a space, so each word is one
        // action.
        for (String action : ("type:et_server_url=127.0.0.1 type:et_server_port=" + server.getPort()
                + " type:et_username=demo type:et_password=secret click:bt_login").split(" ")) {
            perform(action);
        }
        // The catalogue loads in the background; its toast marks the end, and the reset keeps it
        // out of print's toast line.
        System.out.println("catalogue: " + TestAccount.awaitToast());
        ShadowToast.reset();
        // Home is paused and stopped but not destroyed; run replaces the activity field right
        // after.
        home.pause().stop();
    }

    private Class<? extends Activity> screenClass(String screen) {
        // An unknown name throws inside run's try block, so the server is still stopped.
        switch (screen) {
            case "home":
                return NewDashboardActivity.class;
            case "settings":
                return SettingsActivity.class;
            case "vod":
                return NSTIJKPlayerVODActivity.class;
            case "series":
                return NSTIJKPlayerSeriesActivity.class;
            case "archive":
                return NSTIJKPlayerArchiveActivity.class;
            case "recordings":
                return NSTIJKPlayerRecordingActivity.class;
            default:
                throw new IllegalArgumentException("no screen " + screen);
        }
    }

    /**
     * What the screen before would hand over: the movie list and the chosen movie (-Dnum, else
     * the first) for vod; the episodes (-Depisodes, "id:title:extension,...", else the stubs/
     * server's) and the chosen one (-Did, else the first) for series; the first archived channel
     * and the first programme of its guide for archive; for recordings, the files -Dfiles
     * ("path,path,...", oldest first) put in the recordings folder, and the one at -Dnum in the
     * folder's newest-first order (else the newest).
     */
    private Intent intent(String screen) throws ParseException, IOException {
        Intent intent = new Intent(context, screenClass(screen));
        // Opened on the same context, so it reads the catalogue logIn stored.
        IptvDatabase database = new IptvDatabase(context);
        if (screen.equals("vod")) {
            // Category "0" lists movies from every category, in the order the saved VOD sort
            // gives.
            List<Episode> movies = database.getStreamsSorted("0", "movie");
            // The movie list reaches the player through this shared holder, not through the
            // intent.
            EpisodeListHolder.getInstance().setEpisodes(movies);
            // Without -Dnum the first movie is chosen; an empty catalogue makes get(0) throw.
            String num = System.getProperty("num", movies.get(0).getEpisodeNum());
            // If no movie has the number, no extras are put; if several have it, the last one's
            // stream id wins.
            for (Episode movie : movies) {
                if (movie.getEpisodeNum().equals(num)) {
                    intent.putExtra("VIDEO_NUM", Integer.parseInt(num));
                    intent.putExtra("OPENED_STREAM_ID", Integer.parseInt(movie.getStreamId()));
                }
            }
        } else if (screen.equals("series")) {
            List<StreamItem> episodes = new ArrayList<>();
            // Fields are split on ':', so a title must not contain a colon; ids must be numeric
            // for the parseInt below.
            for (String episode : System.getProperty("episodes", "201:Pilot:mkv,202:The Second Day:mkv,203:Homecoming:mp4").split(",")) {
                String[] fields = episode.split(":");
                episodes.add(new StreamItem(fields[0], fields[1], fields[2]));
            }
            StreamRepository.getInstance().setStreams(episodes);
            intent.putExtra("OPENED_STREAM_ID", Integer.parseInt(System.getProperty("id", episodes.get(0).getStreamId())));
        } else if (screen.equals("archive")) {
            // Category "0" takes channels from every category; get(0) throws if no channel
            // qualifies or its guide has no programme.
            Episode channel = database.getArchivedLiveStreams("0").get(0);
            EpgItem programme = database.getEpgByChannel(channel.getEpgChannelId()).get(0);
            SimpleDateFormat xmltv = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
            Date start = xmltv.parse(programme.getStart());
            // Example: a programme from 06:00 to 07:00 in the same zone gives 3,600,000 ms,
            // divided by 60000 is 60 minutes.
            long minutes = (xmltv.parse(programme.getStop()).getTime() - start.getTime()) / 60000;
            // The start is passed as a formatted time in the default zone, the stop as a length in
            // minutes.
            intent.putExtra("OPENED_STREAM_ID", Integer.parseInt(channel.getStreamId()))
                    .putExtra("VIDEO_NUM", Integer.parseInt(channel.getEpisodeNum()))
                    .putExtra("VIDEO_TITLE", programme.getTitle())
                    .putExtra("STREAM_START_TIME", new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US).format(start))
                    .putExtra("STREAM_STOP_TIME", String.valueOf(minutes));
        } else if (screen.equals("recordings")) {
            File folder = new File(context.getFilesDir(), "recordings");
            folder.mkdirs();
            List<File> recordings = new ArrayList<>();
            // The default "" splits to one empty string, which the isEmpty check skips, leaving no
            // recordings.
            for (String path : System.getProperty("files", "").split(",")) {
                if (!path.isEmpty()) {
                    // Only the file name is kept, so two paths ending in the same name overwrite
                    // each other.
                    File recording = new File(folder, new File(path).getName());
                    Files.copy(new File(path).toPath(), recording.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    // Example with files a,b,c: their times are now minus 60, 59 and 58 seconds,
                    // and inserting at the front gives [c, b, a], matching the folder's
                    // newest-first order, so -Dnum=0 picks c.
                    recording.setLastModified(System.currentTimeMillis() - 60000 + recordings.size() * 1000);
                    recordings.add(0, recording);
                }
            }
            int num = Integer.parseInt(System.getProperty("num", "0"));
            // A number past the list leaves out both extras, so the screen opens with no recording
            // chosen.
            if (num < recordings.size()) {
                intent.putExtra("VIDEO_NUM", num).putExtra("VIDEO_PATH", recordings.get(num).getAbsolutePath());
            }
        }
        return intent;
    }

    private void settle(long millis) throws InterruptedException {
        TestAccount.settle(millis);
    }

    private int id(String name) {
        // Looks the name up among the app's ids; an unknown name gives 0.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private void perform(String action) throws InterruptedException {
        System.out.println("> " + action);
        String[] parts = action.split(":", 2);
        // Fetched once for all cases; it is the last dialog shown even if since dismissed, so uses
        // check isShowing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        switch (parts[0]) {
            case "click":
                // A showing dialog that holds the id takes the click; otherwise the screen's view
                // does.
                View view = dialog != null && dialog.isShowing() && dialog.findViewById(id(parts[1])) != null
                        ? dialog.findViewById(id(parts[1])) : activity.findViewById(id(parts[1]));
                view.performClick();
                break;
            case "key":
                // Example: key:DPAD_CENTER becomes KEYCODE_DPAD_CENTER; down then up make one full
                // press for handlers on either event.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + parts[1]);
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                break;
            case "menu":
                Toolbar toolbar = activity.findViewById(id("toolbar"));
                // The item is handed straight to the screen's handler instead of being clicked.
                activity.onOptionsItemSelected(toolbar.getMenu().findItem(id(parts[1])));
                break;
            case "type":
                String[] field = parts[1].split("=", 2);
                Toolbar bar = activity.findViewById(id("toolbar"));
                // A toolbar menu item with that id is a search field and gets the text as its
                // query without submitting; otherwise the id must name an EditText.
                MenuItem item = bar != null ? bar.getMenu().findItem(id(field[0])) : null;
                if (item != null) {
                    ((SearchView) item.getActionView()).setQuery(field[1], false);
                } else {
                    ((EditText) activity.findViewById(id(field[0]))).setText(field[1]);
                }
                break;
            case "select":
                String[] choice = parts[1].split("=", 2);
                Spinner spinner = activity.findViewById(id(choice[0]));
                // Items are compared by their string form; with several matches the last one stays
                // selected, and with none the selection is unchanged.
                for (int i = 0; i < spinner.getCount(); i++) {
                    if (String.valueOf(spinner.getItemAtPosition(i)).equals(choice[1])) {
                        spinner.setSelection(i);
                    }
                }
                break;
            case "yes":
            case "no":
                ((android.app.AlertDialog) dialog).getButton(parts[0].equals("yes")
                        ? Dialog.BUTTON_POSITIVE : Dialog.BUTTON_NEGATIVE).performClick();
                break;
            case "wait":
                settle(Long.parseLong(parts[1]));
                break;
            default:
                throw new IllegalArgumentException("no action " + action);
        }
    }

    private void print(String screen) throws Exception {
        // A screen that finished itself during the actions is marked as closed.
        System.out.println("== " + screen + (activity.isFinishing() ? " (closed)" : ""));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (opened != null) {
            String name = opened.getComponent().getClassName();
            // Only the simple class name is printed.
            System.out.println("opened: " + name.substring(name.lastIndexOf('.') + 1));
        }
        printTexts(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        // The player line appears only on screens whose video_view is an IjkVideoView.
        View player = activity.findViewById(id("video_view"));
        if (player instanceof IjkVideoView) {
            IjkVideoView video = (IjkVideoView) player;
            System.out.println("player: " + video.getVideoUri() + (video.isPlaying() ? " playing at " : " stopped at ")
                    + video.getCurrentPosition() + " ms" + (video.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects zero sizes, so a screen not yet laid out still gets a 1x1 picture.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (dialog != null && dialog.isShowing()) {
            View dialogRoot = dialog.getWindow().getDecorView();
            // Centres the dialog on the screen; example: a 960x540 screen and a 400x200 dialog
            // shift it by 280 and 170.
            canvas.translate((root.getWidth() - dialogRoot.getWidth()) / 2f, (root.getHeight() - dialogRoot.getHeight()) / 2f);
            dialogRoot.draw(canvas);
        }
        // A relative path, resolved from the directory the run starts in.
        File png = new File("target/start/" + screen + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getPath());
    }

    private void printTexts(View view) {
        // Hidden or gone views are skipped with everything inside them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String name = "text";
            try {
                name = view.getId() != View.NO_ID ? context.getResources().getResourceEntryName(view.getId()) : name;
            } catch (Resources.NotFoundException e) {
                // An id with no name, e.g. one made at run time, prints as a plain text.
            }
            System.out.println(name + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Children are visited in order, depth first, so texts print in layout order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
