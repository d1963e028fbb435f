/*
 * An AlertDialog built entirely in its constructor from the given MainActivity's strings. Only its
 * positive button calls back into that activity.
 */
package dialogs;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.android.skytv.mobile.R;
import com.models.skygo.MainActivity;

/**
 * Tells that the account needs a card: "pay" opens the card input, "cancel" only closes.
 */
public final class CardTipsDialog extends AlertDialog {

    public CardTipsDialog(final MainActivity act) {
        super(act);
        setTitle(act.getString(R.string.tips));
        setMessage(act.getString(R.string.home_expire_tips));
        setButton(BUTTON_POSITIVE, act.getString(R.string.home_pay), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                act.showPayInputCardDialog();
            }
        });
        // A null listener still shows the button; AlertDialog dismisses on any button, so cancel
        // only closes.
        setButton(BUTTON_NEGATIVE, act.getString(R.string.cancel), (OnClickListener) null);
    }
}
