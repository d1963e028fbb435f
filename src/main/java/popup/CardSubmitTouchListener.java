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
        // A touch submits when it is lifted on the button; one slid off it does nothing. Locking
        // input makes the following click do nothing, and submitted makes onStop send the card.
        if (event.getAction() != MotionEvent.ACTION_UP || event.getX() < 0 || event.getY() < 0
                || event.getX() >= view.getWidth() || event.getY() >= view.getHeight()) return false;
        dialog.inputLocked = true;
        dialog.submitted = true;
        dialog.dismiss();
        return false;
    }
}
