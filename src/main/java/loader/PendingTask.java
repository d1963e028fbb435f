package loader;

import java.util.concurrent.Future;

/**
 * The one background task the app may leave pending, with the callback it reports to; the home
 * cancels and drops both on exit.
 */
public final class PendingTask {
    public static Future<?> future;
    public static Runnable callback;

    private PendingTask() {
    }
}
