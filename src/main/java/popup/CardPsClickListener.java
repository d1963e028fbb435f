/*
 * Handles a click on the card password field that no touch started, such as a key press, by
 * clearing the field and toggling the keyboard.
 */
package popup;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 卡密输入框的onClickListener
 */
public final class CardPsClickListener implements View.OnClickListener {
    public final CardInputDialog dialog;

    public CardPsClickListener(CardInputDialog dialog) { this.dialog = dialog; }

    @Override
    public final void onClick(View view) {
        if (!dialog.inputLocked) {
            dialog.cardPsInput.setText("");
            dialog.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // Always unlocks, so after a touch's lock has absorbed one click, the next key click acts
        // again.
        dialog.inputLocked = false;
    }
}
