/*
 * Non-cancelable dialog in which the user types a card number and password. OK checks both against
 * the idPattern and psPattern inherited from ClickableDialog. When both match, it sets paying,
 * shows a toast and passes the pair to submitCredentials. Otherwise it shows an error toast,
 * clears paying and empties both fields. Exit asks the host activity to hide the dialog.
 */
package app.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.android.skytv.mobile.R;
import com.renbevia.MainActivity;
import com.utils.AppMain;

import java.util.regex.Matcher;

public final class PayInputCardDialog extends ClickableDialog {

    public EditText idInput = null;

    public EditText psInput = null;

    /**
     * Set when a pair is handed to submitCredentials and cleared by a rejected attempt. While it
     * is set, each click first shows the paying toast.
     */
    public boolean paying = false;

    public static
    PayInputCardDialog create(Activity activity) {

        Resources resources = activity.getResources();

        PayInputCardDialog dialog = new PayInputCardDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        Window win = dialog.getWindow();
        win.setLayout((int) (resources.getDimension(R.dimen.pay_input_card_layout_w)),
                (int) (resources.getDimension(R.dimen.pay_input_card_layout_h)));
        return dialog;
    }

    public PayInputCardDialog(Context ctx) {
        super(ctx);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_input_card_layout);
        idInput = findViewById(R.id.pay_input_card_id_edit_v);
        psInput = findViewById(R.id.pay_input_card_ps_edit_v);
        Button okButton = findViewById(R.id.pay_input_card_ok_v);
        bindClick(okButton);
        View exitView = findViewById(R.id.pay_input_card_exit_v);
        bindClick(exitView);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public final void handleClick(Activity activity, View v) {
        if (paying) {
            AppMain.showToast(activity.getString(R.string.paying));
        }
        PayHost activity_ = (PayHost) activity;
        int id = v.getId();
        switch (id) {
            case R.id.pay_input_card_ok_v:
                String id_ = idInput.getText().toString();
                String ps_ = psInput.getText().toString();
                Matcher matcher = idPattern.matcher(id_);
                Matcher matcher1 = psPattern.matcher(ps_);
                // find() succeeds when the pattern matches anywhere in the text, not necessarily
                // the whole string, unless the pattern itself is anchored. Both fields must pass.
                if (matcher.find() && matcher1.find()) {
                    paying = true;
                    AppMain.showToast(activity.getString(R.string.paying));
                    // The card number is sent as typed, without the device-id suffix that the
                    // login and register dialogs append.
                    submitCredentials(id_, ps_);
                } else {
                    AppMain.showToast(activity.getString(R.string.num_and_ps_no_right));
                    paying = false;
                    // A rejected attempt empties both fields, so the user re-enters the number and
                    // the password together.
                    idInput.setText("");
                    psInput.setText("");
                }
                break;
            case R.id.pay_input_card_exit_v:
                activity_.hidePayInputCardDialog();
                break;
        }
    }
}
