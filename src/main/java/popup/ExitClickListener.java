package popup;

import android.view.View;

/**
 * 退出的onClickListener
 */
public final class ExitClickListener implements View.OnClickListener {
    /**
     * Ends the whole process with status -1 instead of closing only the dialog.
     */
    @Override
    public final void onClick(View view) { System.exit(-1); }
}
