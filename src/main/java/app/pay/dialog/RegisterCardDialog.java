/*
 * Card-entry dialog built entirely in its constructor. The constructor keeps the soft keyboard
 * hidden, shrinks both hints to one text size through a span, hides the keyboard whenever a field
 * changes focus, and recolours each button as it gains or loses focus. Submit dismisses and Cancel
 * runs onBackPressed, so both normally end in onStop. There, if a result listener is set, the
 * trimmed id and password go to MainActivity's user helper when both are filled in, or whenever
 * UsrInfo reports no login; the fields are then cleared.
 */
package app.pay.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.android.skytv.mobile.R;
import com.rendara.data.UsrInfo;
import com.renbevia.MainActivity;
import com.utils.AppMain;

public final class RegisterCardDialog extends BaseDialog implements View.OnFocusChangeListener{

	public Context context = null;

	/**
	 * Used in onFocusChange to hide the soft keyboard.
	 */
	public InputMethodManager imm = null;

	public EditText cardIdInput = null;

	public EditText cardPsInput = null;

	public Button submitButton = null;

	public Button cancelButton = null;

	/**
	 * onStop checks only whether this is set. Without it, closing the dialog submits nothing.
	 */
	public RegisterCardDialog.ResultListener resultListener = null;

	public boolean ready = false;

	/**
	 * Cleared in onBackPressed and read in onStop to decide whether to show the paying toast.
	 */
	public boolean paying = false;

	public RegisterCardDialog(Context context){
		super(context, R.style.DialogMenu);
		// Set before the content view, so the keyboard stays hidden when the window first appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.register_card_layout);
		this.context = context;

		cardIdInput = (EditText) findViewById(R.id.card_id_input);
		cardPsInput = (EditText) findViewById(R.id.card_ps_input);
		submitButton = (Button) findViewById(R.id.card_input_submit);
		cancelButton = (Button) findViewById(R.id.card_input_cancel);

		SpannableString idHintSpanString = new SpannableString(this.context.getResources().getString(R.string.input_card_num_tips));
		// getDimension returns pixels as a float and the cast truncates them, for example 18.9
		// becomes 18.
		int idInputHintTextSize = (int) this.context.getResources().getDimension(R.dimen.card_id_input_hint_textsize);
		// getDimension already scales the dp value to pixels, so the size is given in px.
		AbsoluteSizeSpan idInputHintTextSizeSpan = new AbsoluteSizeSpan(idInputHintTextSize);
		idHintSpanString.setSpan(idInputHintTextSizeSpan, 0, idHintSpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		cardIdInput.setHint(new SpannedString(idHintSpanString));

		SpannableString psHintSpanString = new SpannableString(this.context.getResources().getString(R.string.input_card_ps_tips));
		// The same span object is attached to the password hint, so both hints share one size.
		psHintSpanString.setSpan(idInputHintTextSizeSpan, 0, psHintSpanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		cardPsInput.setHint(new SpannedString(psHintSpanString));

		imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);

		cardIdInput.setOnFocusChangeListener(this);
		cardPsInput.setOnFocusChangeListener(this);
		submitButton.setOnFocusChangeListener(this);
		cancelButton.setOnFocusChangeListener(this);

		// Returning false leaves the touch unconsumed, so the field's normal touch handling, such
		// as focus and cursor placement, still runs. The same holds for the other touch listeners
		// below.
		cardIdInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		cardPsInput.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// Setting even an empty click listener makes the view clickable.
		cardIdInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		cardPsInput.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Submit only dismisses; the values are read and sent from onStop.
				dismiss();
			}
		});

		submitButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Routes Cancel through onBackPressed, so it also clears paying.
				onBackPressed();
			}
		});

		cancelButton.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		int id = v.getId();
		switch(id){
		case R.id.card_id_input:
			// Both input cases use cardPsInput's window token. Both fields sit in the same dialog
			// window, so either token reaches the same window.
			imm.hideSoftInputFromWindow(cardPsInput.getWindowToken(), 0);
			break;

		case R.id.card_ps_input:
			imm.hideSoftInputFromWindow(cardPsInput.getWindowToken(), 0);
			break;

		case R.id.card_input_submit:
			if(hasFocus){
				// Focused buttons get the highlight colour, and unfocused ones go back to white.
				submitButton.setTextColor(Color.parseColor("#fef4a4"));
			}
			else{
				submitButton.setTextColor(Color.parseColor("#ffffff"));
			}
			break;
		case R.id.card_input_cancel:
			if(hasFocus){
				cancelButton.setTextColor(Color.parseColor("#fef4a4"));
			}
			else{
				cancelButton.setTextColor(Color.parseColor("#ffffff"));
			}
			break;
		default:
			break;
		}
	}

	public void setOnResultListener(ResultListener resultListener) {
		this.resultListener = resultListener;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Read before the fields are cleared at the end of this method; trim means input made only
		// of spaces counts as empty.
		String id = cardIdInput.getText().toString().trim();
		String ps = cardPsInput.getText().toString().trim();
		if(resultListener != null){
			// The card goes to the MainActivity the dialog was created with.
			MainActivity activity = (MainActivity) context;
			if(paying){
				AppMain.showToast(AppMain.res().getString(R.string.paying));
			}
			// 卡号和密码都已填写，或尚未登录时提交
			if(!TextUtils.isEmpty(id) && !TextUtils.isEmpty(ps)){
				MainActivity.getUserHelper(activity).submitCard(activity, id, ps);
			}
			else if(!UsrInfo.Ins().isLoginOK()){
				MainActivity.getUserHelper(activity).submitCard(activity, id, ps);
			}
		}
		
		// Cleared on every stop, so the dialog reopens with empty fields whether or not anything
		// was submitted.
		cardIdInput.setText("");
		cardPsInput.setText("");
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed runs first, so when the dialog is cancelable it is dismissed and
		// onStop has already read paying before this reset.
		super.onBackPressed();
		paying = false;
	}

	/**
	 * Callback type accepted by setOnResultListener; onResult is never called here.
	 */
	public interface ResultListener{
		void onResult(boolean b);
	}
}
