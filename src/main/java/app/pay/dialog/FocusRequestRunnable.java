/*
 * Runnable that is posted to a button's message queue so that it runs after the posting onCreate
 * has returned, and then gives that button focus through Utils.changeViewFocus. Mode 0 and every
 * other mode make the same call.
 */
package app.pay.dialog;

import android.widget.Button;

import com.rendara.utils.Utils;

/**
 * 通过 post 执行，让按钮获取焦点。
 */
public final class FocusRequestRunnable implements Runnable {

    public final int mode;

    public final Button button;

    public FocusRequestRunnable(Button button, int i) {
        this.mode = i;
        this.button = button;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Utils.changeViewFocus(this.button, true, true);
                return;
            default:
                int defaultMode = PayPersonalCenterDialog.MODE_DEFAULT;
                Utils.changeViewFocus(this.button, true, true);
                return;
        }
    }
}
