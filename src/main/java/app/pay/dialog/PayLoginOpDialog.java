/*
 * Non-cancelable login dialog that takes a device id and a password. AlphanumericKeyListener
 * limits the id field to ASCII letters and digits. OK matches only the password against psPattern.
 * On a match it sets logining, shows a toast and submits the id with the device_id_suffix string
 * appended, together with the password. Otherwise it shows an error toast and clears both fields.
 * Exit asks the host to hide the dialog.
 */
package app.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.skytv.mobile.R;
import com.utils.AppMain;

import java.util.regex.Matcher;

public final class PayLoginOpDialog extends ClickableDialog {

    public EditText devIdInput = null;

    public EditText devPsInput = null;

    /**
     * Set by an accepted OK and cleared by a rejected one. While it is set, each click first shows
     * the logining toast.
     */
    public boolean logining = false;

    public static
    PayLoginOpDialog create(Activity activity) {

        Resources resources = activity.getResources();

        PayLoginOpDialog dialog = new PayLoginOpDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        Window win = dialog.getWindow();
        win.setLayout((int) (resources.getDimension(R.dimen.pay_login_op_layout_w)),
                (int) (resources.getDimension(R.dimen.pay_login_op_layout_h)));
        return dialog;
    }

    public PayLoginOpDialog(Context ctx) {
        super(ctx);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_login_op_layout);

        devIdInput = findViewById(R.id.pay_login_op_dev_id_edit_v);
        devPsInput = findViewById(R.id.pay_login_op_dev_ps_edit_v);
        Button okButton = findViewById(R.id.pay_login_op_ok_v);
        bindClick(okButton);
        View exitView = findViewById(R.id.pay_login_op_exit_v);
        bindClick(exitView);

        // Replaces the id field's key listener, so typed characters outside the accepted set are
        // dropped. The input type that the listener reports is applied to the field as well.
        devIdInput.setKeyListener(new AlphanumericKeyListener());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public final void handleClick(Activity activity, View v) {
        if (logining) {
            AppMain.showToast(activity.getString(R.string.logining));
        }
        PayHost activity_ = (PayHost) activity;
        int id = v.getId();
        switch (id) {
            case R.id.pay_login_op_ok_v:
                String id_ = devIdInput.getText().toString();
                String ps_ = devPsInput.getText().toString();
                // Only the password is checked here. The id's content is limited only by the key
                // listener.
                Matcher matcher1 = psPattern.matcher(ps_);
                if (matcher1.find()) {
                    logining = true;
                    AppMain.showToast(activity.getString(R.string.logining));
                    // Example: a typed id "ab12" is submitted as "ab12" followed by the
                    // device_id_suffix string. The personal-center and expire-tips dialogs strip
                    // that suffix again when they show the SN.
                    submitCredentials(id_ + getContext().getString(R.string.device_id_suffix), ps_);
                } else {
                    AppMain.showToast(activity.getString(R.string.num_and_ps_no_right));
                    logining = false;
                    devIdInput.setText("");
                    devPsInput.setText("");
                }
                break;

            case R.id.pay_login_op_exit_v:
                activity_.hidePayLoginOpDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Digit key listener widened to 62 accepted characters: 26 uppercase letters, 26 lowercase
     * letters and 10 digits.
     */
    public static final class AlphanumericKeyListener extends DigitsKeyListener {

        @Override
        public final int getInputType() {
            // setKeyListener copies this value into the EditText's input type.
            return InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }

        @Override
        public final char[] getAcceptedChars() {
            // DigitsKeyListener filters input against the array returned here, so this list alone
            // decides which characters are accepted.
            return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".toCharArray();
        }
    }

}
