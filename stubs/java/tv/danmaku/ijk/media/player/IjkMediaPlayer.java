// Stand-in for the ijkplayer library's IjkMediaPlayer (native FFmpeg player; the library and its
// native .so files are served by no registry). It decodes and shows nothing, but keeps a real
// player's state machine and clock: prepareAsync probes the media it is given (an HTTP GET sent with
// the caller's headers; the length is the sum of the playlist's #EXTINF segment durations; local
// files and content URIs are measured by android.media.MediaMetadataRetriever), then the position
// advances with SystemClock.uptimeMillis while started, seeks on network media pass through a short
// buffering phase, and the prepared, buffering info, completion and error callbacks arrive on the
// Looper of the thread that created the player.
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class IjkMediaPlayer extends AbstractMediaPlayer {
    public static final int OPT_CATEGORY_PLAYER = 4;

    /** Time a seek on network media spends buffering before playback goes on. */
    public static final long SEEK_BUFFERING_MS = 300;
    private static final int TIMEOUT_MS = 15000;

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_STOPPED = 7;
    private static final int STATE_END = 8;

    private final Handler mEventHandler;
    private final Map<String, Object> mOptions = new HashMap<>();
    private Map<String, String> mHeaders = new HashMap<>();
    private Context mContext;
    private String mDataSource;
    private int mState = STATE_IDLE;
    // Bumped by reset and release, so a probe that finishes afterwards is ignored.
    private int mGeneration;
    private long mDuration;
    private int mVideoWidth, mVideoHeight;
    private long mAnchorPosition, mAnchorTime;
    private boolean mBuffering, mNetwork;

    private final Runnable mCompletionCheck = new Runnable() {
        @Override
        public void run() {
            if (mState != STATE_STARTED || mBuffering || mDuration <= 0) return;
            long remaining = mDuration - getCurrentPosition();
            if (remaining > 0) {
                mEventHandler.postDelayed(this, remaining);
                return;
            }
            mAnchorPosition = mDuration;
            mState = STATE_COMPLETED;
            notifyOnCompletion();
        }
    };

    private final Runnable mBufferingEnd = new Runnable() {
        @Override
        public void run() {
            if (!mBuffering) return;
            mBuffering = false;
            mAnchorTime = SystemClock.uptimeMillis();
            notifyOnInfo(MEDIA_INFO_BUFFERING_END, 0);
            scheduleCompletion();
        }
    };

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        mEventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** There are no native libraries to load. */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    /**
     * An empty body here, while in ijkplayer both profiling calls are native methods.
     */
    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }

    /**
     * Options are only stored, keyed as "category:name". The only one ever read back is the player
     * category's start-on-prepared, in onProbed, whereas the library hands every option to its
     * native player.
     */
    public void setOption(int category, String name, String value) {
        mOptions.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, value);
    }

    private long longOption(int category, String name, long def) {
        Object v = mOptions.get(category + ":" + name);
        if (v instanceof Long) return (Long) v;
        if (v instanceof String) {
            try {
                return Long.parseLong((String) v);
            } catch (NumberFormatException e) {
                return def;
            }
        }
        return def;
    }

    /**
     * Ignores the holder and draws nothing, unlike the library, which renders the video onto the
     * surface.
     */
    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        mContext = context;
        if (headers != null) mHeaders = new HashMap<>(headers);
        setDataSource(uri.toString());
    }

    @Override
    public void setDataSource(String path) throws IOException {
        if (mState != STATE_IDLE) throw new IllegalStateException("setDataSource in state " + mState);
        if (TextUtils.isEmpty(path)) throw new IllegalArgumentException("empty data source");
        mDataSource = path;
        mState = STATE_INITIALIZED;
    }

    @Override
    public void updateHeader(Map<String, String> headers) {
        mHeaders = headers == null ? new HashMap<String, String>() : new HashMap<>(headers);
    }

    /**
     * Unlike the library, which opens and demuxes the stream natively, this only runs probe on a
     * daemon thread and posts its result to mEventHandler. A stop, reset or release in between
     * bumps mGeneration, so onProbed drops the stale result.
     */
    @Override
    public void prepareAsync() {
        if (mState != STATE_INITIALIZED && mState != STATE_STOPPED) {
            throw new IllegalStateException("prepareAsync in state " + mState);
        }
        mState = STATE_PREPARING;
        final int generation = ++mGeneration;
        final String source = mDataSource;
        final Map<String, String> headers = new HashMap<>(mHeaders);
        final Context context = mContext;
        Thread probe = new Thread(new Runnable() {
            @Override
            public void run() {
                final long[] result = probe(context, source, headers);
                mEventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onProbed(generation, result);
                    }
                });
            }
        }, "IjkMediaPlayer-prepare");
        probe.setDaemon(true);
        probe.start();
    }

    /** Result: {error what (0 = none), extra, duration ms, width, height}. */
    private static long[] probe(Context context, String source, Map<String, String> headers) {
        String lower = source.toLowerCase();
        try {
            if (lower.startsWith("http://") || lower.startsWith("https://")) {
                HttpURLConnection conn = (HttpURLConnection) new URL(source).openConnection();
                try {
                    conn.setConnectTimeout(TIMEOUT_MS);
                    conn.setReadTimeout(TIMEOUT_MS);
                    conn.setInstanceFollowRedirects(true);
                    for (Map.Entry<String, String> e : headers.entrySet()) {
                        if (e.getKey() != null && e.getValue() != null) conn.setRequestProperty(e.getKey(), e.getValue());
                    }
                    int code = conn.getResponseCode();
                    if (code < 200 || code >= 400) return new long[]{MEDIA_ERROR_IO, -code, 0, 0, 0};
                    // Network media gets a length only from an HLS playlist, unlike the library,
                    // which reads it from any container. For example, the lines "#EXTINF:10.0,"
                    // and "#EXTINF:9.5,title" give 19500 ms. A plain file response gives 0, so no
                    // completion is scheduled and the position keeps growing.
                    return new long[]{0, 0, playlistDuration(conn), 0, 0};
                } finally {
                    conn.disconnect();
                }
            }
            if (lower.startsWith("file:") || lower.startsWith("content:") || source.startsWith("/")) {
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (lower.startsWith("content:") && context != null) {
                        retriever.setDataSource(context, Uri.parse(source));
                    } else {
                        retriever.setDataSource(lower.startsWith("file:") ? Uri.parse(source).getPath() : source);
                    }
                    long duration = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                    long width = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    long height = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    return new long[]{0, 0, duration, width, height};
                } finally {
                    retriever.release();
                }
            }
            return new long[]{MEDIA_ERROR_UNSUPPORTED, 0, 0, 0, 0};
        } catch (Exception e) {
            return new long[]{MEDIA_ERROR_IO, 0, 0, 0, 0};
        }
    }

    /** The length in ms of the playlist in the response: the sum of its "#EXTINF:seconds," lines. */
    private static long playlistDuration(HttpURLConnection conn) throws IOException {
        double seconds = 0;
        try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (!line.startsWith("#EXTINF:")) continue;
                int comma = line.indexOf(',');
                String value = line.substring("#EXTINF:".length(), comma < 0 ? line.length() : comma).trim();
                try {
                    seconds += Double.parseDouble(value);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return Math.round(seconds * 1000);
    }

    private static long parseLong(String s) {
        if (TextUtils.isEmpty(s)) return 0;
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private void onProbed(int generation, long[] result) {
        if (generation != mGeneration || mState != STATE_PREPARING) return;
        if (result[0] != 0) {
            handleError((int) result[0], (int) result[1]);
            return;
        }
        mDuration = result[2];
        mVideoWidth = (int) result[3];
        mVideoHeight = (int) result[4];
        mNetwork = mDataSource.toLowerCase().startsWith("http");
        mAnchorPosition = 0;
        mState = STATE_PREPARED;
        // A size is reported only when the MediaMetadataRetriever branch for files and content
        // URIs found one, since network media always probes as 0 by 0. The library reports the
        // decoded stream's size for network media too.
        if (mVideoWidth > 0 && mVideoHeight > 0) notifyOnVideoSizeChanged(mVideoWidth, mVideoHeight, 1, 1);
        notifyOnPrepared();
        if (mState == STATE_PREPARED && longOption(OPT_CATEGORY_PLAYER, "start-on-prepared", 1) != 0) {
            start();
        }
    }

    private void handleError(int what, int extra) {
        mEventHandler.removeCallbacks(mCompletionCheck);
        mEventHandler.removeCallbacks(mBufferingEnd);
        mBuffering = false;
        mState = STATE_ERROR;
        if (!notifyOnError(what, extra)) notifyOnCompletion();
    }

    private void scheduleCompletion() {
        mEventHandler.removeCallbacks(mCompletionCheck);
        if (mState == STATE_STARTED && !mBuffering && mDuration > 0) {
            mEventHandler.postDelayed(mCompletionCheck, Math.max(0, mDuration - getCurrentPosition()));
        }
    }

    @Override
    public void start() {
        switch (mState) {
            case STATE_COMPLETED:
                mAnchorPosition = 0;
                // fall through
            case STATE_PREPARED:
            case STATE_PAUSED:
                mState = STATE_STARTED;
                mAnchorTime = SystemClock.uptimeMillis();
                scheduleCompletion();
                break;
            case STATE_STARTED:
                break;
            default:
                throw new IllegalStateException("start in state " + mState);
        }
    }

    @Override
    public void pause() {
        if (mState == STATE_STARTED) {
            mAnchorPosition = getCurrentPosition();
            mState = STATE_PAUSED;
            mEventHandler.removeCallbacks(mCompletionCheck);
        }
    }

    @Override
    public void stop() {
        if (mState == STATE_IDLE || mState == STATE_END) return;
        mEventHandler.removeCallbacks(mCompletionCheck);
        mEventHandler.removeCallbacks(mBufferingEnd);
        mBuffering = false;
        mAnchorPosition = 0;
        mGeneration++;
        mState = mDataSource == null ? STATE_IDLE : STATE_STOPPED;
    }

    @Override
    public void seekTo(long msec) {
        if (mState != STATE_PREPARED && mState != STATE_STARTED && mState != STATE_PAUSED && mState != STATE_COMPLETED) {
            return;
        }
        if (msec < 0) msec = 0;
        if (mDuration > 0 && msec > mDuration) msec = mDuration;
        if (mState == STATE_COMPLETED) mState = STATE_PAUSED;
        mAnchorPosition = msec;
        mAnchorTime = SystemClock.uptimeMillis();
        mEventHandler.removeCallbacks(mCompletionCheck);
        mEventHandler.removeCallbacks(mBufferingEnd);
        if (mNetwork) {
            mBuffering = true;
            mEventHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mBuffering) notifyOnInfo(MEDIA_INFO_BUFFERING_START, 0);
                }
            });
            mEventHandler.postDelayed(mBufferingEnd, SEEK_BUFFERING_MS);
        } else {
            scheduleCompletion();
        }
    }

    @Override
    public long getCurrentPosition() {
        long pos = mAnchorPosition;
        if (mState == STATE_STARTED && !mBuffering) pos += SystemClock.uptimeMillis() - mAnchorTime;
        if (mDuration > 0 && pos > mDuration) pos = mDuration;
        return pos;
    }

    @Override
    public long getDuration() {
        return mState == STATE_IDLE || mState == STATE_INITIALIZED || mState == STATE_PREPARING ? 0 : mDuration;
    }

    @Override
    public boolean isPlaying() {
        return mState == STATE_STARTED;
    }

    /**
     * Does nothing here, while the library keeps the surface's screen on during playback.
     */
    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    @Override
    public void reset() {
        mGeneration++;
        mEventHandler.removeCallbacksAndMessages(null);
        mState = STATE_IDLE;
        mDataSource = null;
        mDuration = 0;
        mVideoWidth = mVideoHeight = 0;
        mAnchorPosition = 0;
        mBuffering = mNetwork = false;
    }

    @Override
    public void release() {
        reset();
        mState = STATE_END;
        mContext = null;
        resetListeners();
    }
}
