/*
 * Click handler for the credentials dialog's password field: each click empties the field, then
 * toggles the soft keyboard through the dialog's InputMethodManager with HIDE_NOT_ALWAYS.
 */
package app.vod.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ClearPasswordListener implements View.OnClickListener
{
    public final ChangeCredentialsDialog dialog;

    public ClearPasswordListener(final ChangeCredentialsDialog _d)
    {
        dialog = _d;
    }

    @Override
    public void onClick(final View _v)
    {
        dialog.passwordInput.setText("");
        dialog.inputMethod.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
