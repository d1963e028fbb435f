package service;

import android.content.Context;

import app.proxy.XrayProxyManager;

/** Brings the acceleration proxy up for the server key; true once it answers. */
public final class ProxyChecker {
    public static boolean isReady(Context context, String key) throws Exception {
        return XrayProxyManager.Companion.syncProxyConfig(context, key);
    }
}
