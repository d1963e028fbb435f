/*
 * Empties the card id field and toggles the soft keyboard when its clear control is clicked.
 * Unlike the field's own click listener, it ignores inputLocked.
 */
package popup;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 清空卡号的OnClickListener
 */
public final class CardIdClearClickListener implements View.OnClickListener {
    public final CardInputDialog dialog;

    public CardIdClearClickListener(CardInputDialog dialog) { this.dialog = dialog; }

    @Override
    public final void onClick(View view) {
        dialog.cardIdInput.setText("");
        dialog.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
