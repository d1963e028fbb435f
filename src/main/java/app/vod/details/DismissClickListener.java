/*
 * Dialog button handler that only dismisses its dialog, whichever button was pressed.
 */
package app.vod.details;

import android.content.DialogInterface;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
