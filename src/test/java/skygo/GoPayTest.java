package skygo;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.android.skytv.mobile.R;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import popup.CardInputDialog;
import stubserver.StubServer;
import support.Screen;

/** A card paid from the go screen: its own answers to the pay result (message 21) and the card input it reopens (22). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GoPayTest {

    @AfterClass
    public static void stopServer() {
        if (GoScreen.running != null) GoScreen.running.stop();
    }

    private GoScreen s;

    @Test
    public void unpaidCardOffersInputAgainAndAPaidCardIsConfirmed() throws Exception {
        s = new GoScreen(true);
        CardInputDialog again = inputAgain();
        // a touch on submit slid off the button before it lifts sends nothing and keeps the dialog
        long t = SystemClock.uptimeMillis();
        again.submitButton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        again.submitButton.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, -200, 5, 0));
        assertTrue(again.isShowing());
        // cancel sends nothing, though both fields are filled: no answer (still unpaid) comes
        again.cardIdInput.setText("880001");
        again.cardPsInput.setText("11112222");
        again.cancelButton.performClick();
        assertFalse(Screen.settleUntil(5000, () -> shown(AlertDialog.class) != null));

        again = inputAgain();
        StubServer.markCardPaid("880001");
        again.cardIdInput.setText("880001");
        again.cardPsInput.setText("11112222");
        again.submitButton.performClick();
        assertTrue(Screen.settleUntil(20000, () -> s.go.getString(R.string.pay_success).equals(GoScreen.toast())));
    }

    /** Pays with the unpaid card; the go screen says so and offers the card input again. */
    private CardInputDialog inputAgain() {
        s.go.showPayInputCardDialog();
        Dialog card = (Dialog) shown(app.pay.dialog.PayInputCardDialog.class);
        ((TextView) card.findViewById(R.id.pay_input_card_id_edit_v)).setText("880001");
        ((TextView) card.findViewById(R.id.pay_input_card_ps_edit_v)).setText("11112222");
        card.findViewById(R.id.pay_input_card_ok_v).performClick();

        assertTrue(Screen.settleUntil(20000, () -> shown(AlertDialog.class) != null));
        AlertDialog error = (AlertDialog) shown(AlertDialog.class);
        String message = ((TextView) error.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith(s.go.getString(R.string.card_pay_err)) && message.contains("card not paid"));
        error.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Screen.settle(300);
        return (CardInputDialog) shown(CardInputDialog.class);
    }

    /** The dialog of that type that shows on the go screen, or null. */
    private Object shown(Class<?> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing() && Screen.windows(s.go).contains(dialog.getWindow().getDecorView())) return dialog;
        }
        return null;
    }
}
