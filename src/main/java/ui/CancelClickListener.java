package ui;

import android.view.View;

/**
 * Only dismisses. onStop still runs but saves nothing without a submit.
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
