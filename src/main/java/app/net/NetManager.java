/*
 * Runs the app's account session against a rotating list of API hosts and reports every outcome to
 * registered listeners. NetManager holds the shared state: the UsrInfo, HostUtil and Dev
 * singletons, two listener lists with their counts, and one Future per kind of job. Each job is a
 * nested Runnable submitted to a ten-thread executor, and each nested class drops its references
 * in a release method when it ends. Requests are REGCls objects signed through CYUtil.genS and
 * turned into JSON by toRegJson, which picks a Gson version per method. LifecycleCallbacks ties
 * the connectivity receiver and the running jobs to whether any activity is started, and
 * NetChangeReceiver restarts sign-in when the network returns.
 */
package app.net;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.TrafficStats;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.rendara.R;
import com.rendara.data.Dev;
import com.rendara.data.HttpResult;
import com.rendara.data.Params;
import com.rendara.data.PingHelper;
import com.rendara.data.REGCls;
import com.rendara.data.UpdateApp;
import com.rendara.data.UsrInfo;
import com.rendara.interfaces.OnActListener;
import com.rendara.interfaces.OnSpeedListener;
import com.rendara.utils.AppAdapter;
import com.rendara.utils.CYUtil;
import com.rendara.utils.HostUtil;
import com.rendara.utils.MLog;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import parser.LoginLog;
import parser.PayResult;
import tools.Checker;
import tools.Codec;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class NetManager {

    public static final int LOG_LEVEL = 0;
    /**
     * Non-null while a sign-in task is owned by this manager. A non-debug startLogin keeps it, and
     * cancelLogin cancels it and sets it back to null.
     */
    public Future<?> loginFuture;
    public Future<?> feedbackFuture;
    public FeedbackTask feedbackTask;
    public Future<?> payFuture;
    public PayTask payTask;
    /**
     * Download futures keyed by the update URL. install replaces an entry with the same URL, and
     * stopAll cancels and clears every entry together with taskMap.
     */
    public androidx.collection.ArrayMap<String, Future<Task>>
            futureMap = new androidx.collection.ArrayMap<>();
    /**
     * The task objects behind futureMap under the same URL keys. They are kept so that cancel()
     * can clear a task's active flag, which stops its copy loop between reads.
     */
    public androidx.collection.ArrayMap<String, Task>
            taskMap = new androidx.collection.ArrayMap<>();
    public Future<?> speedFuture;
    public UsrInfo usrInfo;
    public HostUtil hostUtil;
    public Dev dev;
    /**
     * Gate for sign-in: startLogin throws until init sets this, NetChangeReceiver checks it before
     * restarting sign-in, and resetState clears it.
     */
    public boolean initialized;
    public ArrayList actListeners;
    /**
     * The number of listeners that every notify loop walks. It moves with actListeners only
     * through addActListener and delActListener, so a listener added to the list any other way is
     * not notified.
     */
    public int actListenerCount;
    public ArrayList speedListeners;
    /**
     * Walked by SpeedTask in the same way that actListenerCount is walked for action listeners,
     * and kept in step only by addSpeedListener and delSpeedListener.
     */
    public int speedListenerCount;
    public ExecutorService executor;
    public ExecutorService singleExecutor;
    public Future<?> netChangeFuture;
    public NetChangeReceiver netReceiver;
    public LifecycleCallbacks lifecycleCallbacks;
    public AppAdapter appAdapter;
    /**
     * While true, startLogin cancels any pending sign-in and submits none. It is written through
     * setBusy, setStarting and setLoginActive.
     */
    public AtomicBoolean busy;
    // Set once the app has configured this manager (lifecycle callbacks, adapters, appConfig).
    public boolean inited;
    public Context context;
    // The sign-in settings the app fills in: the same object as dev.
    public Dev appConfig;
    public List cacheList;
    // The listener list under the name the app uses: the same list as actListeners.
    public ArrayList actListenerList;

    /**
     * Binds to the shared UsrInfo, HostUtil and Dev instances, so every manager reads and writes
     * the same account and host state.
     */
    public NetManager() {
        usrInfo = UsrInfo.Ins();
        hostUtil = HostUtil.Ins();
        dev = Dev.Ins();

        actListeners = new ArrayList();
        speedListeners = new ArrayList();
        executor = Executors.newFixedThreadPool(10);
        singleExecutor = Executors.newFixedThreadPool(20);
        netReceiver = new NetChangeReceiver(this);
        lifecycleCallbacks = new LifecycleCallbacks(this);
        appAdapter = AppAdapter.getInstance();

        busy = new AtomicBoolean(false);
        appConfig = dev;
        cacheList = new ArrayList();
        actListenerList = actListeners;
    }

    /** Enables sign-in and starts it with the saved account. */
    public final synchronized void init(Context ctx, boolean isJustDebug) {
        // Keeping the application context rather than ctx means the tasks started later hold no
        // activity.
        context = ctx.getApplicationContext();
        initialized = true;
        // Starts sign-in with an empty id and password and with allowCached true, so LoginTask
        // reads the saved account. With isJustDebug false, a sign-in that is already pending is
        // kept.
        startLoginDefault(context, isJustDebug);
    }

    /** While starting, no sign-in is launched. */
    public final void setStarting(boolean starting) {
        // Both setters write the same busy flag. While it is set, startLogin cancels a pending
        // sign-in and starts none.
        setBusy(starting);
    }

    public final void setLoginActive(boolean active) {
        setBusy(active);
    }

    public final boolean startLogin(Activity act, boolean isJustDebug) {
        return startLoginDefault(act, isJustDebug);
    }

    public final boolean login(Activity act, String usrId, String usrPwd, boolean allowCached, boolean justDebug) {
        return startLogin(act, usrId, usrPwd, allowCached, justDebug);
    }

    /** Signs in with the given account; the server adds this device to it. */
    public final boolean register(Activity act, String usrId, String usrPwd) {
        // justDebug true makes startLogin replace any pending sign-in with one for this account.
        // allowCached false reaches toRegJson as its isFirstLogin flag.
        return startLogin(act, usrId, usrPwd, false, true);
    }

    public final boolean loginWith(Activity act, String usrId, String usrPwd) {
        return startLogin(act, usrId, usrPwd, false, true);
    }

    public final void submitCard(Activity act, String cardSn, String cardPwd) {
        startPay(act, cardSn, cardPwd);
    }

    public final Map<String, String> getHeaders(Context ctx, boolean withApiKey) {
        return reqInnerHeaders(ctx, withApiKey);
    }

    public final Future<?> submit(Runnable task) {
        return submitTask(task);
    }

    /** Stops sign-in, feedback, pay, the speed monitor and the downloads. */
    public final void stopAll() {
        // Unlike the last-activity stop in LifecycleCallbacks, this also cancels every download
        // task and empties both maps.
        cancelLogin();
        cancelFeedback();
        cancelPay();
        cancelSpeedMonitor();
        if (futureMap != null) {
            for (Future<Task> future : futureMap.values()) {
                if (future != null) {
                    future.cancel(true);
                }
            }
            futureMap.clear();
        }
        if (taskMap != null) {
            for (Task task : taskMap.values()) {
                if (task != null) {
                    task.cancel();
                }
            }
            taskMap.clear();
        }
    }

    /** Back to the state before init: sign-in disabled and not busy. */
    public final synchronized void resetState() {
        // Only the reference is dropped here; a running LoginTask is stopped by cancelLogin.
        initialized = false;
        loginFuture = null;
        setBusy(false);
    }

    /** Downloads the update's APK; listeners get onUpdateProgress and then onUpdate(file, tips). */
    public final synchronized void install(Context ctx, UpdateApp app) {
        // Returns without any effect on a null context or update, an empty URL or a missing
        // executor.
        if (ctx == null || app == null || TextUtils.isEmpty(app.getUrl()) || executor == null) {
            return;
        }
        // The URL is the key in both maps, so a second install of the same update cancels the
        // first download before starting again.
        String key = app.getUrl();
        Future<Task> old = futureMap.remove(key);
        if (old != null) {
            old.cancel(true);
        }
        Task oldTask = taskMap.remove(key);
        if (oldTask != null) {
            oldTask.cancel();
        }
        UpdateDownloadTask task = new UpdateDownloadTask(app, ctx.getApplicationContext(), this);
        taskMap.put(key, task);
        // submit(task, task) makes the Future yield the task itself when it is done, which matches
        // the Future<Task> type of the map.
        futureMap.put(key, executor.submit(task, (Task) task));
    }

    public void addActListener(OnActListener l) {
        // Duplicates are ignored, so the count only grows for a listener that is not yet in the
        // list.
        if (l != null && actListeners != null && !actListeners.contains(l)) {
            actListeners.add(l);
            actListenerCount++;
        }
    }

    public void addSpeedListener(OnSpeedListener l) {
        if (l != null && speedListeners != null && !speedListeners.contains(l)) {
            speedListeners.add(l);
            speedListenerCount++;
        }
    }

    public void delActListener(OnActListener l) {
        if (l != null && actListeners != null && actListeners.contains(l)) {
            actListeners.remove(l);
            actListenerCount--;
        }
    }

    public void delSpeedListener(OnSpeedListener l) {
        if (l != null && speedListeners != null && speedListeners.contains(l)) {
            speedListeners.remove(l);
            speedListenerCount--;
        }
    }

    /**
     * An empty id and password make LoginTask fall back to the saved account, and allowCached is
     * passed as true.
     */
    public final synchronized boolean startLoginDefault(Context ctx, boolean isJustDebug) {
        return startLogin(ctx, "", "", true, isJustDebug);
    }

    public final void startFeedback(Context ctx) {
        // Only one feedback upload is owned at a time: the previous task is released and its
        // future cancelled before the new one is submitted.
        cancelFeedback();
        feedbackTask = new FeedbackTask(this, ctx.getApplicationContext());
        feedbackFuture = submitTask(feedbackTask);
    }

    /**
     * Returns true only when a sign-in is already pending and justDebug is false; that sign-in is
     * kept. Otherwise any pending sign-in is cancelled. If busy is set the method stops there; if
     * not, a new LoginTask is submitted. False is returned in both of these cases. Example: a
     * connectivity restart while loginFuture is set returns true and starts nothing, while
     * register always replaces the task.
     */
    public final synchronized boolean startLogin(Context ctx, String usrId,
                                                 String usrPwd, boolean allowCached,
                                                 boolean justDebug) {
        Objects.toString(loginFuture);
        if (busy != null) {
            busy.get();
        }

        // The check runs under the manager's lock, so init must have run on this same manager
        // first. resetState arms the check again.
        if (!initialized) {
            throw new IllegalArgumentException("must first call init method");
        }

        if (loginFuture != null && !justDebug) {
            return true;
        }

        cancelLogin();

        if (busy != null && busy.get()) {
            return false;
        }

        loginFuture = submitTask(new LoginTask(this, ctx, usrId, usrPwd, allowCached));
        return false;
    }

    /**
     * cancel(true) interrupts the task's thread. That ends a LoginTask that is sleeping through
     * its catch and finally blocks.
     */
    public final synchronized void cancelLogin() {
        Objects.toString(loginFuture);
        if (loginFuture != null) {
            loginFuture.cancel(true);
            loginFuture = null;
        }
    }

    public final void cancelFeedback() {
        // The task is released before its future is cancelled, which nulls its owner and context
        // references.
        if (feedbackTask != null) {
            feedbackTask.release();
            feedbackTask = null;
        }
        if (feedbackFuture != null) {
            feedbackFuture.cancel(true);
            feedbackFuture = null;
        }
    }

    public final synchronized void startPay(Context ctx, String cardSn, String cardPwd) {
        // Any previous payment is cancelled and released before the new task is built.
        cancelPay();

        payTask = new PayTask(this, ctx, cardSn, cardPwd);
        payFuture = submitTask(payTask);
    }

    public final void cancelPay() {
        if (payFuture != null) {
            payFuture.cancel(true);
            payFuture = null;
        }
        if (payTask != null) {
            payTask.release();
            payTask = null;
        }
    }

    /**
     * Each start replaces the previous monitor. cancel(true) interrupts its 1.5 s sleep, which
     * ends the loop through the catch block and release.
     */
    public final void startSpeedMonitor() {
        cancelSpeedMonitor();
        speedFuture = submitTask(new SpeedTask(this));
    }

    public final void cancelSpeedMonitor() {
        if (speedFuture != null) {
            speedFuture.cancel(true);
            speedFuture = null;
        }
    }

    public final synchronized void setBusy(boolean b) {
        if (busy != null) {
            busy.set(b);
        }
    }

    /**
     * Headers carrying the user id, token and, when asked for, the api key.
     *
     * @return null when there is no user info, the token expired or no header was set
     */
    public final Map<String, String> reqInnerHeaders(Context ctx, boolean withApiKey) {
        if (usrInfo == null) {
            return null;
        }

        // The expiry check applies only when the api key is not requested; with the key, headers
        // are built even for an expired token.
        if (!withApiKey && usrInfo.tokenExpired()) {
            MLog.e("a", "reqInnerHeaders tokenExpired");
            return null;
        }

        androidx.collection.ArrayMap<String, String> headers = new androidx.collection.ArrayMap<>();
        boolean hasHeader = false;
        // useHeaders decides the result. With the api key the map is returned; without it, the map
        // is returned only if an id or a token was added. Example: an id with an empty token and
        // withApiKey false gives a one-entry map, and both empty gives null.
        boolean useHeaders = true;
        try {
            String uid = usrInfo.getUsrID();
            String utk = usrInfo.getUsrTOKEN();
            if (!TextUtils.isEmpty(uid)) {
                // The header names come from string resources, so ctx has to be non-null here.
                headers.put(ctx.getString(R.string.http_headers_userid), usrInfo.getUsrID());
                hasHeader = true;
            }

            if (!TextUtils.isEmpty(utk)) {
                headers.put(ctx.getString(R.string.http_headers_usertoken), usrInfo.getUsrTOKEN());
                hasHeader = true;
            }

            if (withApiKey) {
                // genXak runs on usrInfo just before getXak reads the key into the header.
                CYUtil.genXak(usrInfo);
                headers.put(ctx.getString(R.string.http_headers_xapikey), usrInfo.getXak());
            } else {
                useHeaders = hasHeader;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e("a", "reqInnerHeaders err: " + e.getMessage());
            useHeaders = hasHeader;
        }

        MLog.d("a", "reqInnerHeaders over");
        return useHeaders ? headers : null;
    }

    /**
     * LoginTask calls this once per entry of the update list after each accepted round. It walks
     * the first actListenerCount listeners.
     */
    public final void notifyUpdate(UpdateApp list) {
        if (list == null) {
            return;
        }

        if (actListeners != null) {
            for (int i = 0; i < actListenerCount; i++) {
                OnActListener l = (OnActListener) actListeners.get(i);
                if (l != null) {
                    l.onUpdateAvailable(list);
                }
            }
        }
    }

    /**
     * Appends one record to dream_log.txt under the app's root path. This is the same file that
     * uploadLog sends when FeedbackTask runs.
     */
    public static void writeLog(Context ctx, String message) {
        if (ctx == null) {
            return;
        }

        File wLog = new File(Utils.getRootPath(ctx), "dream_log.txt");
        long len = wLog.length();
        // 2e6 is 2,000,000 bytes. A file past that size is deleted and recreated empty before the
        // new record, so the file stays near that size.
        long max = (long) 2e6;
        // Cap log file size; delete and recreate when it exceeds limit.
        if (len > max) {
            wLog.delete();
            try {
                wLog.createNewFile();
            } catch (Exception e) {
            }
        }

        FileOutputStream out = null;
        StringBuilder sb = new StringBuilder();
        try {
            String pName = ctx.getPackageName();
            // Each record starts with a blank line and carries the time from genGMT8_FullTime, the
            // package name, the version code and the message.
            String content = sb.append("\n")
                    .append("\ntime: ").append(Utils.genGMT8_FullTime())
                    .append("\napp: ").append(pName)
                    .append("\nversion: ").append(Utils.getVerCode(ctx, pName))
                    .append("\nlog: ").append(message)
                    .toString();

            // true opens the file in append mode, so records accumulate until the size cap is
            // reached.
            out = new FileOutputStream(wLog, true);
            out.write(content.getBytes());
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            MLog.e("a", "wLog error");
        } finally {
            try {
                out.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns true only when the server answers 200 and Checker.isOk accepts the body. A missing,
     * empty or unreadable log gives false without sending a request.
     */
    public static boolean uploadLog(Context ctx) {
        if (ctx == null) {
            return false;
        }

        boolean uploaded = false;
        FileInputStream in = null;
        try {
            String name = "dream_log.txt";
            File uLog = new File(Utils.getRootPath(ctx), name);
            if (!uLog.exists() || uLog.length() <= 0) {
                return false;
            }

            in = new FileInputStream(uLog);
            // The whole file is read into one array sized by its length. writeLog keeps that
            // length near 2 MB, so the int cast holds.
            byte[] buf = new byte[(int) uLog.length()];
            int read = in.read(buf);
            if (read <= 0) {
                return false;
            }

            String res = new String(buf, 0, read, StandardCharsets.UTF_8);
            String txtPath = HostUtil.redirect("https://logs.example/submit/text-log");

            String appID = Dev.Ins().getAppID();
            String userID = UsrInfo.Ins().getUsrID();
            // appid and userid travel as headers encoded with Codec.encode, and the text/plain
            // body is Codec.pack of the log text.
            appID = Codec.encode(appID);
            userID = Codec.encode(userID);
            Request.Builder builder = new Request.Builder();
            builder.url(txtPath);
            builder.addHeader("appid", appID);
            builder.addHeader("userid", userID);
            builder.post(RequestBody.create(MediaType.get("text/plain; charset=utf-8"), Codec.pack(res)));
            Request req = builder.build();
            Response r = OKHttpUtils.getIns().getClient().newCall(req).execute();
            // The response is closed on both paths: after the check in the normal case, and in the
            // catch before rethrowing, where a failed close is attached as suppressed.
            try {
                if (r.code() == 200) {
                    ResponseBody body = r.body();
                    if (body != null && Checker.isOk(body.string())) {
                        uploaded = true;
                    }
                }
            } catch (Throwable throwable) {
                if (r != null) {
                    try {
                        r.close();
                    } catch (Throwable throwable1) {
                        throwable.addSuppressed(throwable1);
                    }
                }

                throw throwable;
            }

            r.close();
        } catch (Exception e) {
            e.printStackTrace();
            uploaded = false;
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
        }

        return uploaded;
    }

    /**
     * Builds a signed request from the stored account through genRegCls and posts it to the
     * current API host. Returns an empty string when the account is incomplete, and otherwise
     * whatever getJsonUrlStr returns.
     */
    public final String requestMethod(String m) {
        String rtStr = "";

        REGCls regCls = genRegCls(m);
        if (regCls == null) {
            MLog.d("a", String.format("method=%s usrInfo data member null -> %s", m, usrInfo));
            return rtStr;
        }

        String jsonStr = toRegJson(m, regCls, false);
        MLog.d("a", String.format("method=%s regJson -> %s", m, jsonStr));
        rtStr = OKHttpUtils.getIns().getJsonUrlStr(HostUtil.Ins().getCurApiHost(), jsonStr);
        MLog.d("a", String.format("method=%s valStr -> %s", m, rtStr));

        return rtStr;
    }

    /**
     * Takes the same path as requestMethod with a request built by the caller, so the signature
     * and the fields come from the caller.
     */
    public final String requestWithCls(String m, REGCls regCls) {
        String rtStr = "";

        String jsonStr = toRegJson(m, regCls, false);
        MLog.d("a", String.format("method=%s regJson -> %s", m, jsonStr));
        rtStr = OKHttpUtils.getIns().getJsonUrlStr(HostUtil.Ins().getCurApiHost(), jsonStr);
        MLog.d("a", String.format("method=%s valStr -> %s", m, rtStr));

        return rtStr;
    }

    /**
     * Returns null unless the id, password, SN and token are all non-empty. The SN also serves as
     * device_id, and each call makes a new nonce. genS gives the sign at index 0 and the time at
     * index 1.
     */
    public final REGCls genRegCls(String method) {
        REGCls regCls = null;

        String uid = usrInfo.getUsrID();
        String ups = usrInfo.getUsrPS();
        String usn = usrInfo.getUsrSN();
        String utk = usrInfo.getUsrTOKEN();

        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(ups) && !TextUtils.isEmpty(usn)
                && !TextUtils.isEmpty(utk)) {
            regCls = new REGCls();

            Params params = new Params();
            params.setClient_id(uid);
            params.setPassword(ups);
            params.setSn(usn);
            params.setToken(utk);
            params.setHardware(dev.getHardware());
            params.setVersion(dev.getVerCode());
            params.setDevice_id(usn);
            // Only method 1-1-31 carries an app_id, and toRegJson serializes that method with Gson
            // version 1.6.
            if (method.equals("1-1-31")) {
                params.setApp_id("104");
            }

            com.rendara.data.System system = new com.rendara.data.System();
            system.setFrom(dev.getAppID());
            system.setVersion("V1");
            system.setNonce(Utils.genNonceStr());

            regCls.setMethod(method);
            regCls.setSystem(system);
            regCls.setParams(params);

            String[] sts = CYUtil.genS(method);
            regCls.getSystem().setTime(sts[1]);
            regCls.getSystem().setSign(sts[0]);

            MLog.d("a", String.format("genCommonREGClsForMethod method=%s regCls -> %s", method, regCls));
        }

        return regCls;
    }

    public final String toRegJson(String m, REGCls regCls, boolean isFirstLogin) {
        String jsonStr = "";
        Gson gson = null;
        double gsonVer = 1.3;

        switch (m) {
            // For 1-1-2 the choice depends on two conditions: a first login, or a stored id and
            // password. If either holds and a token is present, 1.3 is used. If either holds and
            // the token is empty, 1.2 is used. If neither holds, 1.1 is used. Example: a saved id
            // and password with no token gives 1.2.
            case "1-1-2":
                if (isFirstLogin || (!TextUtils.isEmpty(usrInfo.getUsrID()) && !TextUtils.isEmpty(usrInfo.getUsrPS()))) {
                    if (TextUtils.isEmpty(usrInfo.getUsrTOKEN())) {
                        gsonVer = 1.2;
                    }
                } else {
                    gsonVer = 1.1;
                }
                gson = new GsonBuilder().setVersion(gsonVer).create();
                break;
            case "1-1-6":
                gson = new GsonBuilder().setVersion(1.4).create();
                break;
            case "1-1-30":
            case "1-1-13":
            case "1-1-33":
                gson = new GsonBuilder().setVersion(1.5).create();
                break;
            case "1-1-31":
                gson = new GsonBuilder().setVersion(1.6).create();
                break;
            // Methods not listed here, such as 1-1-3, keep the default of 1.3.
            default:
                gson = new GsonBuilder().setVersion(gsonVer).create();
                break;
        }

        jsonStr = gson.toJson(regCls);
        return jsonStr;
    }

    /**
     * Returns null for a null task; otherwise it returns the future from the ten-thread executor.
     * Every job here except the downloads goes through this method, and install submits the
     * downloads itself.
     */
    public final Future<?> submitTask(Runnable task) {
        return task == null ? null : executor.submit(task);
    }

    /**
     * Signs in and then keeps the session alive in one loop. The loop sends 1-1-2 until the server
     * accepts it, then repeats 1-1-3 after a delay taken from LoginLog. It falls back to 1-1-2
     * when the token expires or a new sign-in is asked for. An empty or error reply moves the loop
     * to the next API host, after logging two pings. The task ends when a round finishes without
     * an accepted session, on an interrupt, or on an exception.
     */
    public static final class LoginTask implements Runnable {
        public NetManager owner;
        public Context context;
        public String usrId;
        public String usrPwd;
        public String loginSign;
        public boolean allowCached;
        public PingHelper hostPing;
        public PingHelper dnsPing;
        public boolean successNotified;
        /**
         * The loop condition of run; release clears it.
         */
        public boolean looping;

        public LoginTask(NetManager owner, Context ctx, String usrId, String painPwd,
                         boolean allowCached) {
            this.owner = owner;
            this.context = ctx;
            this.usrId = usrId;
            this.usrPwd = painPwd;
            this.allowCached = allowCached;
            looping = true;
            // For explicit credentials the SN sent is the password followed by the id, so id u1
            // and password p1 give p1u1.
            loginSign = usrPwd + usrId;
        }

        @Override
        public final void run() {
            try {
                // Device info and the host list are prepared before the account is touched. reset
                // clears the previous account, so only this run's credentials or the saved ones
                // are used.
                NetManager.getDev(owner).checkHardware(context);

                NetManager.getHostUtil(owner).init(context, NetManager.getDev(owner).getInnerHost());
                NetManager.getUsrInfo(owner).reset();

                // An explicit id and password replace the saved ones. If either is empty, the
                // saved account is read from storage instead.
                if (!TextUtils.isEmpty(usrId) && !TextUtils.isEmpty(usrPwd)) {
                    NetManager.getUsrInfo(owner).setUsrID(usrId);
                    NetManager.getUsrInfo(owner).setUsrSN(loginSign);
                    NetManager.getUsrInfo(owner).setUsrPS(usrPwd);
                } else {
                    NetManager.getUsrInfo(owner).readUserInfo(context);

                    NetManager.getUsrInfo(owner).tokenExpired();
                }

                // An incomplete account ends the task at once with state -5 and an onFailed call
                // to the listeners, and no request is sent.
                if (!UsrInfo.Ins().isUsrBaseInfoOK()) {
                    UsrInfo.Ins().setState(-5);
                    UsrInfo.Ins().setMsgStr("");
                    UsrInfo.Ins().setErrTipsHead(context.getString(R.string.login_info_err_tips));
                    UsrInfo.Ins().setErrTips(context.getString(R.string.no_act_tips, UsrInfo.Ins().getUsrID(), String.valueOf(-5), UsrInfo.Ins().getMsgStr(), String.valueOf(-5), NetManager.getDev(owner).getHardware()));

                    for (int l = 0; l < NetManager.getActCount(owner); ++l) {
                        OnActListener listener = (OnActListener) NetManager.getActListeners(owner).get(l);
                        if (listener != null) {
                            listener.onFailed();
                        }
                    }
                    return;
                }

                // params, system and regCls are built once and reused in every round. Only the id,
                // password, token, sign, time, nonce and method are refreshed inside the loop.
                Params params = new Params();
                params.setDevice_id(NetManager.getUsrInfo(owner).getUsrSN());
                params.setSn(NetManager.getUsrInfo(owner).getUsrSN());
                params.setVersion(NetManager.getDev(owner).getVerCode());
                params.setHardware(NetManager.getDev(owner).getHardware());

                com.rendara.data.System system = new com.rendara.data.System();
                system.setFrom(NetManager.getDev(owner).getAppID());
                system.setVersion("V1");

                REGCls regCls = new REGCls();
                regCls.setSystem(system);
                regCls.setParams(params);

                String method = "1-1-2";
                // The number of host switches still allowed for empty or error replies. It is
                // reset to the host count after any reply is handled.
                int apiHostNum = NetManager.getHostUtil(owner).getApiHostNum();
                // LoginLog holds the id and password and parses each reply through record. It also
                // supplies the password to send, the retry delay, the failure code and the update
                // list.
                LoginLog loginLog = new LoginLog(context, NetManager.getUsrInfo(owner).getUsrID(), NetManager.getUsrInfo(owner).getUsrPS());
                // Set after a successful 1-1-2 so an expired token does not
                // force the next round back to 1-1-2.
                boolean justLoggedIn = false;

                do {
                    // An expired token sends the round back to 1-1-2, except in the round right
                    // after an accepted 1-1-2.
                    if (NetManager.getUsrInfo(owner).tokenExpired() && !justLoggedIn) {
                        method = "1-1-2";
                    }

                    UsrInfo.Ins().toString();
                    Dev.Ins().toString();

                    // genS runs in every round for the method about to be sent, so the sign and
                    // the time match that method, and a fresh nonce goes with them.
                    String[] sts = CYUtil.genS(method);
                    params.setClient_id(NetManager.getUsrInfo(owner).getUsrID());
                    params.setPassword(loginLog.password());
                    params.setRpassword(loginLog.password());
                    system.setTime(sts[1]);
                    system.setSign(sts[0]);
                    system.setNonce(Utils.genNonceStr());
                    params.setToken(NetManager.getUsrInfo(owner).getUsrTOKEN());
                    regCls.setMethod(method);

                    // allowCached is passed as toRegJson's isFirstLogin flag, which picks the Gson
                    // version for 1-1-2.
                    String jsonStr = NetManager.toRegJsonStatic(owner, method, regCls, allowCached);

                    // The previous round's pings are released before new ones start, so each task
                    // holds at most one host ping and one second ping.
                    release_hostDnsPings();
                    String host = NetManager.getHostUtil(owner).getCurApiHost();
                    hostPing = NetManager.createPingHelper(owner, host);
                    // The ping results are read only when the reply is empty or an error. The loss
                    // figure of the second ping also marks the network as bad when a 1-1-2 is not
                    // accepted.
                    dnsPing = NetManager.createPingHelper(owner, HostUtil.redirect("8.8.8.8"));

                    HttpResult httpResult;
                    String valStr;
                    int r = 0;
                    // Each round makes up to four requests. r is checked before it is incremented,
                    // so the loop breaks on the fourth empty reply, when r is 3.
                    while (true) {
                        httpResult = OKHttpUtils.getIns().getJsonUrlStrNew(host, jsonStr);
                        valStr = httpResult.getResult();
                        if (!TextUtils.isEmpty(valStr) || r++ >= 3) {
                            break;
                        }
                    }

                    int errCode = httpResult.getCode();
                    String loginStr = String.format(Locale.getDefault(), "ipaddr=%s %s\nhost=%s\nmethod=%s\ncode:%d\nerr:%s\nvalStr=%s",
                            NetManager.getUsrInfo(owner).getIpStr(), NetManager.getUsrInfo(owner).getAddStr(), host, method, errCode,
                            httpResult.getErrMsg(), valStr);
                    MLog.dWithLog("a", loginStr);

                    // An empty or error reply is retried on the next host while switches remain
                    // and the error code is at most 602. Otherwise it falls through and is handled
                    // like any other reply.
                    if (TextUtils.isEmpty(valStr) || Utils.jsonIsErr(valStr)) {
                        long cTime = System.currentTimeMillis();
                        logPingResults();
                        long dur = System.currentTimeMillis() - cTime;

                        if (--apiHostNum >= 0 && errCode <= 602) {
                            // Each host switch is spaced so that the ping logging plus the sleep
                            // make 7,000 ms. For example, 2,000 ms of logging gives a 5,000 ms
                            // sleep, and logging over 7,000 ms gives no sleep.
                            long sleepTime = Math.max(7000L - dur, 0L);
                            MLog.eWithLog("a", "server data empty, sleep " + sleepTime);
                            Thread.sleep(sleepTime);

                            NetManager.getHostUtil(owner).switchNextApiHost();
                            justLoggedIn = false;
                            // continue in a do-while jumps to the looping check. The next round
                            // then uses the switched host, and the method stays the same unless
                            // the token has expired.
                            continue;
                        }

                        MLog.eWithLog("a", "server data empty, timeout, needn't retry");
                    }

                    // Any reply that reaches this point restores the full number of host switches.
                    apiHostNum = NetManager.getHostUtil(owner).getApiHostNum();

                    switch (method) {
                        case "1-1-2":
                            loginLog.record(valStr, method);
                            // An empty 1-1-2 reply that LoginLog marks for another try repeats
                            // 1-1-2 at once, with no delay.
                            if (loginLog.needLoginAgain() && TextUtils.isEmpty(valStr)) {
                                MLog.eWithLog("a", "loginLog. failure, login again");
                                justLoggedIn = false;
                                continue;
                            }

                            UsrInfo.Ins().isLoginOK();
                            if (UsrInfo.Ins().isLoginOK()) {
                                // When getApiHostsNoDataApi is true, the accepted host is pinned
                                // for the API and saved under cache_spec_api_hosts.
                                if (NetManager.getHostUtil(owner).getApiHostsNoDataApi()) {
                                    NetManager.getHostUtil(owner).setHostForCurApi(host);
                                    String saveSpecHostkey = context.getString(R.string.cache_spec_api_hosts);
                                    NetManager.getAppAdapter(owner).saveStr(saveSpecHostkey, host);
                                }

                                // After an accepted 1-1-2 the next round sends 1-1-3. justLoggedIn
                                // stops an expired token from forcing 1-1-2 for that round, and
                                // break leaves only the switch.
                                method = "1-1-3";
                                justLoggedIn = true;
                                break;
                            }

                            // A loss of 100 on the second ping makes LoginLog report a bad
                            // network. PingHostTask also reports 100 when no loss figure is found.
                            if (dnsPing != null && dnsPing.getLossPkgNum() == 100) {
                                loginLog.netBad(context.getString(R.string.net_bad));
                            }

                            // The state left in UsrInfo picks the error heading, and any state not
                            // listed gets the generic heading.
                            int state = UsrInfo.Ins().getState();
                            String errHead = null;
                            switch (state) {
                                case -8:
                                    errHead = context.getString(R.string.login_duplicate_err_tips);
                                    break;
                                case -7:
                                    errHead = context.getString(R.string.login_exists_err_tips);
                                    break;
                                case -6:
                                    errHead = context.getString(R.string.login_ser_err_tips);
                                    break;
                                case -5:
                                    errHead = context.getString(R.string.login_info_err_tips);
                                    break;
                                case -3:
                                    errHead = context.getString(R.string.login_expire_err_tips);
                                    break;
                                default:
                                    errHead = context.getString(R.string.login_oth_err_tips);
                                    break;
                            }

                            UsrInfo.Ins().setErrTipsHead(errHead);
                            // no_act_tips is filled with the id, the LoginLog failure code, the
                            // server message, the HTTP code and the hardware. The -5 early exit
                            // fills the same slots with -5.
                            UsrInfo.Ins().setErrTips(context.getString(R.string.no_act_tips, UsrInfo.Ins().getUsrID(), String.valueOf(loginLog.failCode()), UsrInfo.Ins().getMsgStr(), String.valueOf(httpResult.getCode()), NetManager.getDev(owner).getHardware()));

                            for (int l = 0; l < NetManager.getActCount(owner); ++l) {
                                OnActListener listener = (OnActListener) NetManager.getActListeners(owner).get(l);
                                if (listener != null) {
                                    listener.onFailed();
                                }
                            }
                            justLoggedIn = false;
                            break;
                        case "1-1-3":
                            // LifecycleCallbacks removes app_inited on the first activity start it
                            // sees. The first 1-1-3 after that clears the cached notice text,
                            // notice duration and image URLs, then sets the flag again.
                            String appInitedKey = context.getString(R.string.app_inited);
                            if (!NetManager.getAppAdapter(owner).getB(appInitedKey)) {
                                NetManager.getAppAdapter(owner).remove(context.getString(R.string.notice_text));
                                NetManager.getAppAdapter(owner).remove(context.getString(R.string.notice_duration));
                                NetManager.getAppAdapter(owner).remove(context.getString(R.string.cache_img_urls));
                                NetManager.getAppAdapter(owner).saveB(appInitedKey, true);
                            }

                            loginLog.record(valStr, method);

                            UsrInfo.Ins().isLoginOK();
                            if (UsrInfo.Ins().isLoginOK()) {
                                if (NetManager.getHostUtil(owner).getApiHostsNoDataApi()) {
                                    NetManager.getHostUtil(owner).setHostForCurApi(host);
                                    String saveSpecHostkey = context.getString(R.string.cache_spec_api_hosts);
                                    NetManager.getAppAdapter(owner).saveStr(saveSpecHostkey, host);
                                }

                                // onSuccess fires only in the first accepted round of this task,
                                // while onInfo, onImg and onToken can fire in every accepted 1-1-3
                                // round.
                                for (int l = 0; l < NetManager.getActCount(owner); ++l) {
                                    OnActListener listener = (OnActListener) NetManager.getActListeners(owner).get(l);
                                    if (listener != null) {
                                        if (!successNotified) {
                                            listener.onSuccess();
                                        }

                                        if (loginLog.hasInfo()) {
                                            listener.onInfo(loginLog.infoTitle(), loginLog.infoContent());
                                        }

                                        if (loginLog.hasImg()) {
                                            listener.onImg(NetManager.getAppAdapter(owner).getSysImgUrls(context));
                                        }

                                        listener.onToken();
                                    }
                                }

                                successNotified = true;
                            }

                            // If LoginLog asks for a new sign-in or the session is no longer
                            // accepted, the next round sends 1-1-2 immediately.
                            if (loginLog.needLoginAgain() || !UsrInfo.Ins().isLoginOK()) {
                                method = "1-1-2";
                                justLoggedIn = false;
                                continue;
                            }

                            // After an accepted 1-1-3, the data host follows the current API host,
                            // and then the task waits retryDelay before the next keep-alive round.
                            NetManager.getHostUtil(owner).syncApiAndDataHost(NetManager.getHostUtil(owner).getCurApiHost());

                            Thread.sleep(loginLog.retryDelay());
                            justLoggedIn = false;
                            break;
                        default:
                            justLoggedIn = false;
                            break;
                    }

                    // A round that ends without an accepted session ends the task. The log upload
                    // starts, listeners get feedback_start_tips, and cancelLogin clears
                    // loginFuture so that a later startLogin can submit again.
                    if (!UsrInfo.Ins().isLoginOK()) {
                        owner.startFeedback(context);

                        String content = context.getString(R.string.feedback_start_tips);
                        for (int l = 0; l < NetManager.getActCount(owner); ++l) {
                            OnActListener listener = (OnActListener) NetManager.getActListeners(owner).get(l);
                            if (listener != null) {
                                listener.onFeedBackLogNotify(content);
                            }
                        }

                        owner.cancelLogin();
                        return;
                    }

                    //update
                    List sysList = loginLog.updateList();
                    int size = sysList == null ? 0 : sysList.size();

                    // Each entry of the update list from the last reply goes to the listeners
                    // through notifyUpdate.
                    for (int sysIndex = 0; sysIndex < size; ++sysIndex) {
                        UpdateApp sysx = (UpdateApp) sysList.get(sysIndex);
                        owner.notifyUpdate(sysx);
                    }
                } while (looping);

                Thread.sleep(1L);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            } finally {
                // release runs on every exit, including the interrupt from cancelLogin. It clears
                // looping and the ping helpers and drops the owner and context references.
                release();
            }
        }

        /**
         * Each release is wrapped, so a null helper is skipped; createPingHelper returns null for
         * an empty host.
         */
        public final void release_hostDnsPings() {
            try {
                hostPing.release();
            } catch (Exception e) {
            }

            try {
                dnsPing.release();
            } catch (Exception e) {
            }

            hostPing = dnsPing = null;
        }

        public final void release() {
            looping = false;
            release_hostDnsPings();

            context = null;
            owner = null;
        }

        /**
         * Prints the transcripts that PingHostTask stores when it finishes. A failed read or an
         * empty text is skipped.
         */
        public final void logPingResults() {
            try {
                String s = hostPing.getQueue();
                if (!TextUtils.isEmpty(s)) {
                    MLog.dWithLog("a", String.format("%s", s));
                }
            } catch (Exception e) {
            }

            try {
                String s = dnsPing.getQueue();
                if (!TextUtils.isEmpty(s)) {
                    MLog.dWithLog("a", String.format("%s", s));
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * Registered by LifecycleCallbacks while an activity is started. On each connectivity change
     * with a usable network, it refreshes the public address and restarts sign-in if no session is
     * accepted.
     */
    public static final class NetChangeReceiver extends BroadcastReceiver {
        public NetManager owner;

        public NetChangeReceiver(NetManager owner) {
            this.owner = owner;
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (owner == null) {
                return;
            }

            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) {
                return;
            }


            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                if (Utils.isNetAvailable(context)) {

                    //PublicIp
                    if (owner.netChangeFuture != null) {
                        // The previous public-address lookup is cancelled before the next one is
                        // submitted.
                        owner.netChangeFuture.cancel(true);
                        owner.netChangeFuture = null;
                    }
                    owner.netChangeFuture = owner.submitTask(new PubIpTask(owner, context));

                    // Sign-in restarts only once init has enabled it; before that startLogin throws.
                    if (owner.initialized && !UsrInfo.Ins().isLoginOK()) {
                        MLog.d("a", "onReceive startInitTask");

                        synchronized (owner) {
                            // justDebug false means a sign-in that is already pending is kept
                            // rather than restarted.
                            owner.startLoginDefault(context, false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fetches the public address and IP from Utils.getPubIPInfo, with the address at index 0 and
     * the IP at index 1. Stores both in UsrInfo, where LoginTask reads them for its log line.
     */
    public static final class PubIpTask implements Runnable {
        public NetManager owner;
        public Context context;

        public PubIpTask(NetManager owner, Context ctx) {
            this.owner = owner;
            this.context = ctx;
        }

        @Override
        public final void run() {
            try {
                String[] ipAddrs = Utils.getPubIPInfo();

                UsrInfo usrInfo = UsrInfo.Ins();
                usrInfo.setIpStr(ipAddrs[1]);
                usrInfo.setAddStr(ipAddrs[0]);

                AppAdapter appAdapter = AppAdapter.getInstance();
                // Each value is saved only when UsrInfo accepts it, so a failed lookup leaves the
                // previously saved one in place.
                if (usrInfo.ipIsOK()) {
                    appAdapter.saveStr(context.getString(R.string.uip), usrInfo.getIpStr());
                }

                if (usrInfo.addrIsOK()) {
                    appAdapter.saveStr(context.getString(R.string.uaddr), usrInfo.getAddStr());
                }

                // Every listener is told that the lookup is over, whether or not the values were
                // saved.
                for (int i = 0; i < owner.actListenerCount; ++i) {
                    OnActListener l = (OnActListener) owner.actListeners.get(i);
                    l.onPubIpAddOver();
                }

                Thread.sleep(1L);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }

            return;
        }

        public final void release() {
            owner = null;
            context = null;
        }
    }

    /**
     * Uploads the log written by writeLog and reports the result to listeners as one feedback
     * line.
     */
    public static final class FeedbackTask implements Runnable {
        public NetManager owner;
        public Context context;

        public FeedbackTask(NetManager owner, Context ctx) {
            this.owner = owner;
            this.context = ctx;
        }

        @Override
        public final void run() {
            try {
                boolean uploadOK = false;
                // Up to four uploads are made. retry goes 3, 2, 1, 0 after the first three
                // failures, and the fourth failure stops at the zero check.
                int retry = 3;
                do {
                    uploadOK = uploadLog(context);
                    if (uploadOK) {
                        break;
                    }

                    if (retry <= 0) {
                        break;
                    }
                    --retry;
                } while (true);

                // The line is the feedback text followed by feedback_ok or feedback_bad, then four
                // newlines.
                String content = String.format("%s %s\n\n\n\n", context.getString(R.string.feedback)
                        , context.getString(uploadOK ? R.string.feedback_ok : R.string.feedback_bad));
                for (int i = 0; i < owner.actListenerCount; ++i) {
                    OnActListener l = (OnActListener) owner.actListeners.get(i);
                    if (l != null) {
                        l.onFeedBackLogNotify(content);
                    }
                }

                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }

        public final void release() {
            context = null;
            owner = null;
        }

    }

    /**
     * Sends a card number and password as method 1-1-6, together with the stored account, and
     * reports onPay(success, text) to the listeners.
     */
    public static final class PayTask implements Runnable {
        public Context context;
        public String cardSn;
        public String cardPwd;
        public NetManager owner;

        public PayTask(NetManager owner, Context ctx, String cardSn, String cardPwd) {
            this.context = ctx;
            this.cardSn = cardSn;
            this.cardPwd = cardPwd;
            this.owner = owner;
        }

        @Override
        public final void run() {
            try {
                REGCls regCls = new REGCls();

                Params params = new Params();
                params.setClient_id(owner.usrInfo.getUsrID());
                params.setPassword(owner.usrInfo.getUsrPS());
                params.setSn(owner.usrInfo.getUsrSN());
                params.setToken(owner.usrInfo.getUsrTOKEN());
                params.setCard_sn(cardSn);
                params.setCard_pwd(cardPwd);
                params.setDevice_id(owner.usrInfo.getUsrSN());
                params.setHardware(Dev.Ins().getHardware());
                params.setVersion(Dev.Ins().getVerCode());

                com.rendara.data.System system = new com.rendara.data.System();
                system.setFrom(owner.dev.getAppID());
                system.setVersion("V1");
                regCls.setMethod("1-1-6");
                regCls.setSystem(system);
                regCls.setParams(params);

                String[] sts = CYUtil.genS("1-1-6");
                regCls.getSystem().setTime(sts[1]);
                regCls.getSystem().setSign(sts[0]);

                // toRegJson picks Gson version 1.4 for this method.
                String jsonStr = owner.toRegJson("1-1-6", regCls, false);
                String.format("PayTask regJson -> %s", jsonStr);
                String host = owner.hostUtil.getCurApiHost();
                String retStr;
                int i = 0;
                // Follows the same four-attempt rule as LoginTask, but only against the current
                // API host, with no host switching.
                while (true) {
                    retStr = OKHttpUtils.getIns().getJsonUrlStr(host, jsonStr);
                    if (!TextUtils.isEmpty(retStr) || i++ >= 3) {
                        break;
                    }
                }

                String.format("PayTask valStr -> %s", retStr);

                PayResult payResult = new PayResult();
                payResult.parse(retStr);

                String str = context.getString(R.string.pay_success);
                boolean bl = true;
                // Success requires PayResult's code to equal the fixed marker string. Otherwise
                // the text given to listeners is the host, the request JSON and the reply, each on
                // its own line.
                if (!TextUtils.isEmpty(payResult.code) && payResult.code.equals("成功")) {
                    bl = true;
                } else {
                    bl = false;
                    str = String.format("%s\n%s\n%s", host, jsonStr, retStr);
                }

                for (int l = 0; l < owner.actListenerCount; ++l) {
                    OnActListener listener = (OnActListener) owner.actListeners.get(l);
                    if (listener != null) {
                        listener.onPay(bl, str);
                    }
                }

                payResult.code = payResult.msg = null;

                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }

        /**
         * Clears the card values along with the owner and context once the payment has been
         * reported or has failed.
         */
        public final void release() {
            context = null;
            owner = null;
            cardPwd = cardSn = null;
        }
    }

    /**
     * Every 1.5 s, turns the device's received-byte counter into a rate and sends the text to each
     * speed listener.
     */
    public static final class SpeedTask implements Runnable {
        public boolean running;
        public NetManager owner;

        public SpeedTask(NetManager owner) {
            this.owner = owner;
        }

        @Override
        public final void run() {
            try {
                StringBuilder sb = new StringBuilder();
                running = true;
                long lastTotalRxBytes = 0L;
                long lastTimeStamp = 0L;

                while (running) {
                    long nowTotalRxBytes = TrafficStats.getTotalRxBytes();
                    long nowTimeStamp = System.currentTimeMillis();
                    // A new figure is made only when both the byte count and the time have moved.
                    // Otherwise sb keeps its last text, so listeners get the previous reading
                    // again, or an empty string before the first. On the first pass both last
                    // values are 0, so the figure spans all bytes since boot over the epoch
                    // milliseconds.
                    if (nowTotalRxBytes != lastTotalRxBytes && nowTimeStamp != lastTimeStamp) {
                        sb.setLength(0);
                        // Example: 3,145,728 bytes over 1,500 ms gives 3,145,728 × 1000 / 1500 /
                        // 1024 = 2048 KB/s. That is at least 1000, so it is shown as 2048 / 1024 =
                        // 2MB/S. 512,000 bytes over 1,500 ms gives 333KB/S.
                        long kbPerSecond = (nowTotalRxBytes - lastTotalRxBytes) * 1000L
                                / (nowTimeStamp - lastTimeStamp) / 1024L;
                        if (kbPerSecond >= 1000L) {
                            sb.append((new DecimalFormat("#.##")).format((double) kbPerSecond / 1024.0D));
                            sb.append("MB/S");
                        } else {
                            sb.append(kbPerSecond);
                            sb.append("KB/S");
                        }
                    }

                    for (int i = 0; i < owner.speedListenerCount; ++i) {
                        OnSpeedListener l = (OnSpeedListener) owner.speedListeners.get(i);
                        if (l != null) {
                            l.onSpeed(sb.toString());
                        }
                    }

                    // The last values are updated after the sleep to the readings taken before it,
                    // so the next rate covers the sleep plus the loop's own time.
                    Thread.sleep(1500L);
                    lastTotalRxBytes = nowTotalRxBytes;
                    lastTimeStamp = nowTimeStamp;
                }

                Thread.sleep(1L);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                release();
            }
        }

        public final void release() {
            owner = null;
            running = false;
        }
    }

    /**
     * Ping一个host，把输出和丢包率写入PingHelper
     */
    public static final class PingHostTask implements Runnable {
        /**
         * Shared with the caller through createPingHelper. The task writes the loss and the
         * transcript into it and sets running to false when done.
         */
        public PingHelper pingHelper;

        public PingHostTask(PingHelper pingHelper) {
            this.pingHelper = pingHelper;
        }

        @Override
        public final void run() {
            Process process = null;
            BufferedReader bufferedReader = null;
            String hostTmp = "";
            try {
                do {

                    String host = pingHelper.getHost();

                    //去除协议头
                    int headLen = 0;
                    if (host.startsWith("http://")) {
                        headLen = "http://".length();
                    } else if (host.startsWith("https://")) {
                        headLen = "https://".length();
                    }

                    char[] arr = host.toCharArray();

                    int posLen = arr.length;
                    //去除端口和路径
                    StringBuilder temp = new StringBuilder();
                    char ch;
                    for (int i = headLen; i < posLen; i++) {
                        ch = arr[i];
                        if (ch == ':' || ch == '/') {
                            break;
                        }

                        temp.append(ch);
                    }

                    hostTmp = temp.toString();

                    hostTmp = hostTmp.trim();

                    MLog.d("a", "PingHostTask " + hostTmp);

                    // An empty name ends the task without running ping, and the transcript becomes
                    // ping null.
                    if (TextUtils.isEmpty(hostTmp)) {
                        hostTmp = "ping null";
                        break;
                    }


                    String str = String.format("\nping -c 4 %s\n", hostTmp);

                    // The argument array runs ping directly with four probes. waitFor blocks until
                    // ping exits, and its output is read afterwards.
                    process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "4", hostTmp});

                    process.waitFor();
                    bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    // The name buffer is reused for the transcript: a blank line, the command
                    // line, then every output line indented with a tab.
                    StringBuilder result = temp;
                    result.setLength(0);
                    result.append("\n");
                    result.append(str);


                    String tmp;
                    List<String> queue = new ArrayList<String>();
                    while ((tmp = bufferedReader.readLine()) != null) {

                        MLog.d("a", "PingHostTask result: " + tmp);

                        result.append("\t");
                        result.append(tmp);
                        result.append("\n");

                        queue.add(tmp);

                    }

                    tmp = result.toString();
                    hostTmp = tmp;
                    if (TextUtils.isEmpty(hostTmp)) {
                        hostTmp = "ping null";
                    }

                    // Collect the digits before '%' of every "packet loss" part.
                    result.setLength(0);
                    // Example: the line "4 packets transmitted, 3 received, 25% packet loss, time
                    // 3004ms" is split at the commas. The part " 25% packet loss" yields the
                    // digits 2 and 5, so the loss is 25.
                    for (int i = queue.size() - 1; i >= 0; i--) {
                        tmp = queue.get(i);
                        if (!TextUtils.isEmpty(tmp) && tmp.contains("packet loss")) {
                            for (String sTmp : tmp.split(",")) {
                                if (sTmp.contains("packet loss")) {
                                    for (char chTmp : sTmp.toCharArray()) {
                                        if (chTmp == '%') {
                                            break;
                                        }

                                        if (chTmp >= '0' && chTmp <= '9') {
                                            result.append(chTmp);
                                        }
                                    }
                                }
                            }
                        }
                    }


                    // 100 stands when no digits were found or they do not parse. LoginTask reads
                    // this value from its second ping as a bad network.
                    int lossPkgNum = 100;
                    if (result.length() > 0) {
                        try {
                            lossPkgNum = Integer.parseInt(result.toString());
                        } catch (Exception e) {
                        }
                    }

                    pingHelper.setLossPkgNum(lossPkgNum);


                    MLog.d("a", "lossPkgNum = " + lossPkgNum);

                    Thread.sleep(1L);
                } while (false);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {


                try {
                    process.destroy();
                } catch (Exception e) {
                }

                try {
                    bufferedReader.close();
                } catch (Exception e) {
                }

                if (pingHelper != null) {
                    try {
                        // Stores the full transcript, or the bare host name or ping null if ping
                        // did not run to the end. running is cleared so callers can tell the ping
                        // is over.
                        pingHelper.setQueue(hostTmp);
                    } catch (Exception e) {
                    }

                    pingHelper.setRunning(false);
                }

                pingHelper = null;
            }
        }
    }

    /**
     * 启动一个异步任务，得到PingHelper，外界可以查询下状态或中断
     *
     * @param host {@link String ping的host}
     * @return {@link PingHelper}
     */
    public static PingHelper createPingHelper(NetManager owner, String host) {
        Objects.requireNonNull(owner);
        PingHelper rtHelper = null;

        // Returns null for an empty host. running is set before the submit, so the helper reads as
        // busy until PingHostTask clears it.
        if (!TextUtils.isEmpty(host)) {
            rtHelper = new PingHelper();
            rtHelper.setRunning(true);
            rtHelper.setHost(host);
            rtHelper.setTask(owner.submitTask(new PingHostTask(rtHelper)));
        }

        return rtHelper;
    }

    /**
     * Static accessors that LoginTask uses to reach the manager's shared objects through its owner
     * field.
     */
    public static Dev getDev(NetManager owner) {
        return owner.dev;
    }

    public static HostUtil getHostUtil(NetManager owner) {
        return owner.hostUtil;
    }

    public static UsrInfo getUsrInfo(NetManager owner) {
        return owner.usrInfo;
    }

    public static int getActCount(NetManager owner) {
        return owner.actListenerCount;
    }

    public static List getActListeners(NetManager owner) {
        return owner.actListeners;
    }

    public static String toRegJsonStatic(NetManager owner, String method, REGCls regCls, boolean allowCached) {
        return owner.toRegJson(method, regCls, allowCached);
    }

    public static AppAdapter getAppAdapter(NetManager owner) {
        return owner.appAdapter;
    }

    // Registers the network receiver when the first activity starts and
    // cancels the running tasks when the last one stops.
    public static final class LifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        public NetManager owner;
        /**
         * initDone makes the app_inited removal happen only on the first activity start seen by
         * these callbacks.
         */
        public boolean initDone;
        public WeakReference<Activity> currentActivity;
        /**
         * Counts the started activities that are in the list. The receiver is registered when the
         * count leaves zero and unregistered when it returns to zero.
         */
        public AtomicInteger startedCount;
        public CopyOnWriteArrayList<Activity> activities;

        public LifecycleCallbacks(NetManager owner) {
            this.owner = owner;
            initDone = false;
            currentActivity = null;
            startedCount = new AtomicInteger(0);
            activities = new CopyOnWriteArrayList<>();
        }

        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {
            Objects.toString(activity);

            // The WeakReference holds the activity without keeping a destroyed one alive.
            currentActivity = new WeakReference<>(activity);

            activities.add(activity);
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
            Objects.toString(activity);

            if (activities.indexOf(activity) >= 0) {
                activities.remove(activity);
            }
        }

        @Override
        public final void onActivityStarted(Activity activity) {
            Objects.toString(activity);

            // Activities created before these callbacks were registered are added on start, so
            // their later stop is counted.
            if (activities.indexOf(activity) < 0) {
                activities.add(activity);
            }

            // Only the move from no started activity registers the receiver, so switching between
            // activities leaves the single registration in place.
            if (startedCount.get() <= 0) {
                if (!initDone) {
                    if (owner.appAdapter != null) {
                        owner.appAdapter.remove(activity.getString(R.string.app_inited));
                    }

                    initDone = true;
                }

                if (owner != null) {
                    Context ctx = activity.getApplicationContext();

                    if (ctx != null) {
                        if (owner.netReceiver != null) {
                            IntentFilter succ = new IntentFilter();
                            succ.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                            ctx.registerReceiver(owner.netReceiver, succ);
                        }
                    }
                }
            }

            startedCount.incrementAndGet();
        }

        @Override
        public final void onActivityStopped(Activity activity) {
            MLog.d("a", "onActivityStopped " + activity);

            // Only activities in the list lower the count.
            if (activities.indexOf(activity) < 0) {
                return;
            }

            int sCount = startedCount.decrementAndGet();
            if (sCount <= 0) {
                // unregisterReceiver throws when the receiver is not registered, and that
                // exception is swallowed here.
                try {
                    Context ctx = activity.getApplicationContext();
                    MLog.d("a", "unRegReceiver");

                    if (ctx != null) {
                        ctx.unregisterReceiver(owner.netReceiver);
                    }
                } catch (Exception e) {
                }

                if (owner != null) {
                    owner.cancelFeedback();
                    owner.cancelLogin();
                    owner.cancelPay();
                    owner.cancelSpeedMonitor();

                    // Downloads are cancelled, but unlike in stopAll the entries stay in futureMap
                    // and taskMap. install removes the entries for a URL when that update is
                    // started again.
                    if (owner.futureMap != null && !owner.futureMap.isEmpty()) {
                        Iterator iterator = owner.futureMap.keySet().iterator();

                        while (iterator.hasNext()) {
                            String downloadId = (String) iterator.next();
                            Future<Task> future = owner.futureMap.getOrDefault(downloadId, null);
                            if (future != null) {
                                future.cancel(true);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            Objects.toString(activity);
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            Objects.toString(activity);
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }
    }

    /** A background task that can be stopped. */
    public abstract static class Task implements Runnable {
        /**
         * cancel only asks the task to stop. UpdateDownloadTask does this by clearing its active
         * flag, which its copy loop checks.
         */
        public abstract void cancel();
    }

    /**
     * Background download task that fetches the APK to the device storage.
     */
    public static final class UpdateDownloadTask extends Task {
        public UpdateApp app;
        public Context context;
        public NetManager owner;
        /**
         * Always true from the constructor, so an existing file with this name is deleted before
         * the first attempt.
         */
        public boolean forceRedownload;
        public boolean active;

        public UpdateDownloadTask(UpdateApp app, Context context, NetManager owner) {
            this.app = app;
            this.context = context;
            this.owner = owner;
            this.forceRedownload = true;
            this.active = true;
        }

        @Override
        public final void run() {
            try {
                String url = app.getUrl();
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                // A relative URL is joined to the current data host. apk/x.apk gets a slash added
                // between them, and /apk/x.apk is appended as it is.
                if (!url.startsWith("http")) {
                    String format = "%s/%s";
                    if (url.startsWith("/")) {
                        format = "%s%s";
                    }

                    url = String.format(format, HostUtil.Ins().getCurDataHost(), url);
                }

                // The name is taken from the last '/' with whitespace removed, so it keeps its
                // leading slash. For example, .../dir/my app.apk becomes /myapp.apk.
                String fileName = url.substring(url.lastIndexOf("/")).replaceAll("\\s", "");
                String fileAbs = Utils.getRootPath(context) + File.separator + fileName;
                File file = new File(fileAbs);
                if (forceRedownload && file.exists()) {
                    file.delete();
                }

                // retry is shared by the fetch loop and the outer loop. When each fetch succeeds
                // but the version check fails, up to four passes are made. When four fetches in a
                // row fail, the task ends after the first pass.
                int retry = 0;

                while (true) {
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    ResponseBody body = null;

                    try {
                        // A file left by an earlier pass counts as done when its version code
                        // reaches the update's version. Otherwise it is deleted and fetched again.
                        if (file.exists()) {
                            PackageInfo info = Utils.getDiskApkPackageInfo(this.context, fileAbs);
                            int verCode = info == null ? 0 : info.versionCode;
                            if (info != null && verCode >= app.getVersion()) {
                                publishProgress(100);
                                notifyDone(file);
                                return;
                            }

                            file.delete();
                        }

                        byte[] buffer = new byte[32768];
                        // getResponse is retried while no body comes back, and retry counts those
                        // attempts.
                        do {
                            Response resp = OKHttpUtils.getIns().getResponse(url);
                            body = resp == null ? null : resp.body();
                        } while (body == null && retry++ < 3);

                        if (body != null) {
                            long totalSize = body.contentLength();
                            inputStream = body.byteStream();
                            fileOutputStream = new FileOutputStream(file);
                            int percentOld = -1;
                            long downloaded = 0L;

                            // 0 signals a known size and -1 an unknown one. Without a size, no
                            // percentages follow until the final 100.
                            publishProgress(totalSize > 0L ? 0 : -1);

                            int read;
                            // Clearing active through cancel or release stops the copying after
                            // the current chunk. The partial file then goes through the same
                            // version check.
                            while (active && (read = inputStream.read(buffer)) > 0) {
                                fileOutputStream.write(buffer, 0, read);
                                downloaded += (long) read;
                                if (totalSize > 0L) {
                                    // A percentage is sent only when it changes; for example,
                                    // 16,384 of 65,536 bytes gives 25. The cap keeps the value at
                                    // 100 when more bytes arrive than the declared length.
                                    int getPercent = (int) (100L * downloaded / totalSize);
                                    if (getPercent > 100) {
                                        getPercent = 100;
                                    }

                                    if (getPercent != percentOld) {
                                        publishProgress(getPercent);
                                        percentOld = getPercent;
                                    }
                                }
                            }

                            fileOutputStream.flush();
                            fileOutputStream.close();

                            publishProgress(100);
                            PackageInfo info = Utils.getDiskApkPackageInfo(this.context, fileAbs);
                            int verCode = info == null ? 0 : info.versionCode;
                            // Only an APK whose version code reaches app.getVersion() is reported
                            // through onUpdate. Any other file is deleted, and the loop tries
                            // again.
                            if (info != null && verCode >= app.getVersion()) {
                                notifyDone(file);
                                return;
                            }

                            file.delete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        e.getMessage();
                    } finally {
                        if (fileOutputStream != null) {
                            try {
                                fileOutputStream.close();
                            } catch (Exception e) {
                            }
                        }

                        if (inputStream != null) {
                            try {
                                inputStream.close();
                            } catch (Exception e) {
                            }
                        }

                        if (body != null) {
                            try {
                                body.close();
                            } catch (Exception e) {
                            }
                        }
                    }

                    // Once retry reaches 3, the task ends without onUpdate. Listeners will already
                    // have seen progress 100 from each finished pass.
                    if (retry >= 3) {
                        Thread.sleep(1L);
                        return;
                    }

                    ++retry;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            } finally {
                release();
            }
        }

        /**
         * Sends -1, or 0 to 100, to each listener through onUpdateProgress. Nothing is sent once
         * release has cleared owner.
         */
        public final void publishProgress(int progress) {
            if (owner != null && owner.actListeners != null) {
                for (int i = 0; i < owner.actListenerCount; ++i) {
                    OnActListener l = (OnActListener) owner.actListeners.get(i);
                    if (l != null) {
                        l.onUpdateProgress(progress);
                    }
                }
            }
        }

        public final void notifyDone(File apkFile) {
            if (owner != null && owner.actListeners != null) {
                for (int i = 0; i < owner.actListenerCount; ++i) {
                    OnActListener l = (OnActListener) owner.actListeners.get(i);
                    if (l != null) {
                        l.onUpdate(apkFile, app.getTips());
                    }
                }
            }
        }

        @Override
        public final void cancel() {
            active = false;
        }

        public final void release() {
            context = null;
            active = false;
            app = null;
            owner = null;
        }
    }

}
