package com.daltanor.movetviptvbox;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.daltanor.movetviptvbox.miscelleneious.util.AppUtils;
import com.daltanor.movetviptvbox.view.ijkplayer.widget.media.IjkVideoView;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import iptvserver.IptvServer;

/**
 * Starts the stubs/ IPTV server on a free local port and saves its account as the logged in one.
 */
public class TestAccount {

    public static IptvServer start(Context context) throws IOException {
        // Port 0 lets the server take a free local port, and save() records whichever port it got.
        IptvServer server = new IptvServer(new File("stubs/iptvserver/data"), 0);
        server.start();
        save(context, server, "secret");
        return server;
    }

    public static void save(Context context, IptvServer server, String password) {
        // commit() writes at once, so the account is stored before a screen built next reads it.
        context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putString("serverUrl", "127.0.0.1")
                .putString("serverPort", String.valueOf(server.getPort()))
                .putString("username", "demo")
                .putString("password", password)
                .commit();
    }

    /**
     * Starts the server with its account saved and loads its catalogue as a refresh does.
     */
    public static IptvServer startWithCatalogue(Context context) throws Exception {
        IptvServer server = start(context);
        AppUtils.loadChannelsAndVod(context);
        // The toast marks the end of loading. Resetting it makes a later awaitToast() wait for a
        // new one.
        awaitToast();
        ShadowToast.reset();
        return server;
    }

    /**
     * Lets real time pass for the server and the player while the main looper's clock moves on
     * as much and runs what is due.
     */
    public static void settle(long millis) throws InterruptedException {
        // Each step sleeps 10 ms and moves the looper on by 50 ms. settle(1000) takes 20 steps:
        // 1000 ms of looper time and about 200 ms of sleep.
        for (long t = 0; t < millis; t += 50) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /**
     * Idles the main looper until a background job shows its toast, and returns its text.
     */
    public static String awaitToast() throws InterruptedException {
        // Gives up after 200 polls of 50 ms, about 10 s.
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Presses fast-forward, lets its seek run, presses it again and returns how far the second
     * press moved the player.
     */
    public static int secondFastForwardStep(Activity activity, IjkVideoView player) throws InterruptedException {
        activity.findViewById(R.id.exo_ffwd).performClick();
        // 1100 ms lets the seek finish before the position is read.
        settle(1100);
        int afterFirst = player.getCurrentPosition();
        activity.findViewById(R.id.exo_ffwd).performClick();
        settle(1100);
        return player.getCurrentPosition() - afterFirst;
    }

    /**
     * Closes the screen and returns how many of the threads that run a player screen's clock
     * ended with it.
     */
    public static int clocksEndedByClosing(ActivityController<?> controller) throws InterruptedException {
        int clocks = clockThreads();
        controller.pause().stop().destroy();
        // Gives the clock threads time to notice the closing and end.
        settle(100);
        return clocks - clockThreads();
    }

    private static int clockThreads() {
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                // Counts each thread once, by any frame of a class whose name contains
                // "Activity$Clock", in any activity.
                if (frame.getClassName().contains("Activity$Clock")) {
                    count++;
                    break;
                }
            }
        }
        return count;
    }
}
