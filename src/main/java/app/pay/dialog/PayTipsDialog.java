package app.pay.dialog;

import android.content.Context;

/**
 * A tips dialog whose close button (CloseClickListener) runs the listener's action.
 */
public class PayTipsDialog extends BaseDialog {

    public TipsListener listener;

    public PayTipsDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Marks the object that handles the tips dialog's close action (see ExpireAction).
     */
    public interface TipsListener {
    }
}
