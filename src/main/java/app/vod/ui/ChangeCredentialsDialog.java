/*
 * Shows a dialog with ID and password fields whose clicks, focus changes and buttons are handled
 * by small listener classes in this package. onStop reads both trimmed fields and fills an empty
 * one with a generated value. After a submit, with a result listener set, it writes the pair into
 * UsrInfo and reloads the main activity's loader. In every case onStop then clears the submitted
 * flag and both fields, so each showing starts blank.
 */
package app.vod.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.android.skytv.mobile.R;
import com.rendara.data.UsrInfo;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.crvod.newvod.MainActivity;

import callbacks.ResultCallback;

/**
 * Dialog for entering a user ID and password. Nothing is saved on click. All storing happens in
 * onStop, and only after submit; cancel and back keep the stored credentials.
 */
public final class ChangeCredentialsDialog extends Dialog implements View.OnFocusChangeListener
{
    public Context context;

    public EditText idInput;

    public EditText passwordInput;

    public Button submitButton;

    public Button cancelButton;

    public InputMethodManager inputMethod;

    /**
     * Must be a ResultCallback whose owner is a MainActivity.ActivityHolder, because onStop casts
     * it to both after a submit; while it is null, nothing is written even after a submit.
     */
    public OnResultListener resultListener;

    // Set by submit; onStop stores the fields only then.
    public boolean submitted;

    public ChangeCredentialsDialog(@NonNull final Context context)
    {
        super(context, R.style.DialogMenu);
        // Keeps the soft keyboard closed when the dialog opens; it opens only through the toggles
        // in the field click listeners.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.change_ps_layout);
        this.context = context;
        this.idInput = findViewById(R.id.change_id_input);
        this.passwordInput = findViewById(R.id.change_ps_input);
        this.submitButton = findViewById(R.id.change_ps_submit);
        this.cancelButton = findViewById(R.id.change_ps_cancel);

        SpannableString idStr = new SpannableString(this.context.getResources().getString(R.string.input_usr_id_tips));
        // getDimension returns pixels as a float and the cast drops the fraction; the same size
        // span is reused for the password hint below.
        int idHintSize =
                (int)this.context.getResources().getDimension(R.dimen.card_id_input_hint_textsize);
        AbsoluteSizeSpan idHintTextSize = new AbsoluteSizeSpan(idHintSize);
        idStr.setSpan(idHintTextSize, 0, idStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.idInput.setHint(new SpannedString(idStr));


        SpannableString usrPsStr = new SpannableString(this.context.getResources().getString(R.string.input_usr_ps_tips));
        usrPsStr.setSpan(idHintTextSize, 0, usrPsStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.passwordInput.setHint(new SpannedString(usrPsStr));

        this.inputMethod = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.idInput.setOnFocusChangeListener(this);
        this.passwordInput.setOnFocusChangeListener(this);
        this.submitButton.setOnFocusChangeListener(this);
        this.cancelButton.setOnFocusChangeListener(this);

        this.idInput.setOnClickListener(new ClearIdListener(this));
        this.passwordInput.setOnClickListener(new ClearPasswordListener(this));
        this.submitButton.setOnClickListener(new SubmitDialogListener(this));
        this.cancelButton.setOnClickListener(new CancelDialogListener(this));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        switch (v.getId())
        {
            case R.id.change_id_input:
            {
                // Any focus change on either field, gained or lost, hides the keyboard; both
                // fields share this dialog's window, so the password field's token serves for
                // both.
                this.inputMethod.hideSoftInputFromWindow(this.passwordInput.getWindowToken(), 0);
                break;
            }

            case R.id.change_ps_cancel:
            {
                // A focused button shows its text in #fef4a4 and an unfocused one in white; the
                // submit button below follows the same rule.
                if(hasFocus)
                    this.cancelButton.setTextColor(Color.parseColor("#fef4a4"));
                else
                    this.cancelButton.setTextColor(Color.parseColor("#ffffff"));
                break;
            }

            case R.id.change_ps_input:
            {
                this.inputMethod.hideSoftInputFromWindow(this.passwordInput.getWindowToken(), 0);
                break;
            }

            case R.id.change_ps_submit:
            {
                if(hasFocus)
                    this.submitButton.setTextColor(Color.parseColor("#fef4a4"));
                else
                    this.submitButton.setTextColor(Color.parseColor("#ffffff"));
                break;
            }

            default:
                break;
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // Empty fields, after trimming, are filled from Utils.genDiffNum with a length taken from
        // the stored value: a stored ID of 8 characters gives genDiffNum(8), and no stored ID
        // gives genDiffNum(5).
        String idStr = this.idInput.getText().toString().trim();
        String passWord = this.passwordInput.getText().toString().trim();
        if(TextUtils.isEmpty(idStr))
        {
            final String id = UsrInfo.Ins().getUsrID();
            MLog.d("CardDialog", "userId=" + id);
            idStr = Utils.genDiffNum(TextUtils.isEmpty(id) ? 5 : id.length());
        }
        if(TextUtils.isEmpty(passWord))
        {
            final String usrPs = UsrInfo.Ins().getUsrPS();
            MLog.d("CardDialog", "usrPs=***");
            // The password follows the same rule, with 8 as the length when no password is stored.
            passWord = Utils.genDiffNum(TextUtils.isEmpty(usrPs) ? 8 : usrPs.length());
        }

        if(this.resultListener != null && this.submitted)
        {
            // store the new credentials and let the main activity reload with them
            final MainActivity.ActivityHolder holder =
                    (MainActivity.ActivityHolder) ((ResultCallback) this.resultListener).owner;
            MLog.d("CRVOD/Main", "id = " + idStr + " passwd = ***");
            final UsrInfo info = UsrInfo.Ins();
            info.setUsrID(idStr);
            info.setUsrPS(passWord);
            MainActivity.getLoader(holder.activity).reload(holder.activity, true);
        }
        // Resetting here means a cancel or back after the dialog is reopened skips saving, and the
        // cleared fields keep old input from showing next time.
        this.submitted = false;
        this.idInput.setText("");
        this.passwordInput.setText("");
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    public interface OnResultListener
    {
    }

    /**
     * Without this call, submit still dismisses the dialog but onStop writes nothing.
     */
    public void setOnResultListener(final OnResultListener _l)
    {
        this.resultListener = _l;
    }
}
