/*
 * Marks the dialog submitted and dismisses it when a click that no touch started, such as a key
 * press, hits the submit button. A touch's lock makes it skip.
 */
package popup;

import android.view.View;

/**
 * 确认按钮的OnClickListener
 */
public final class SubmitClickListener implements View.OnClickListener {
    public final CardInputDialog dialog;

    public SubmitClickListener(CardInputDialog dialog) { this.dialog = dialog; }

    @Override
    public final void onClick(View view) {
        if (!dialog.inputLocked) {
            dialog.submitted = true;
            dialog.dismiss();
        }
    }
}
