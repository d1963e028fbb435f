package dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.skytv.mobile.R;
import com.models.skygo.MainActivity;

/**
 * Tells that a card payment failed, like the home's card_pay_err dialog: "again_input" opens the
 * card input again and "exit" leaves it. The result listener hears when the dialog closes.
 */
public final class PayErrorDialog extends AlertDialog {

    public ResultListener resultListener;

    public PayErrorDialog(final MainActivity act) {
        super(act);
        setMessage(act.getString(R.string.card_pay_err));
        setButton(BUTTON_NEGATIVE, act.getString(R.string.again_input), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                act.showPayInputCardDialog();
            }
        });
        setButton(BUTTON_POSITIVE, act.getString(R.string.exit), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                act.hidePayInputCardDialog();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (resultListener != null) {
                    resultListener.onDismiss();
                }
            }
        });
    }

    public void setOnResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public interface ResultListener {
        void onDismiss();
    }
}
