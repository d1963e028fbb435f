package ui;

import android.view.View;

/**
 * Marks the dialog submitted and dismisses it; the account is saved in onStop.
 */
public final class SubmitClickListener implements View.OnClickListener {
    public final CardDialog target;

    public SubmitClickListener(CardDialog dialog) {
        this.target = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.target.submitted = true;
        this.target.dismiss();
    }
}
