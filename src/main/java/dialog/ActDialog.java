package dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog the home keeps while an account action runs.
 */
public class ActDialog extends Dialog {

    public ActDialog(Context context) {
        super(context);
    }
}
