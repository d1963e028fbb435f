/*
 * Shows a modal dialog for a card id and password, then decides in onStop whether to submit them.
 * The constructor inflates the layout, styles both hints and gives the two fields and two buttons
 * touch and click listeners that share this dialog's inputLocked and submitted flags. On a finger
 * gesture the touch listener runs first and sets inputLocked, so the click listener for the same
 * gesture does nothing. Key clicks bring no touch and reach the click listener alone. Every
 * dismissal ends in onStop, which reads submitted and then clears both fields.
 */
package popup;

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

import com.android.skytv.mobile.R;
import com.rendara.data.UsrInfo;

import app.update.StreamLoader;
import util.ViewUtils;

import java.util.Objects;

/**
 * 卡号和卡密输入弹框
 */
public final class CardInputDialog extends Dialog implements View.OnFocusChangeListener {
    public Context context;
    public EditText cardIdInput, cardPsInput;
    public Button submitButton, cancelButton;
    /**
     * submitted is set by the submit button only: onStop then shows the paying toast and sends
     * the card. Cancel, back and close send nothing.
     */
    public boolean inputLocked = false, submitted = false;
    public OnResultListener resultListener;
    public InputMethodManager inputMethodManager;

    public CardInputDialog(Context context) {
        super(context, R.style.DialogMenu);
        // Mode 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN, so the keyboard stays closed when the dialog
        // opens until a field listener toggles it.
        getWindow().setSoftInputMode(3);
        setContentView(R.layout.register_card_layout);
        this.context = context;
        cardIdInput = (EditText) findViewById(R.id.card_id_input);
        cardPsInput = (EditText)findViewById(R.id.card_ps_input);
        submitButton = (Button) findViewById(R.id.card_input_submit);
        cancelButton = (Button) findViewById(R.id.card_input_cancel);

        SpannableString inputTips = new SpannableString(this.context.getResources().getString(R.string.input_card_num_tips));
        int textSize = (int)this.context.getResources().getDimension(R.dimen.card_id_input_hint_textsize);
        // false means textSize is in pixels, as getDimension gives it. The same span object
        // styles both hints.
        AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(textSize, false);
        // Flag 33 is SPAN_INCLUSIVE_INCLUSIVE, and the span covers the whole hint text.
        inputTips.setSpan(textSizeSpan, 0, inputTips.length(), 33);
        // The hint gets an immutable SpannedString copy of the styled text.
        cardIdInput.setHint(new SpannedString(inputTips));

        SpannableString psHint = new SpannableString(this.context.getResources().getString(R.string.input_card_ps_tips));
        psHint.setSpan(textSizeSpan, 0, psHint.length(), 33);
        cardPsInput.setHint(new SpannedString(psHint));

        // "input_method" is the INPUT_METHOD_SERVICE name; the field listeners show and hide the
        // keyboard through this manager.
        inputMethodManager = (InputMethodManager)context.getSystemService("input_method");
        cardIdInput.setOnFocusChangeListener(this);
        cardPsInput.setOnFocusChangeListener(this);
        submitButton.setOnFocusChangeListener(this);
        cancelButton.setOnFocusChangeListener(this);

        // Each field gets a pair of listeners: the touch listener handles finger input and locks,
        // while the click listener handles key clicks and unlocks.
        cardIdInput.setOnTouchListener(new CardIdTouchListener(this));
        cardPsInput.setOnTouchListener(new CardPsTouchListener(this));
        cardIdInput.setOnClickListener(new CardIdClickListener(this));
        cardPsInput.setOnClickListener(new CardPsClickListener(this));

        // Buttons use the same pairing; their touch listeners dismiss directly, so the lock makes
        // the following click listener skip its work.
        submitButton.setOnClickListener(new SubmitClickListener(this));
        submitButton.setOnTouchListener(new CardSubmitTouchListener(this));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        cancelButton.setOnTouchListener(new CancelTouchListener(this));
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        submitted = false;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // Buttons change text color with focus to show the D-pad position, and focus moving onto
        // or off either field hides the keyboard.
        switch (v.getId()) {
            case R.id.card_input_cancel:
                if (hasFocus) {
                    cancelButton.setTextColor(Color.parseColor("#fef4a4"));
                } else {
                    cancelButton.setTextColor(Color.parseColor("#ffffff"));
                }
                break;
            case R.id.card_input_submit:
                if (hasFocus) {
                    submitButton.setTextColor(Color.parseColor("#fef4a4"));
                } else {
                    submitButton.setTextColor(Color.parseColor("#ffffff"));
                }
                break;
            case R.id.card_ps_input:
                inputMethodManager.hideSoftInputFromWindow(cardPsInput.getWindowToken(), 0);
                break;
            case R.id.card_id_input:
                inputMethodManager.hideSoftInputFromWindow(cardPsInput.getWindowToken(), 0);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Trimmed, so input made only of whitespace counts as empty below.
        String cardId = cardIdInput.getText().toString().trim();
        String cardPs = cardPsInput.getText().toString().trim();
        if (resultListener != null) {
            boolean submitted = this.submitted;
            // The dialog is made with the activity it submits for.
            android.app.Activity activity = (android.app.Activity) context;
            // A context that is not an Activity fails at the cast above with ClassCastException
            // whenever a listener is set.
            Objects.requireNonNull(activity);
            // The paying toast appears for every submit, even when neither branch below sends
            // anything, as with empty fields while user info is OK.
            if (submitted) {
                Context activityContext = activity;
                ViewUtils.showToast(activityContext, activityContext.getString(R.string.paying), 17, 0, 0,
                        (int) activity.getResources().getDimension(R.dimen.pay_tips_text_size));
            }
            // Submits only when the submit button closed the dialog: when both fields are
            // filled, or when user info is not OK even with empty fields.
            if (submitted && !TextUtils.isEmpty(cardId) && !TextUtils.isEmpty(cardPs)) {
                // Example: an id of "123" and a password of " " trim to "123" and "", so this
                // branch is skipped and the card goes out only if user info is not OK.
                StreamLoader.getInstance().submitCard(activity, cardId, cardPs);
            } else if (submitted && !UsrInfo.Ins().isInfoOK()) {
                StreamLoader.getInstance().submitCard(activity, cardId, cardPs);
            }
        }
        // Clears both fields after every stop, listener or not, so the next showing starts blank.
        cardIdInput.setText("");
        cardPsInput.setText("");
    }

    /**
     * Must be set before dismissal for onStop to act; null turns submission off.
     */
    public void setOnResultListener(OnResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Has no methods; setting one makes onStop submit the card.
     */
    public interface OnResultListener {
    }
}
