package app.pay.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * Base of the themed dialogs (update download, card entry).
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }
}
