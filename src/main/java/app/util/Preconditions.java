package app.util;

import android.content.Context;

import service.ProxyChecker;

/** ProxyChecker.isReady under the name the Go detail page uses. */
public final class Preconditions {
    public static boolean isRunning(Context context, String key) throws Exception {
        return ProxyChecker.isReady(context, key);
    }
}
