package com.views;

import android.app.Activity;
import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

import app.update.StreamLoader;

/**
 * The app's image loading settings: the image cache folder, the default request options and the
 * loader whose session the images belong to. setPaused stops and restarts image requests, e.g.
 * while a list scrolls.
 */
public final class MGlideModule {

    public static File cacheDir;

    public static RequestOptions options;

    public static StreamLoader acter;

    public static Context appContext;

    public static boolean paused;

    public static void setup(Activity activity, StreamLoader streamLoader) {
        appContext = activity.getApplicationContext();
        acter = streamLoader;
        cacheDir = new File(appContext.getCacheDir(), "image_cache");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public static void init(Activity activity, StreamLoader streamLoader) {
        setup(activity, streamLoader);
    }

    public static void setPaused(boolean pause) {
        if (paused == pause) return;
        paused = pause;
        if (null == appContext) return;
        //
        if (pause) {
            Glide.with(appContext).pauseRequests();
        } else {
            Glide.with(appContext).resumeRequests();
        }
    }
}
