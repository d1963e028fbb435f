package com.rendara.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.FileProvider;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers of the library: handler messages, network state, files, package info and the small
 * generators the sign-in protocol needs.
 */
public final class Utils {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String NONCE_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";

    private Utils() {
    }

    public static void sendMsg(Handler handler, int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /** A pending message of the same kind is replaced, so the delay counts from the last call. */
    public static void sendMsg(Handler handler, int what, long delay) {
        if (handler != null) {
            handler.removeMessages(what);
            handler.sendEmptyMessageDelayed(what, delay);
        }
    }

    /** Sends the bundle as the message's data. */
    public static void sendMsg(Handler handler, Bundle bundle, int what) {
        sendMsg(handler, bundle, what, 0L);
    }

    public static void sendMsg(Handler handler, Bundle bundle, int what, long delay) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage(what);
        if (bundle != null) {
            msg.setData(bundle);
        }
        handler.sendMessageDelayed(msg, delay);
    }

    /** Sends obj as the message's obj. */
    public static void sendMsg(Handler handler, Object obj, int what) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }

    public static void sendMsgArg1(Handler handler, int arg1, int what) {
        sendMsgArg1(handler, arg1, what, 0L);
    }

    public static void sendMsgArg1(Handler handler, int arg1, int what, long delay) {
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(what, arg1, 0), delay);
        }
    }

    public static void removeMsg(Handler handler, int what) {
        if (handler != null) {
            handler.removeMessages(what);
        }
    }

    /** The active network when it is connected, else null. */
    public static NetworkInfo isNetAvailableWithInfo(Context ctx) {
        if (ctx == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() ? info : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isNetAvailable(Context ctx) {
        return isNetAvailableWithInfo(ctx) != null;
    }

    /** The app's folder on external storage, else its private files folder. */
    public static String getRootPath(Context ctx) {
        File dir = null;
        try {
            dir = ctx.getExternalFilesDir(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dir == null) {
            dir = ctx.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /** Writes data to a file of that name in the app's root folder. */
    public static boolean saveDataToSD(Context ctx, String name, String data) {
        if (ctx == null || TextUtils.isEmpty(name) || data == null) {
            return false;
        }
        return saveFileContentForPath(new File(getRootPath(ctx), name).getAbsolutePath(), data);
    }

    public static boolean saveFileContentForPath(String path, String content) {
        if (TextUtils.isEmpty(path) || content == null) {
            return false;
        }
        FileOutputStream out = null;
        try {
            File file = new File(path);
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            out = new FileOutputStream(file, false);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /** The version code of an installed package, -1 when it is not installed. */
    @SuppressWarnings("deprecation")
    public static int getVerCode(Context ctx, String pkg) {
        try {
            return ctx.getPackageManager().getPackageInfo(pkg, 0).versionCode;
        } catch (Exception e) {
            return -1;
        }
    }

    public static PackageInfo getDiskApkPackageInfo(Context ctx, String apkPath) {
        try {
            return ctx.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Opens the package installer for an APK shared through the given FileProvider authority. */
    public static void installApk(Context ctx, String authority, File apk) {
        if (ctx == null || apk == null || !apk.exists()) {
            return;
        }
        Uri uri = FileProvider.getUriForFile(ctx, authority, apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(intent);
    }

    /** Makes a view focusable (or not) and, when asked, moves the focus to it. */
    public static void changeViewFocus(View view, boolean focusable, boolean request) {
        if (view == null) {
            return;
        }
        view.setFocusable(focusable);
        view.setFocusableInTouchMode(focusable);
        if (focusable && request) {
            view.requestFocus();
        }
    }

    /** A random string of digits of the given length with no two neighbours alike. */
    public static String genDiffNum(int length) {
        StringBuilder sb = new StringBuilder(Math.max(length, 0));
        int last = -1;
        for (int i = 0; i < length; i++) {
            int d;
            do {
                d = RANDOM.nextInt(10);
            } while (d == last || (i == 0 && d == 0));
            sb.append(d);
            last = d;
        }
        return sb.toString();
    }

    public static String genNonceStr() {
        StringBuilder sb = new StringBuilder(16);
        for (int i = 0; i < 16; i++) {
            sb.append(NONCE_CHARS.charAt(RANDOM.nextInt(NONCE_CHARS.length())));
        }
        return sb.toString();
    }

    /** The current time in GMT+8 as "yyyy-MM-dd HH:mm:ss". */
    public static String genGMT8_FullTime() {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return fmt.format(new Date());
    }

    /** True when a reply is not a JSON object or carries an "error" member. */
    public static boolean jsonIsErr(String json) {
        if (TextUtils.isEmpty(json)) {
            return true;
        }
        try {
            JsonElement el = JsonParser.parseString(json);
            return !el.isJsonObject() || ((JsonObject) el).has("error");
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Asks the address service for the public ip of the device.
     *
     * @return [0] the address (country and city), [1] the ip; empty strings when unknown
     */
    public static String[] getPubIPInfo() {
        String[] info = new String[]{"", ""};
        try {
            String reply = OKHttpUtils.getIns().getUrlStr(HostUtil.redirect("https://api.myip.la/en?json"));
            JsonObject obj = JsonHelper.getAsObject(reply);
            if (obj == null) {
                return info;
            }
            String ip = JsonHelper.getAsString(obj, "ip", "");
            JsonObject loc = JsonHelper.getAsObject(obj, "location");
            StringBuilder addr = new StringBuilder();
            if (loc != null) {
                addr.append(JsonHelper.getAsString(loc, "country_name", ""));
                String city = JsonHelper.getAsString(loc, "city", "");
                if (!TextUtils.isEmpty(city)) {
                    addr.append(' ').append(city);
                }
            }
            info[0] = addr.toString().trim();
            info[1] = ip;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }
}
