/*
 * Builds the exit confirmation from exit_dialog_layout and uses the dialog itself as the click
 * listener of both buttons. The caller sets the message and the listener before showing it, and
 * onClick tells the buttons apart by id.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.skytv.mobile.R;

import callback.ExitConfirmListener;

/**
 * Asks before leaving the app. Confirm closes the dialog and runs the exit listener; cancel only
 * closes it. Cancel has the focus first.
 */
public final class ExitDialog extends Dialog implements View.OnClickListener {

    public TextView messageView;

    public Button confirmButton;

    public Button cancelButton;

    public ExitConfirmListener exitConfirmListener;

    public ExitDialog(Context context) {
        super(context, R.style.Dialog);
        setContentView(R.layout.exit_dialog_layout);
        messageView = findViewById(R.id.message);
        confirmButton = findViewById(R.id.confirm);
        cancelButton = findViewById(R.id.cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // With focus on cancel, an accidental select press only closes the dialog instead of
        // exiting.
        cancelButton.requestFocus();
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setOnExitConfirmListener(ExitConfirmListener listener) {
        this.exitConfirmListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the listener runs, whichever button was pressed. Confirm with
        // no listener set only closes it.
        dismiss();
        if (v.getId() == R.id.confirm && null != exitConfirmListener) {
            exitConfirmListener.onExitConfirm();
        }
    }
}
