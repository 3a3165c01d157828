package com.daltanor.movetviptvbox;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import iptvserver.IptvServer;

/**
 * Starts the stubs/ IPTV server on a free local port and saves its account as the logged in one.
 */
public class TestAccount {

    public static IptvServer start(Context context) throws IOException {
        IptvServer server = new IptvServer(new File("stubs/iptvserver/data"), 0);
        server.start();
        save(context, server, "secret");
        return server;
    }

    public static void save(Context context, IptvServer server, String password) {
        context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit()
                .putString("serverUrl", "127.0.0.1")
                .putString("serverPort", String.valueOf(server.getPort()))
                .putString("username", "demo")
                .putString("password", password)
                .commit();
    }

    /**
     * Idles the main looper until a background job shows its toast, and returns its text.
     */
    public static String awaitToast() throws InterruptedException {
        for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
