package app.vod.ui;

import android.view.View;

public final class CancelDialogListener implements View.OnClickListener
{
    public final ChangeCredentialsDialog dialog;

    public CancelDialogListener(final ChangeCredentialsDialog _d)
    {
        dialog = _d;
    }

    @Override
    public void onClick(final View _v)
    {
        // Dismissing runs onStop, which saves nothing without a submit.
        dialog.dismiss();
    }
}
