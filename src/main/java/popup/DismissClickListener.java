/*
 * Dismisses the card dialog on click and leaves the submitted flag as it is for onStop to read.
 */
package popup;

import android.view.View;

/**
 * 关闭弹框的OnClickListener
 */
public final class DismissClickListener implements View.OnClickListener {
    public final CardInputDialog dialog;

    public DismissClickListener(CardInputDialog dialog) { this.dialog = dialog; }

    @Override
    public final void onClick(View view) { dialog.dismiss(); }
}
