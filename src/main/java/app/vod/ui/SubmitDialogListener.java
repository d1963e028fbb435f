package app.vod.ui;

import android.view.View;

public final class SubmitDialogListener implements View.OnClickListener
{
    public final ChangeCredentialsDialog dialog;

    public SubmitDialogListener(final ChangeCredentialsDialog _d)
    {
        dialog = _d;
    }

    @Override
    public void onClick(final View _v)
    {
        // Marks the dialog submitted and dismisses it. The entered values are read and saved in
        // the dialog's onStop.
        dialog.submitted = true;
        dialog.dismiss();
    }
}
