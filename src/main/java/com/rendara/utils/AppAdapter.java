package com.rendara.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.rendara.R;
import com.utils.AppMain;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's key/value settings (SharedPreferences) and the banner image list the sign-in saved.
 * Usable before init: it then opens the settings through AppMain's context.
 */
public class AppAdapter {
    public static final String PREFS_NAME = "app_adapter";

    private static AppAdapter instance;

    private Context context;
    private SharedPreferences prefs;

    public static AppAdapter getInstance() {
        if (instance == null) {
            synchronized (AppAdapter.class) {
                if (instance == null) {
                    instance = new AppAdapter();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Application app) {
        if (app != null) {
            context = app.getApplicationContext();
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    private synchronized SharedPreferences prefs() {
        if (prefs == null) {
            Context ctx = context != null ? context : AppMain.ctx();
            if (ctx != null) {
                prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            }
        }
        return prefs;
    }

    public String getStr(String key) {
        SharedPreferences sp = prefs();
        return sp == null || key == null ? null : sp.getString(key, null);
    }

    public void saveStr(String key, String value) {
        SharedPreferences sp = prefs();
        if (sp != null && key != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public boolean getB(String key) {
        SharedPreferences sp = prefs();
        return sp != null && key != null && sp.getBoolean(key, false);
    }

    public void saveB(String key, boolean value) {
        SharedPreferences sp = prefs();
        if (sp != null && key != null) {
            sp.edit().putBoolean(key, value).apply();
        }
    }

    /** The stored int, -1 when unset. */
    public int getInt(String key) {
        SharedPreferences sp = prefs();
        return sp == null || key == null ? -1 : sp.getInt(key, -1);
    }

    public void saveInt(String key, int value) {
        SharedPreferences sp = prefs();
        if (sp != null && key != null) {
            sp.edit().putInt(key, value).apply();
        }
    }

    public void remove(String key) {
        SharedPreferences sp = prefs();
        if (sp != null && key != null) {
            sp.edit().remove(key).apply();
        }
    }

    /** The banner image urls of the last sign-in reply (a JSON array kept under cache_img_urls). */
    public List<String> getSysImgUrls(Context ctx) {
        List<String> urls = new ArrayList<>();
        Context c = ctx != null ? ctx : context;
        if (c == null) {
            return urls;
        }
        String json = getStr(c.getString(R.string.cache_img_urls));
        if (TextUtils.isEmpty(json)) {
            return urls;
        }
        try {
            JsonElement el = JsonParser.parseString(json);
            if (el.isJsonArray()) {
                JsonArray arr = el.getAsJsonArray();
                for (JsonElement item : arr) {
                    if (item != null && item.isJsonPrimitive() && !TextUtils.isEmpty(item.getAsString())) {
                        urls.add(item.getAsString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return urls;
    }

    public synchronized void release() {
        prefs = null;
        context = null;
        synchronized (AppAdapter.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
