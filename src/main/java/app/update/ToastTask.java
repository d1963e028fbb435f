/*
 * Shows a toast whose text is read from the string resource id given at construction.
 */
package app.update;

import com.utils.AppMain;

public final class ToastTask implements Runnable {
    public final int messageRes;

    public ToastTask(int messageRes) {
        this.messageRes = messageRes;
    }

    @Override
    public final void run() {
        AppMain.showToast(AppMain.ctx().getString(this.messageRes));
    }
}
