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
        // Only dismisses. The entered values are read and saved in the dialog's onStop.
        dialog.dismiss();
    }
}
