/*
 * Keeps one shared instance holding the sign-in settings, which callers fill through the setters,
 * plus this device's hardware id and version code. getHardware and getVerCode return null until
 * checkHardware has run with a non-null context. toString prints the app id, device type, hardware
 * id and version code, but not the key, host, provider or content tag.
 */
package com.rendara.data;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.rendara.utils.AppAdapter;
import com.rendara.utils.Utils;

import java.util.UUID;

/**
 * The app's configuration for the sign-in API (inner host, app id and key, device type...) and the
 * identity of this device (hardware id, version code).
 */
public class Dev {
    private static final String HARDWARE_KEY = "dev_hardware";
    private static Dev instance;

    private String innerHost;
    private int devType;
    private String appID;
    private String appKey;
    private String provider;
    private String contentTag;
    private boolean showTips;
    private String hardware;
    private String verCode;

    /**
     * Creates the instance lazily on the first call; the second check inside the lock stops two
     * threads that both saw null from each creating one.
     */
    public static Dev Ins() {
        if (instance == null) {
            synchronized (Dev.class) {
                if (instance == null) {
                    instance = new Dev();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the hardware id (ANDROID_ID, else an id made once and kept in the preferences) and the
     * app's version code.
     */
    public synchronized void checkHardware(Context ctx) {
        // With no context, nothing changes; hardware and verCode keep whatever they held before.
        if (ctx == null) {
            return;
        }
        // The hardware id is worked out at most once per instance; later calls skip this block and
        // only refresh verCode.
        if (TextUtils.isEmpty(hardware)) {
            String id = null;
            try {
                id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when ANDROID_ID came back null or empty, or when the lookup threw.
            if (TextUtils.isEmpty(id)) {
                AppAdapter adapter = AppAdapter.getInstance();
                id = adapter.getStr(HARDWARE_KEY);
                if (TextUtils.isEmpty(id)) {
                    // Removing the four dashes leaves 32 hex digits, and the first 16 are kept;
                    // for example 123e4567-e89b-12d3-a456-426614174000 gives 123e4567e89b12d3.
                    id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                    // Stored so that later launches find and reuse the same id while ANDROID_ID
                    // stays unavailable.
                    adapter.saveStr(HARDWARE_KEY, id);
                }
            }
            hardware = id;
        }
        // Runs on every call with a context, even when the hardware id was already set.
        verCode = String.valueOf(Utils.getVerCode(ctx, ctx.getPackageName()));
    }

    public String getInnerHost() {
        return innerHost;
    }

    public void setInnerHost(String innerHost) {
        this.innerHost = innerHost;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setContentTag(String contentTag) {
        this.contentTag = contentTag;
    }

    public void setShowTips(boolean showTips) {
        this.showTips = showTips;
    }

    public String getHardware() {
        return hardware;
    }

    public String getVerCode() {
        return verCode;
    }

    @Override
    public String toString() {
        return "Dev{appID=" + appID + ", devType=" + devType + ", hardware=" + hardware + ", verCode=" + verCode + "}";
    }
}
