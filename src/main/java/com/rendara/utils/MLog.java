package com.rendara.utils;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Logging of the library. The *WithLog variants also append the line to the log file
 * (dream_log.txt in the app's root folder) that the feedback upload sends.
 */
public final class MLog {
    public static final String LOG_FILE = "dream_log.txt";
    private static final long MAX_LOG_SIZE = 2000000L;

    private static Context appContext;

    private MLog() {
    }

    public static void init(Application app) {
        appContext = app == null ? null : app.getApplicationContext();
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void dWithLog(String tag, String msg) {
        d(tag, msg);
        append(tag, msg);
    }

    public static void eWithLog(String tag, String msg) {
        e(tag, msg);
        append(tag, msg);
    }

    private static synchronized void append(String tag, String msg) {
        Context ctx = appContext;
        if (ctx == null) {
            return;
        }
        FileOutputStream out = null;
        try {
            File file = new File(Utils.getRootPath(ctx), LOG_FILE);
            if (file.length() > MAX_LOG_SIZE) {
                file.delete();
            }
            out = new FileOutputStream(file, true);
            String line = "\n" + Utils.genGMT8_FullTime() + " " + tag + ": " + msg;
            out.write(line.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.e(tag, "log file: " + e.getMessage());
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
