package com.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;

/**
 * The application: gives the app context and resources to code that has none, shows toasts from
 * any thread, and keeps the playback-acceleration and translation switches.
 */
public class AppMain extends Application {
    private static final String PREFS_NAME = "app_main";
    private static final String KEY_ACCELERATION = "playback_acceleration";
    private static final String KEY_TRANSLATE = "translate_open";

    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
    }

    /** The application context; before onCreate it is asked from the running process. */
    public static Context ctx() {
        if (appContext == null) {
            try {
                Object app = Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
                if (app instanceof Context) {
                    appContext = ((Context) app).getApplicationContext();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appContext;
    }

    public static Resources res() {
        Context ctx = ctx();
        return ctx == null ? null : ctx.getResources();
    }

    /** Shows a short toast; posted to the main thread when called from another one. */
    public static void showToast(final String text) {
        final Context ctx = ctx();
        if (ctx == null || text == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /** A folder of that name in the app's external files folder (else its files folder), created. */
    public static String getPath(Context context, String folder) {
        Context c = context != null ? context : ctx();
        File root = c.getExternalFilesDir(null);
        if (root == null) {
            root = c.getFilesDir();
        }
        File dir = new File(root, folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    private static SharedPreferences prefs() {
        Context ctx = ctx();
        return ctx == null ? null : ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isPlaybackAccelerationEnabled() {
        SharedPreferences sp = prefs();
        return sp != null && sp.getBoolean(KEY_ACCELERATION, false);
    }

    public static void setPlaybackAccelerationEnabled(boolean enabled) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(KEY_ACCELERATION, enabled).apply();
        }
    }

    public static boolean getTranslateOpen() {
        SharedPreferences sp = prefs();
        return sp != null && sp.getBoolean(KEY_TRANSLATE, false);
    }

    public static void setTranslateOpen(boolean open) {
        SharedPreferences sp = prefs();
        if (sp != null) {
            sp.edit().putBoolean(KEY_TRANSLATE, open).apply();
        }
    }
}
