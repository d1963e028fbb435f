package app.update;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.util.concurrent.Future;

import kotlin.jvm.functions.Function1;

/**
 * Shared state of the update check: the running check, the consumer that gets each newer
 * UpdateApp, the Gson that reads the update list, and the toasts the check shows.
 */
public final class UpdateManager {
    public static Future<?> checkFuture;
    public static Function1 consumer;
    public static final Gson gson = new Gson();

    private UpdateManager() {
    }

    /** Shows the string resource as a toast on the main thread. */
    public static void toast(int res) {
        new Handler(Looper.getMainLooper()).post(new ToastTask(res));
    }
}
