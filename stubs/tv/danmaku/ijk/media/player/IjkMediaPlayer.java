// Stand-in for ijkplayer's IjkMediaPlayer (bilibili's FFmpeg-based player). Its native libraries
// are not served by the registries here and could not load on this host, so this plain Java
// player decodes nothing: preparing opens the source (a file, or the URL over HTTP) and reports
// prepared, or an error when it can't be opened; while playing, the position runs with the clock
// (SystemClock.uptimeMillis); seekTo moves it. It has no tracks and no video size.
package tv.danmaku.ijk.media.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceHolder;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;

    private final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    private String dataSource;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private volatile boolean released;
    private boolean prepared;
    private boolean playing;
    private long position;
    private long playingSince;

    /**
     * The native libraries can't load on this host; nothing is loaded.
     */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    /**
     * Profiling of the native code, which this stand-in does not have.
     */
    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    /**
     * Nothing is decoded, so no option changes anything.
     */
    public void setOption(int category, String name, long value) {
    }

    public void setDataSource(String path) {
        dataSource = path;
    }

    /**
     * Nothing is drawn.
     */
    public void setDisplay(SurfaceHolder holder) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    /**
     * The length of the media is unknown, so it never completes.
     */
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * Opens the source on a background thread and reports the result on the caller's looper.
     */
    public void prepareAsync() {
        final String source = dataSource;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean opened = canOpen(source);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (released) {
                            return;
                        }
                        if (opened) {
                            prepared = true;
                            if (onPreparedListener != null) {
                                onPreparedListener.onPrepared(IjkMediaPlayer.this);
                            }
                        } else if (onErrorListener != null) {
                            onErrorListener.onError(IjkMediaPlayer.this, MEDIA_ERROR_IO, 0);
                        }
                    }
                });
            }
        }).start();
    }

    private static boolean canOpen(String source) {
        if (source == null) {
            return false;
        }
        try {
            InputStream in;
            if (source.startsWith("http://") || source.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    connection.disconnect();
                    return false;
                }
                in = connection.getInputStream();
            } else {
                in = new FileInputStream(source.startsWith("file://") ? Uri.parse(source).getPath() : source);
            }
            // Any source that yields one byte counts as playable, whereas ijkplayer demuxes it and
            // fails on data it can't decode.
            in.read();
            in.close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void start() {
        if (prepared && !playing) {
            playing = true;
            playingSince = SystemClock.uptimeMillis();
        }
    }

    public void pause() {
        position = getCurrentPosition();
        playing = false;
    }

    public void release() {
        pause();
        released = true;
        prepared = false;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) {
        // Takes effect at once, whereas ijkplayer seeks asynchronously and reports when done.
        position = Math.max(msec, 0);
        playingSince = SystemClock.uptimeMillis();
    }

    public long getCurrentPosition() {
        return playing ? position + SystemClock.uptimeMillis() - playingSince : position;
    }

    /**
     * Nothing is decoded, so the length of the media is unknown: 0.
     */
    public long getDuration() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public IjkTrackInfo[] getTrackInfo() {
        return new IjkTrackInfo[0];
    }

    /**
     * Ignored, unlike ijkplayer, which switches to the given track.
     */
    public void selectTrack(int track) {
    }
}
