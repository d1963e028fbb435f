/*
 * Non-cancelable dialog that shows the user's stored SN and PS from UsrInfo and offers two
 * buttons, both routed through bindClick to handleClick. OK asks the host to show the card-input
 * dialog. Exit asks the host to hide this dialog and, when UsrInfo reports an expire error, also
 * stops and destroys the host. create shows the dialog before sizing it, and focus goes to OK
 * through a posted FocusRequestRunnable.
 */
package app.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.skytv.mobile.R;
import com.rendara.data.UsrInfo;
import com.renbevia.MainActivity;

public final class PayExpireTipsDialog extends ClickableDialog {

    public static
    PayExpireTipsDialog create(Activity activity_) {

        Resources resources = activity_.getResources();

        PayExpireTipsDialog dialog = new PayExpireTipsDialog(activity_);
        dialog.setCancelable(false);
        // show() runs onCreate first, so setLayout sizes a window that already holds the content
        // view. getDimension returns pixels as a float and the cast truncates them, for example
        // 540.7 becomes 540.
        dialog.show();
        Window win = dialog.getWindow();
        win.setLayout((int) (resources.getDimension(R.dimen.pay_expire_tips_layout_w)),
                (int) (resources.getDimension(R.dimen.pay_expire_tips_layout_h)));
        return dialog;
    }

    public PayExpireTipsDialog(Context ctx) {
        super(ctx);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_expire_tips_layout);

        String str = UsrInfo.Ins().getUsrSN();
        if (!TextUtils.isEmpty(str)) {
            // Removes every match of the device_id_suffix string, which the login and register
            // dialogs append to the typed id. replaceAll treats that string as a regular
            // expression.
            str = str.replaceAll(getContext().getString(R.string.device_id_suffix), "");
        }
        TextView idView = findViewById(R.id.pay_expire_tips_dev_id_edit_v);
        idView.setText(str);

        TextView psView = findViewById(R.id.pay_expire_tips_dev_ps_edit_v);
        psView.setText(UsrInfo.Ins().getUsrPS());

        Button button = findViewById(R.id.pay_expire_tips_ok_v);
        bindClick(button);
        View exitView = findViewById(R.id.pay_expire_tips_exit_v);
        bindClick(exitView);

        // Posted rather than called directly, so the focus request runs once the content view is
        // attached.
        button.post(new FocusRequestRunnable(button, 0));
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
            case R.id.pay_expire_tips_ok_v:
                activity_.showPayInputCardDialog();
                break;
            case R.id.pay_expire_tips_exit_v:
                activity_.hidePayExpireTipsDialog();
                // Without an expire error, Exit only hides the dialog and the host keeps running.
                if (UsrInfo.Ins().isExpireErr()) {
                    activity_.execStop();
                    activity_.execDestroy();
                }
                break;
        }
    }

}
