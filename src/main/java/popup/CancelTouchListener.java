/*
 * Closes the card dialog unsubmitted on the first touch event of the cancel button. It locks input
 * so the click at the end of the gesture does nothing.
 */
package popup;

import android.view.MotionEvent;
import android.view.View;

/**
 * 取消按钮的OnTouchListener
 */
public final class CancelTouchListener implements View.OnTouchListener {
    public final CardInputDialog dialog;

    public CancelTouchListener(CardInputDialog dialog) { this.dialog = dialog; }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        dialog.inputLocked = true;
        dialog.submitted = false;
        dialog.dismiss();
        return false;
    }
}
