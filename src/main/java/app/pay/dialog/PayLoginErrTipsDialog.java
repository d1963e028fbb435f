/*
 * Non-cancelable dialog that shows an error text and lets the user retry the login or close the
 * dialog. create stores the text before show(), because show() runs onCreate, which copies
 * errorText into the view once; assigning errorText later would not change what is shown. OK asks
 * the host to open the login dialog, and Exit asks the host to hide this one.
 */
package app.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.android.skytv.mobile.R;

public final class PayLoginErrTipsDialog extends ClickableDialog {

    /**
     * Starts as the empty string. Through the TextUtils check in onCreate, a null passed to create
     * is also shown as empty.
     */
    public String errorText = "";

    public static
    PayLoginErrTipsDialog create(Activity activity, String errText) {

        Resources resources = activity.getResources();

        PayLoginErrTipsDialog dialog = new PayLoginErrTipsDialog(activity);
        dialog.setCancelable(false);
        dialog.errorText = errText;
        dialog.show();
        Window win = dialog.getWindow();
        win.setLayout((int) (resources.getDimension(R.dimen.pay_login_err_tips_layout_w)),
                (int) (resources.getDimension(R.dimen.pay_login_err_tips_layout_h)));
        return dialog;
    }

    public PayLoginErrTipsDialog(Context ctx) {
        super(ctx);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_login_err_tips_layout);

        TextView tipsView = findViewById(R.id.pay_login_err_tips_text_v);
        tipsView.setText(TextUtils.isEmpty(errorText) ? "" : errorText);

        // Both controls go through bindClick, so each press arrives in handleClick with the host
        // activity.
        View button = findViewById(R.id.pay_login_err_tips_ok_v);
        bindClick(button);
        View exitView = findViewById(R.id.pay_login_err_tips_exit_v);
        bindClick(exitView);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public final void handleClick(Activity activity, View v) {
        int id = v.getId();
        // The host activity is the home or the go screen.
        PayHost activity_ = (PayHost) activity;
        switch (id) {
            case R.id.pay_login_err_tips_ok_v:
                activity_.showPayLoginOpDialog();
                break;

            case R.id.pay_login_err_tips_exit_v:
                activity_.hidePayLoginErrTipsDialog();
                break;

            // Any other id bound to this dialog is ignored.
            default:
                break;
        }
    }

}
