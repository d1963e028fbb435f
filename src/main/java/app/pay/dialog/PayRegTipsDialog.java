/*
 * Non-cancelable prompt with three controls, all routed through bindClick to handleClick. Register
 * asks the host to open the registration dialog, and login asks it to open the login dialog. The
 * third control hides this prompt and also stops and destroys the host when UsrInfo reports
 * neither a successful login nor an expire error.
 */
package app.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.android.skytv.mobile.R;
import com.rendara.data.UsrInfo;
import com.renbevia.MainActivity;

/**
 * 注册提示窗口，引导用户注册、登录。
 */
public final class PayRegTipsDialog extends ClickableDialog {

    public static
    PayRegTipsDialog create(Activity activity) {

        Resources resources = activity.getResources();

        PayRegTipsDialog dialog = new PayRegTipsDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
        Window win = dialog.getWindow();
        win.setLayout((int) (resources.getDimension(R.dimen.pay_reg_tips_layout_w)),
                (int) (resources.getDimension(R.dimen.pay_reg_tips_layout_h)));
        return dialog;
    }

    public PayRegTipsDialog(Context ctx) {
        super(ctx);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_reg_tips_layout);

        // The controls are looked up by id and bound directly, so nothing is kept in fields.
        bindClick(findViewById(R.id.pay_reg_tips_reg_v));
        bindClick(findViewById(R.id.pay_reg_tips_login_v));
        bindClick(findViewById(R.id.pay_reg_tips_btn_v));
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public final void handleClick(Activity activity, View v) {
        int id = v.getId();
        PayHost activity_ = (PayHost) activity;
        switch (id) {
            case R.id.pay_reg_tips_reg_v:
                activity_.showPayRegOpDialog();
                break;
            case R.id.pay_reg_tips_login_v:
                activity_.showPayLoginOpDialog();
                break;
            case R.id.pay_reg_tips_btn_v:
                activity_.hidePayRegTipsDialog();
                // Example: isLoginOK false and isExpireErr false means the host is stopped and
                // destroyed. If either is true, the prompt only hides.
                if (!UsrInfo.Ins().isLoginOK() && !UsrInfo.Ins().isExpireErr()) {
                    activity_.execStop();
                    activity_.execDestroy();
                }
                break;
            default:
                break;
        }
    }
}
