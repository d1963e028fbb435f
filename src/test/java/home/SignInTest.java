package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static support.Screen.ACCOUNT;
import static support.Screen.ID;
import static support.Screen.PASSWORD;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.skytv.mobile.R;
import com.rendara.data.UsrInfo;
import com.rendara.utils.HostUtil;
import com.renbevia.MainActivity;

import app.pay.dialog.PayInputCardDialog;
import app.pay.dialog.PayLoginErrTipsDialog;
import app.pay.dialog.PayLoginOpDialog;
import app.pay.dialog.PayPersonalCenterDialog;
import app.pay.dialog.PayRegOpDialog;
import app.update.StreamLoader;
import database.DatabaseHolder;
import dialog.ExitDialog;
import translate.TranslationService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import support.Screen;

/**
 * Sign-in, registration and card payment on the home, against the stand-in sign-in server
 * (stubs/server/data/accounts.json: account 10001_tv, password 246810, unpaid; card 880001 / 11112222, unpaid).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class SignInTest {

    private StubServer server;
    private MainActivity home;

    @Before
    public void startHome() throws Exception {
        server = Screen.startServer(0);
        home = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // A fresh device has no saved account: the start ends in the register dialog.
        assertTrue("register dialog: " + UsrInfo.Ins() + " " + ShadowDialog.getShownDialogs(),
                Screen.settleUntil(30000, () -> showing(PayRegOpDialog.class) != null));
    }

    @After
    public void stop() {
        // The home is never destroyed (it exits the process): stop the loader's tasks and drop the singletons instead.
        StreamLoader loader = StreamLoader.instance;
        if (loader != null) {
            loader.stopAll();
            loader.executor.shutdownNow();
            loader.singleExecutor.shutdownNow();
        }
        StreamLoader.instance = null;
        UsrInfo.Ins().release();
        HostUtil.Ins().release();
        // A translation that failed once the server stopped would leave the service not ready for the next start.
        TranslationService.instance = null;
        DatabaseHolder.instance = null;
        server.stop();
    }

    @Test
    public void freshDeviceShowsRegisterDialog() {
        assertEquals(-5, UsrInfo.Ins().getState());
        PayRegOpDialog reg = MainActivity.getPayRegOpDialog(home);
        assertTrue(reg.isShowing());
        // The device number field has the focus: the remote's digits go there.
        Screen.press(home, "1", "0");
        assertEquals("10", reg.devIdInput.getText().toString());
    }

    @Test
    public void wrongPasswordInLoginDialogShowsServerErrorTips() {
        home.showPayLoginOpDialog();
        submit(showing(PayLoginOpDialog.class), R.id.pay_login_op_dev_id_edit_v, ID,
                R.id.pay_login_op_dev_ps_edit_v, "135799", R.id.pay_login_op_ok_v);
        assertTrue(Screen.settleUntil(20000, () -> showing(PayLoginErrTipsDialog.class) != null));
        String tips = text(showing(PayLoginErrTipsDialog.class), R.id.pay_login_err_tips_text_v);
        assertTrue(tips, tips.contains("ID: " + ACCOUNT) && tips.contains("Code: -8"));
        // Its OK button opens the login dialog again.
        showing(PayLoginErrTipsDialog.class).findViewById(R.id.pay_login_err_tips_ok_v).performClick();
        assertNotNull(showing(PayLoginOpDialog.class));
    }

    @Test
    public void emptyFieldIsRefusedByTheDialog() {
        PayRegOpDialog reg = MainActivity.getPayRegOpDialog(home);
        Object login = StreamLoader.getInstance().loginFuture;
        submit(reg, R.id.pay_reg_op_dev_id_edit_v, ID, R.id.pay_reg_op_dev_ps_edit_v, "", R.id.pay_reg_op_ok_v);
        assertEquals(home.getString(R.string.num_and_ps_no_right), ShadowToast.getTextOfLatestToast());
        Screen.settle(1000);
        assertTrue(!reg.registering && reg.isShowing());
        assertTrue("no sign-in started", login == StreamLoader.getInstance().loginFuture);
    }

    @Test
    public void cardPayShowsCardPayErrorWhileTheCardIsUnpaid() {
        logIn(PASSWORD);
        // The account is unpaid: the server answers -3 and the personal centre opens.
        assertTrue(Screen.settleUntil(20000, () -> showing(PayPersonalCenterDialog.class) != null));
        home.showPayInputCardDialog();
        submit(showing(PayInputCardDialog.class), R.id.pay_input_card_id_edit_v, "880001",
                R.id.pay_input_card_ps_edit_v, "11112222", R.id.pay_input_card_ok_v);
        assertTrue(Screen.settleUntil(20000, () -> showing(AlertDialog.class) != null));
        String message = text(showing(AlertDialog.class), android.R.id.message);
        assertTrue(message, message.startsWith(home.getString(R.string.card_pay_err)) && message.contains("card not paid"));
    }

    @Test
    public void paidAccountLogsInAndShowsIdAndExpiry() {
        StubServer.markPaid(ACCOUNT, 30);
        logIn(PASSWORD);
        assertTrue(Screen.settleUntil(20000, () -> UsrInfo.Ins().isLoginOK()));
        Screen.settle(500);
        assertEquals(home.getString(R.string.usr_info_fmt, ACCOUNT, "30"), MainActivity.getMainUsrInfoV(home).getText().toString());
        assertNull(MainActivity.getPayRegOpDialog(home));
        assertNull(showing(PayLoginOpDialog.class));
    }

    @Test
    public void backShowsExitDialog() {
        logIn(PASSWORD);
        assertTrue(Screen.settleUntil(20000, () -> showing(PayPersonalCenterDialog.class) != null));
        // Back on the personal centre of an expired account goes on to the home's Back.
        Screen.press(home, "BACK");
        ExitDialog exit = showing(ExitDialog.class);
        assertNotNull(exit);
        assertEquals(home.getString(R.string.exit_tips) + "\n" + home.getString(R.string.user_id, ACCOUNT) + "\n"
                + home.getString(R.string.version_code, 20260715), exit.messageView.getText().toString());
    }

    @Test
    public void loginStateRules() {
        UsrInfo usr = UsrInfo.Ins();
        usr.setErrTipsHead("head");
        usr.setErrTips("tips");
        usr.setState(-8);
        home.handleLoginState();
        assertEquals("tips", text(showing(PayLoginErrTipsDialog.class), R.id.pay_login_err_tips_text_v));

        PayRegOpDialog before = MainActivity.getPayRegOpDialog(home);
        usr.setState(-5);
        home.handleLoginState();
        assertTrue(!before.isShowing() && MainActivity.getPayRegOpDialog(home).isShowing());

        // -3 without a pair entered in the register dialog: the personal centre replaces it.
        usr.setState(-3);
        home.handleLoginState();
        assertNull(MainActivity.getPayRegOpDialog(home));
        assertNotNull(showing(PayPersonalCenterDialog.class));

        // Any other state: a blocking dialog with the tips whose only button exits.
        usr.setState(-6);
        home.handleLoginState();
        AlertDialog other = showing(AlertDialog.class);
        assertEquals("head\ntips", text(other, android.R.id.message));
        assertEquals(View.GONE, other.getButton(AlertDialog.BUTTON_POSITIVE).getVisibility());
        assertEquals(home.getString(R.string.exit), other.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());

        // -3 with the pair entered in the register dialog: it signs in again with that pair.
        home.showPayRegOpDialog();
        PayRegOpDialog reg = MainActivity.getPayRegOpDialog(home);
        reg.savedId = ID;
        reg.savedPs = PASSWORD;
        usr.setState(-3);
        home.handleLoginState();
        assertTrue(reg.isShowing());
        assertTrue(Screen.settleUntil(10000, () -> ID.equals(UsrInfo.Ins().getUsrID())));
    }

    @Test
    public void expiryShownAsZeroNumberOrForever() {
        UsrInfo usr = UsrInfo.Ins();
        usr.setUsrID(ACCOUNT);
        String[][] cases = {{null, "0"}, {"30", "30"}, {"365", "365"}, {"366", home.getString(R.string.forever)}};
        for (String[] c : cases) {
            usr.setExpire(c[0]);
            MainActivity.getOnActListener(home).onFailed();
            Screen.settle(100);
            assertEquals(home.getString(R.string.usr_info_fmt, ACCOUNT, c[1]), MainActivity.getMainUsrInfoV(home).getText().toString());
        }
    }

    /** Opens the login dialog and logs in with the account's id and the given password. */
    private void logIn(String password) {
        home.showPayLoginOpDialog();
        submit(showing(PayLoginOpDialog.class), R.id.pay_login_op_dev_id_edit_v, ID,
                R.id.pay_login_op_dev_ps_edit_v, password, R.id.pay_login_op_ok_v);
    }

    static void submit(Dialog dialog, int idField, String id, int psField, String ps, int ok) {
        ((TextView) dialog.findViewById(idField)).setText(id);
        ((TextView) dialog.findViewById(psField)).setText(ps);
        dialog.findViewById(ok).performClick();
        Screen.settle(100);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The last dialog of that type that is showing, or null. */
    static <T extends Dialog> T showing(Class<T> type) {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (type.isInstance(d) && d.isShowing()) return type.cast(d);
        }
        return null;
    }
}
