/*
 * Runs background jobs: finding a stream's playlist URL, initialising the translation service,
 * looking up a country code from an IP lookup service, and starting an update check. Each job is a
 * Runnable passed to submit from BaseManager, and results go back through a Handler with message
 * codes 35, 53 and 54. The loader is a lazy singleton that keeps the Future and task of the latest
 * playlist fetch so a new request can cancel the old one. Update checks share their consumer and
 * Future with UpdateManager through its static fields. The playlist and config tasks drop their
 * handler and other references in clear once run ends.
 */
package app.update;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.utils.AppMain;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import translate.TranslationService;

import org.json.JSONException;
import org.json.JSONObject;

import base.BaseManager;

public final class StreamLoader extends BaseManager {
    /**
     * Created on the first getInstance call.
     */
    public static StreamLoader instance;

    public Future<?> configFuture;
    public ConfigInitTask configTask;
    /**
     * Future and task of the latest playlist fetch; fetchPlaylist cancels and clears both before
     * starting a new one.
     */
    public Future<?> playlistFuture;
    public PlaylistFetchTask playlistTask;


    /**
     * Downloads a page, cuts the HLS master playlist URL out of it, downloads that playlist and
     * picks one variant stream URL to send to the handler.
     */
    public static final class PlaylistFetchTask implements Runnable {
        public Handler handler;
        public String url;

        public PlaylistFetchTask(String url, Handler handler) {
            this.url = url;
            this.handler = handler;
        }

        /**
         * Nulls both fields so a finished or replaced task no longer holds the caller's handler;
         * run calls it in finally, and fetchPlaylist calls it on the old task.
         */
        public final void clear() {
            this.url = null;
            this.handler = null;
        }

        @Override
        public final void run() {
            try {
                try {
                    // Both downloads share one retry counter.
                    int tryCount = 0;
                    String result;
                    while (true) {
                        result = OKHttpUtils.getIns().getUrlStr(url);
                        // The counter only grows while results are empty, so four empty attempts
                        // end the loop (checks at 0, 1 and 2 pass, 3 breaks). If the page arrives
                        // on attempt k, tryCount is k-1, so the playlist loop below gets 4-(k-1)
                        // attempts, down to one when the page took four.
                        if (!TextUtils.isEmpty(result) || tryCount++ >= 3) {
                            break;
                        }
                    }
                    // Gives up without a message; clear still runs in finally.
                    if (TextUtils.isEmpty(result)) return;

                    // Takes the text from "hlsManifestUrl" through the end of "m3u8" (the +4 keeps
                    // those four characters); a missing "hlsManifestUrl" makes substring throw,
                    // which the catch below logs.
                    final String url = result.substring(result.indexOf("hlsManifestUrl"), result.indexOf("m3u8") + 4);
                    // Starts at the first "https" and removes every backslash, turning
                    // JSON-escaped slashes such as https:\/\/ into plain ones; replaceAll takes a
                    // regex, hence four backslashes in source for one.
                    String playListUrl = url.substring(url.indexOf("https")).replaceAll("\\\\", "");

                    MLog.d("b", "playListStr = " + playListUrl);

                    String playListData;
                    while (true) {
                        playListData = OKHttpUtils.getIns().getUrlStr(playListUrl);
                        if (!TextUtils.isEmpty(playListData) || tryCount++ >= 3) {
                            break;
                        }
                    }
                    Utils.saveDataToSD(AppMain.ctx(), "youtube.m3u8", playListData);
                    String[] lines = playListData.split("\n");

                    int lineTotal = lines.length;
                    List<String> resolutionList = new ArrayList<>(lineTotal);
                    List<String> urls = new ArrayList<>(lineTotal);
                    String targetUrl = null;
                    boolean findRawHLS = false;
                    String res = null;
                    // Each #EXT-X-STREAM-INF tag sets res and the flag, and its continue skips the
                    // reset at the bottom so both carry to the next line. The next non-empty line
                    // is taken as that variant's URI and then the reset runs. An empty line also
                    // reaches the reset, so a blank line between tag and URI drops that variant.
                    for(int i = 0; i < lineTotal; i++) {
                        final String line = lines[i];
                        if (!TextUtils.isEmpty(line)){
                            int lineLength = line.length();
                            if (line.startsWith("#EXT-X-STREAM-INF")) {
                                findRawHLS = true;
                                final String resolutionKey = "RESOLUTION=";
                                // For "BANDWIDTH=800000,RESOLUTION=1280x720,CODECS=..." the text
                                // after the key up to the comma gives res "1280x720"; with no
                                // comma the rest of the line is used.
                                int startIdx = line.indexOf(resolutionKey) + resolutionKey.length();
                                if (startIdx < lineLength) {
                                    String subStr = line.substring(startIdx);
                                    int commaIdx = subStr.indexOf(",");
                                    res = (commaIdx >= 0 ? subStr.substring(0, commaIdx) : subStr).trim();
                                }
                                continue;
                            }
                            // Lines outside a tag/URI pair, or after a tag with no resolution
                            // parsed, are ignored.
                            if (!findRawHLS || TextUtils.isEmpty(res)) {
                                continue;
                            }
                            resolutionList.add(res);
                            urls.add(line.trim());
                            // Stops at the first variant whose resolution ends in 720, e.g.
                            // 1280x720.
                            if (res.endsWith("720")) {
                                targetUrl = line;
                                break;
                            }
                        }
                        res = null;
                        findRawHLS = false;
                    }
                    MLog.d("b", resolutionList.toString());
                    MLog.d("b", urls.toString());
                    // Without a 720 match the last listed variant is used, and with no variants at
                    // all the master playlist URL itself.
                    if (TextUtils.isEmpty(targetUrl)) {
                        final int size = urls.size();
                        targetUrl = size > 0 ? urls.get(size - 1) : playListUrl;
                    }
                    Utils.sendMsg(handler, targetUrl, 35);
                    // sleep throws InterruptedException if cancel(true) interrupted this thread,
                    // and the catch logs it.
                    Thread.sleep(1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } finally {
                clear();
            }
        }
    }

    /**
     * Initialises TranslationService with the given context and sends empty message 53 only if its
     * ready flag is set afterwards.
     */
    public static final class ConfigInitTask implements Runnable {
        public Handler handler;
        public Context context;

        public ConfigInitTask(Context context, Handler handler) {
            this.handler = handler;
            this.context = context;
        }

        public final void clear() {
            this.handler = null;
            this.context = null;
        }

        @Override
        public final void run() {
            try {
                TranslationService.getInstance().init(context);
                final AtomicBoolean readyFlag = TranslationService.getInstance().ready;
                // A null flag counts as not ready.
                final boolean isReady = readyFlag != null && readyFlag.get();
                if (isReady && handler != null) {
                    handler.sendEmptyMessage(53);
                }
                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }

    /**
     * Requests JSON from an IP lookup endpoint (address passed through HostUtil.redirect) and
     * sends the location.country_code value to the handler with code 54; unlike the other tasks it
     * keeps its handler after running.
     */
    public static final class CountryLookupTask implements Runnable {
        public Handler handler;
        public String ipJson = null;
        public String countryCode = null;

        public CountryLookupTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public final void run() {
            final OkHttpClient client = new OkHttpClient();
            final Request.Builder builder = new Request.Builder();
            builder.url(HostUtil.redirect("https://api.myip.la/en?json"));
            final Request request = builder.build();
            try {
                // On IOException ipJson stays null and the parse below fails.
                ipJson = client.newCall(request).execute().body().string();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The location field is read as a string and parsed again as its own object; any JSON
            // or null error leaves countryCode null, and that null is still sent.
            try {
                JSONObject jsonObj = new JSONObject(ipJson);
                String location = jsonObj.getString("location");
                JSONObject locationJsonObj = new JSONObject(location);
                String countryCode = locationJsonObj.getString("country_code");
                this.countryCode = countryCode;
            } catch (JSONException | NullPointerException e) {
                e.printStackTrace();
            }
            Utils.sendMsg(handler, countryCode, 54);
        }
    }

    /**
     * Double-checked lazy creation: the lock is taken only while instance is still null.
     */
    public static StreamLoader getInstance() {
        if (instance == null) {
            synchronized (StreamLoader.class) {
                if (instance == null) {
                    instance = new StreamLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Replaces any earlier fetch: cancel(true) interrupts its thread, and clear removes its
     * references so the old task no longer holds the caller's handler.
     */
    public final void fetchPlaylist(String url, Handler handler) {
        if(playlistFuture != null) {
            playlistFuture.cancel(true);
            playlistFuture = null;
        }

        if (playlistTask != null) {
            playlistTask.clear();
            playlistTask = null;
        }

        playlistTask = new PlaylistFetchTask(url, handler);
        playlistFuture = submit(playlistTask);
    }

    /**
     * Cancels a pending check, then sets a fresh UpdateInstallConsumer in UpdateManager.consumer
     * before submitting, since UpdateCheckTask reads that field for each update and nulls it in
     * finally. auto true gives the silent check; false shows toasts.
     */
    public final void checkUpdate(boolean auto) {
        UpdateInstallConsumer consumer = new UpdateInstallConsumer(this);
        Future<?> previous = UpdateManager.checkFuture;
        if (previous != null) {
            previous.cancel(true);
        }
        UpdateManager.checkFuture = null;
        UpdateManager.consumer = consumer;
        UpdateManager.checkFuture = submit(new UpdateCheckTask(auto));
    }
}
