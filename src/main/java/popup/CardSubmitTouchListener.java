package popup;

import android.view.MotionEvent;
import android.view.View;

/**
 * 确认按钮的OnTouchListener
 */
public final class CardSubmitTouchListener implements View.OnTouchListener {
    public final CardInputDialog dialog;

    public CardSubmitTouchListener(CardInputDialog dialog) { this.dialog = dialog; }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // A touch submits at once. Locking input makes the following click do nothing, and
        // submitted makes onStop show the paying toast.
        dialog.inputLocked = true;
        dialog.submitted = true;
        dialog.dismiss();
        return false;
    }
}
