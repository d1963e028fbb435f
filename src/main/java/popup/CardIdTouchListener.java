package popup;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 卡号输入框的OnTouchListener
 */
public final class CardIdTouchListener implements View.OnTouchListener {
    public final CardInputDialog dialog;

    public CardIdTouchListener(CardInputDialog dialog) { this.dialog = dialog; }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The first touch clears the card id and toggles the keyboard. inputLocked then stops the
        // next click repeating this. Each new touch starts with its down event, also after a long
        // press or drag that left the lock set. Returning false lets the view handle the touch.
        if (event.getAction() != MotionEvent.ACTION_DOWN) return false;
        dialog.inputLocked = true;
        dialog.cardIdInput.setText("");
        dialog.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
    }
}
