/*
 * Routes the home alert dialog buttons to MainActivity by a fixed mode chosen when the listener is
 * built. The dialog is dismissed before anything else.
 */
package callback;

import android.content.DialogInterface;

import com.renbevia.MainActivity;

/**
 * Buttons of the home's alert dialogs. Mode 0 opens the card input again, mode 1 leaves the card
 * input, mode 2 stops the app.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {

    /**
     * May be null; then a click only closes the dialog.
     */
    public MainActivity activity;

    public final int mode;

    public DialogClickListener(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * Takes the activity the handler holds when the listener is built.
     */
    public DialogClickListener(MainActivity.MainHandler handler, int mode) {
        this(handler.activity, mode);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (null == this.activity) return;
        //
        switch (this.mode) {
            case 0:
                this.activity.showPayInputCardDialog();
                break;
            case 1:
                this.activity.hidePayInputCardDialog();
                break;
            case 2:
                // Stop runs before destroy, in lifecycle order.
                this.activity.execStop();
                this.activity.execDestroy();
                break;
            default:
                break;
        }
    }
}
