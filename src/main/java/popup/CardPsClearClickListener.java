/*
 * Empties the card password field and toggles the soft keyboard when its clear control is clicked.
 * Unlike the field's own click listener, it ignores inputLocked.
 */
package popup;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 清空卡密的OnClickListener
 */
public final class CardPsClearClickListener implements View.OnClickListener {
    public final CardInputDialog dialog;

    public CardPsClearClickListener(CardInputDialog dialog) { this.dialog = dialog; }

    @Override
    public final void onClick(View view) {
        dialog.cardPsInput.setText("");
        dialog.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
