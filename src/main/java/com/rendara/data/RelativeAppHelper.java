package com.rendara.data;

/**
 * Process-wide helper of the library; the app only obtains it and releases it on exit.
 */
public class RelativeAppHelper {
    private static RelativeAppHelper instance;

    public static RelativeAppHelper Ins() {
        if (instance == null) {
            synchronized (RelativeAppHelper.class) {
                if (instance == null) {
                    instance = new RelativeAppHelper();
                }
            }
        }
        return instance;
    }

    public void release() {
        synchronized (RelativeAppHelper.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
