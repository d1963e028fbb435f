package callback;

import com.renbevia.MainActivity;

import app.pay.dialog.PayTipsDialog;

/**
 * Close action of an expire tips dialog: CloseClickListener stops the activity and runs the
 * framework back handling.
 */
public final class ExpireAction implements PayTipsDialog.TipsListener {

    public MainActivity activity;

    public ExpireAction(MainActivity activity) {
        this.activity = activity;
    }
}
