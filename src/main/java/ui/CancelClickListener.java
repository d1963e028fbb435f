package ui;

import android.view.View;

/**
 * Also only dismisses. onStop still runs, so cancelling saves the same way as submitting.
 */
public final class CancelClickListener implements View.OnClickListener {
    public final CardDialog target;

    public CancelClickListener(CardDialog dialog) {
        this.target = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.target.dismiss();
    }
}
