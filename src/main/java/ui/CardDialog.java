/*
 * Builds the account dialog and wires its four views. Focus changes recolor the two buttons and
 * hide the keyboard for the two inputs; clicks clear an input, or set the submitted flag and
 * dismiss. onStop reads both fields and fills blanks with generated values sized from the saved
 * account. It writes them to UsrInfo and notifies the main controller only when submitted and a
 * listener is set, then resets the fields and the flag for the next showing.
 */
package ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.android.skytv.mobile.R;
import com.rendara.data.UsrInfo;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;
import com.models.crvod.newvod.MainActivity;

import listener.CardResultListener;

import java.util.Objects;

/**
 * Dialog for entering a user ID and password. After submit, whatever is entered, or a generated
 * substitute, is saved when the dialog stops; cancel and back save nothing.
 */
public final class CardDialog extends Dialog implements View.OnFocusChangeListener {
    public Context context;
    public EditText idInput;
    public EditText passwordInput;
    public Button submitButton;
    public Button cancelButton;
    /**
     * Must be a CardResultListener whose callback is a MainActivity.AccountCallback, because
     * onStop casts it that way.
     */
    public CardDialog.OnResultListener resultListener;
    public InputMethodManager inputMethodManager;
    // Set by submit; onStop saves the account only then.
    public boolean submitted;

    /**
     * Buttons turn #fef4a4 on focus and back to #ffffff on blur. Either input hides the soft
     * keyboard both when it gains and when it loses focus, using the password field's window
     * token, which is the dialog's window for both.
     */
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        int id = view.getId();
        switch (id) {
            case R.id.change_ps_cancel:
                if (hasFocus) {
                    this.cancelButton.setTextColor(Color.parseColor("#fef4a4"));
                } else {
                    this.cancelButton.setTextColor(Color.parseColor("#ffffff"));
                }
                break;
            case R.id.change_ps_input:
                this.inputMethodManager.hideSoftInputFromWindow(this.passwordInput.getWindowToken(), 0);
                break;
            case R.id.change_ps_submit:
                if (hasFocus) {
                    this.submitButton.setTextColor(Color.parseColor("#fef4a4"));
                } else {
                    this.submitButton.setTextColor(Color.parseColor("#ffffff"));
                }
                break;
            case R.id.change_id_input:
                this.inputMethodManager.hideSoftInputFromWindow(this.passwordInput.getWindowToken(), 0);
                break;
            default:
                break;
        }

    }

    public CardDialog(@NonNull Context context) {
        super(context, R.style.DialogMenu);
        this.getWindow().setSoftInputMode(3);
        // setContentView must come before the findViewById calls below, which would return null
        // without the layout.
        this.setContentView(R.layout.change_ps_layout);
        this.context = context;
        this.idInput = (EditText) this.findViewById(R.id.change_id_input);
        this.passwordInput = (EditText) this.findViewById(R.id.change_ps_input);
        this.submitButton = (Button) this.findViewById(R.id.change_ps_submit);
        this.cancelButton = (Button) this.findViewById(R.id.change_ps_cancel);
        // Both hints get the same absolute text size from one dimension, spanning the whole hint
        // string.
        SpannableString hint = new SpannableString(this.context.getResources().getString(R.string.input_usr_id_tips));
        int textSize = (int) this.context.getResources().getDimension(R.dimen.card_id_input_hint_textsize);
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(textSize);
        hint.setSpan(span, 0, hint.length(), 33);
        this.idInput.setHint(new SpannedString(hint));
        hint = new SpannableString(this.context.getResources().getString(R.string.input_usr_ps_tips));
        hint.setSpan(span, 0, hint.length(), 33);
        this.passwordInput.setHint(new SpannedString(hint));
        this.inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
        // This dialog is the focus listener for all four views, so onFocusChange tells them apart
        // by view id.
        this.idInput.setOnFocusChangeListener(this);
        this.passwordInput.setOnFocusChangeListener(this);
        this.submitButton.setOnFocusChangeListener(this);
        this.cancelButton.setOnFocusChangeListener(this);
        CardDialog dialog = this;
        this.idInput.setOnClickListener(new ClearIdClickListener(dialog));
        this.passwordInput.setOnClickListener(new ClearPsClickListener(dialog));
        this.submitButton.setOnClickListener(new SubmitClickListener(dialog));
        this.cancelButton.setOnClickListener(new CancelClickListener(dialog));
    }

    /**
     * Runs on every dismissal, including cancel and back. The account is rewritten only after
     * submit while a result listener is set.
     */
    @Override
    public final void onStop() {
        // super runs first; the fields are read after it and cleared at the end.
        super.onStop();
        String userId = this.idInput.getText().toString().trim();
        String password = this.passwordInput.getText().toString().trim();
        String saved;
        // A blank ID gets a substitute from Utils.genDiffNum, whose length argument is the saved
        // ID's length, or 5 when none is saved; for example, a saved 8-character ID gives
        // genDiffNum(8).
        if (TextUtils.isEmpty(userId)) {
            saved = UsrInfo.Ins().getUsrID();
            MLog.d("CardDialog", "userId=" + saved);
            int length;
            if (TextUtils.isEmpty(saved)) {
                length = 5;
            } else {
                length = saved.length();
            }

            userId = Utils.genDiffNum(length);
        }

        // A blank password follows the same rule with a default length of 8, and the log line
        // keeps the password masked.
        if (TextUtils.isEmpty(password)) {
            saved = UsrInfo.Ins().getUsrPS();
            MLog.d("CardDialog", "usrPs=***");
            int length;
            if (TextUtils.isEmpty(saved)) {
                length = 8;
            } else {
                length = saved.length();
            }

            password = Utils.genDiffNum(length);
        }

        // Runs only after SubmitClickListener has set submitted and a listener is registered;
        // requireNonNull throws if the listener carries no callback.
        if (this.resultListener != null && this.submitted) {
            MainActivity.AccountCallback callback =
                    (MainActivity.AccountCallback) ((CardResultListener) this.resultListener).callback;
            Objects.requireNonNull(callback);
            MLog.d("CRVOD/Main", "id = " + userId + " passwd = ***");
            UsrInfo info = UsrInfo.Ins();
            info.setUsrID(userId);
            info.setUsrPS(password);
            // The values are stored in the UsrInfo singleton before the controller is told the
            // account changed.
            MainActivity.getController(callback.activity).onAccountChanged(callback.activity, true);
        }

        // Resetting here means the next showing starts unsubmitted and empty, so a later cancel
        // cannot save these values.
        this.submitted = false;
        this.idInput.setText("");
        this.passwordInput.setText("");
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    public void setOnResultListener(@NonNull OnResultListener listener) {
        this.resultListener = listener;
    }

    /**
     * Declares no methods; onStop reaches the callback only through the CardResultListener cast.
     */
    public interface OnResultListener {
    }
}
