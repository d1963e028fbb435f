/*
 * Clicking the password field empties it, then toggles the soft keyboard through the dialog's
 * input method manager, with HIDE_NOT_ALWAYS as the hide flag.
 */
package ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ClearPsClickListener implements View.OnClickListener {
    public final CardDialog target;

    public ClearPsClickListener(CardDialog dialog) {
        this.target = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.target.passwordInput.setText("");
        this.target.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
