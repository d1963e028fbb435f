package callback;

import com.renbevia.MainActivity;

/**
 * Confirm button of the exit dialog: runs the framework back handling, which MainActivity's own
 * onBackPressed replaces with that dialog.
 */
public final class ExitConfirmListener {

    public MainActivity activity;

    public ExitConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onExitConfirm() {
        if (null == this.activity) return;
        //
        MainActivity.performSuperBackPressed(this.activity);
    }
}
