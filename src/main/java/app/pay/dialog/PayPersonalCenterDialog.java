/*
 * Personal-center dialog that shows the stored SN, with the device-id suffix removed, and the PS
 * from UsrInfo. Unlike the other pay dialogs, create leaves the dialog cancelable. OK asks the
 * host to open the registration dialog, and Exit forwards a back press to the host. onKeyDown also
 * passes Back to the underlying activity when UsrInfo reports an expire error, then lets the
 * default handling run.
 */
package app.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.android.skytv.mobile.R;
import com.rendara.data.UsrInfo;
import com.renbevia.MainActivity;

/**
 * 个人中心窗口。
 */
public final class PayPersonalCenterDialog extends ClickableDialog {

    /**
     * Read by FocusRequestRunnable in its non-zero mode branch.
     */
    public final static int MODE_DEFAULT = 0;

    public static
    PayPersonalCenterDialog create(Activity activity_) {

        Resources resources = activity_.getResources();

        PayPersonalCenterDialog dialog = new PayPersonalCenterDialog(activity_);
        dialog.show();
        Window win = dialog.getWindow();
        // Sized with the expire-tips dimensions, so this dialog and PayExpireTipsDialog open at
        // the same window size.
        win.setLayout((int) (resources.getDimension(R.dimen.pay_expire_tips_layout_w)),
                (int) (resources.getDimension(R.dimen.pay_expire_tips_layout_h)));
        return dialog;
    }

    public PayPersonalCenterDialog(Context ctx) {
        super(ctx);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_personal_center_layout);

        String str = UsrInfo.Ins().getUsrSN();
        if (!TextUtils.isEmpty(str)) {
            // Same suffix stripping as in PayExpireTipsDialog; the suffix string is treated as a
            // regular expression.
            str = str.replaceAll(getContext().getString(R.string.device_id_suffix), "");
        }
        TextView idView = findViewById(R.id.pay_personal_center_dev_id_edit_v);
        idView.setText(str);

        TextView psView = findViewById(R.id.pay_personal_center_dev_ps_edit_v);
        psView.setText(UsrInfo.Ins().getUsrPS());

        Button button = findViewById(R.id.pay_personal_center_ok_v);
        bindClick(button);
        View exitView = findViewById(R.id.pay_personal_center_exit_v);
        bindClick(exitView);

        // Mode 1 takes FocusRequestRunnable's default branch, which makes the same focus call as
        // mode 0.
        button.post(new FocusRequestRunnable(button, 1));
    }

    @Override
    public final void handleClick(Activity activity, View v) {
        int id = v.getId();
        PayHost activity_ = (PayHost) activity;
        switch (id) {
            case R.id.pay_personal_center_ok_v:
                activity_.showPayRegOpDialog();
                break;

            case R.id.pay_personal_center_exit_v:
                // Exit does not call a hide method; the host's own back handling decides what
                // closes.
                activity_.onBackPressed();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With an expire error, Back is also forwarded to MainActivity. The dialog context can be
        // a ContextThemeWrapper, so it is unwrapped to its base context first, and that must be an
        // Activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && UsrInfo.Ins().isExpireErr()) {
            Context mContext = getContext();
            ((Activity) (mContext instanceof ContextThemeWrapper ? ((ContextThemeWrapper) mContext).getBaseContext()
                    : mContext)).onBackPressed();
        }
        // Dialog's default handling still sees every key, including Back after it has been
        // forwarded, so the dialog's own back behaviour is unchanged.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}
