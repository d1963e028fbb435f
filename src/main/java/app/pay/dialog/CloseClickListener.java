/*
 * Click listener for a PayTipsDialog's buttons, with the mode given at construction choosing the
 * action. Mode 0 stops and destroys the activity held by the dialog's listener, runs
 * MainActivity's super back handling on it, then dismisses; any other mode only dismisses.
 */
package app.pay.dialog;

import android.view.View;

import com.renbevia.MainActivity;
import callback.ExpireAction;

public final class CloseClickListener implements View.OnClickListener {

    public final int mode;

    public final PayTipsDialog owner;

    public CloseClickListener(PayTipsDialog owner, int i) {
        this.mode = i;
        this.owner = owner;
    }

    @Override
    public final void onClick(View it) {
        switch (this.mode) {
            case 0:
                // The listener is cast to ExpireAction, so a mode-0 owner needs either no listener
                // or one of that type.
                PayTipsDialog.TipsListener tipsListener = this.owner.listener;
                if (tipsListener != null) {
                    ((ExpireAction) tipsListener).activity.execStop();
                    ((ExpireAction) tipsListener).activity.execDestroy();
                    MainActivity.performSuperBackPressed(((ExpireAction) tipsListener).activity);
                }
                this.owner.dismiss();
                return;
            default:
                this.owner.dismiss();
                return;
        }
    }
}
