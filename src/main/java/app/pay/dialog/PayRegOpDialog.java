/*
 * Registration dialog that takes a device id and password, keeping the creating activity cast to
 * PayHost. onCreate lists the four controls in focus order in focusViews, posts a
 * DispatchRunnable, binds OK through bindClick, and gives Exit a direct listener that hides the
 * dialog and finishes the host. OK matches the password against psPattern. On a match it remembers
 * the raw id and password, sets registering and submits the id with the device_id_suffix string
 * appended. Otherwise it shows an error toast and clears the inputs. While registering is set,
 * handleClick only shows a toast and returns.
 */
package app.pay.dialog;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.skytv.mobile.R;
import com.renbevia.MainActivity;
import com.utils.AppMain;

import app.dispatch.DispatchRunnable;

import java.util.regex.Matcher;

public final class PayRegOpDialog extends ClickableDialog {
    public EditText devIdInput;
    public EditText devPsInput;
    public Button exitButton;
    /**
     * Raw id and password of the latest accepted attempt, without the suffix. A rejected attempt
     * resets both to empty, and both are null before the first OK.
     */
    public String savedId;
    public String savedPs;
    /**
     * Set by an accepted OK. While it is true, handleClick returns before looking at which view
     * was clicked.
     */
    public boolean registering;
    /**
     * The home or the go screen that opened the dialog.
     */
    public PayHost activity;

    public PayRegOpDialog(Activity activity) {
        super(activity);
        // The cast throws ClassCastException at construction unless the activity implements
        // PayHost.
        this.activity = (PayHost) activity;
    }

    public static
    PayRegOpDialog create(Activity activity) {

        Resources resources = activity.getResources();

        PayRegOpDialog dialog = new PayRegOpDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        Window win = dialog.getWindow();
        win.setLayout((int) (resources.getDimension(R.dimen.pay_reg_op_layout_w)),
                (int) (resources.getDimension(R.dimen.pay_reg_op_layout_h)));
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_reg_op_layout);

        devIdInput = findViewById(R.id.pay_reg_op_dev_id_edit_v);
        devPsInput = findViewById(R.id.pay_reg_op_dev_ps_edit_v);
        exitButton = findViewById(R.id.pay_reg_op_exit_v);
        Button okButton = findViewById(R.id.pay_reg_op_ok_v);
        // Focus order: id field, password field, OK, Exit.
        focusViews = new View[]{devIdInput, devPsInput, okButton, exitButton};
        // A code DispatchRunnable does not list focuses focusViews[0] once the dialog is laid out.
        devIdInput.post(new DispatchRunnable(this, 24));

        bindClick(okButton);
        // This listener is set directly instead of through bindClick, so Exit bypasses handleClick
        // and still works while registering is true.
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                activity.hidePayRegOpDialog();
                activity.finish();
            }
        });
        // Replaces the id field's key listener, so only ASCII letters and digits can be typed into
        // it.
        devIdInput.setKeyListener(new AlphanumericKeyListener());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public final void handleClick(Activity activity, View v) {
        if (registering) {
            AppMain.showToast(activity.getString(R.string.registering));
            return;
        }

        int id = v.getId();
        switch (id) {
            case R.id.pay_reg_op_ok_v:
                String id_ = devIdInput.getText().toString();
                String ps_ = devPsInput.getText().toString();
                Matcher matcher1 = psPattern.matcher(ps_);
                if (matcher1.find()) {
                    AppMain.showToast(activity.getString(R.string.registering));
                    savedId = id_;
                    savedPs = ps_;
                    registering = true;
                    // Example: id "ab12" and a matching password are submitted as "ab12" followed
                    // by the device_id_suffix string, while savedId keeps "ab12".
                    submitCredentials(id_ + getContext().getString(R.string.device_id_suffix), ps_);
                } else {
                    AppMain.showToast(activity.getString(R.string.num_and_ps_no_right));
                    registering = false;
                    savedPs = "";
                    savedId = "";
                    devIdInput.setText("");
                    devPsInput.setText("");
                }
                break;

            case R.id.pay_reg_op_exit_v:
                ((PayHost) activity).hidePayRegOpDialog();
                break;

            default:
                break;
        }
    }

    /**
     * Same 62-character filter and password input type as
     * PayLoginOpDialog.AlphanumericKeyListener, declared again inside this class.
     */
    public static final class AlphanumericKeyListener extends DigitsKeyListener {

        @Override
        public final int getInputType() {
            return InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }

        @Override
        public final char[] getAcceptedChars() {
            return "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz1234567890".toCharArray();
        }
    }

}
