package app.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import java.util.regex.Pattern;

import callback.PayCallback;

/**
 * Base of the pay dialogs: views passed to bindClick route their clicks to handleClick together
 * with the activity that owns the dialog, and submitCredentials hands an entered id and password
 * to the registered PayCallback.
 */
public abstract class ClickableDialog extends Dialog {

    /**
     * Card number / device id: letters and digits only.
     */
    public Pattern idPattern = Pattern.compile("^[A-Za-z0-9]+$");

    /**
     * Password: letters and digits only.
     */
    public Pattern psPattern = Pattern.compile("^[A-Za-z0-9]+$");

    /**
     * The views that may take the focus, first one first; filled by the dialogs that use it.
     */
    public View[] focusViews;

    public PayCallback listener;

    public Activity activity;

    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null == activity) return;
            handleClick(activity, v);
        }
    };

    public ClickableDialog(Context context) {
        super(context);
        Context ctx = context;
        while (!(ctx instanceof Activity) && ctx instanceof ContextWrapper) {
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        this.activity = ctx instanceof Activity ? (Activity) ctx : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public abstract void handleClick(Activity activity, View v);

    public final void bindClick(View view) {
        if (null == view) return;
        view.setOnClickListener(clickListener);
    }

    public final void regListener(PayCallback listener) {
        this.listener = listener;
    }

    public final void submitCredentials(String id, String ps) {
        if (null != listener) {
            listener.onSubmit(id, ps);
        }
    }
}
