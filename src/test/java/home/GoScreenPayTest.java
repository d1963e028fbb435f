/*
 * Checks that the second main activity (com.models.skygo.MainActivity) drives the same pay dialogs
 * as the home. The home starts first and the test waits until its register dialog shows. The
 * account is then marked paid on the StubServer and the go screen is built. A login error tip
 * opened from the go screen must lead, through its OK button, to the login dialog, and submitting
 * the account there must leave the UsrInfo singleton logged in. The server is stopped in the
 * finally block whatever the outcome.
 */
package home;

import static home.SignInTest.showing;
import static home.SignInTest.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.android.skytv.mobile.R;
import com.rendara.data.UsrInfo;

import app.pay.dialog.PayLoginErrTipsDialog;
import app.pay.dialog.PayLoginOpDialog;
import app.pay.dialog.PayRegOpDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import support.Screen;

/** The go screen (opened from the home) reaches the same pay dialogs and the same loader as the home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GoScreenPayTest {

    @Test
    public void goScreenLogsInThroughTheSharedPayDialogs() throws Exception {
        StubServer server = Screen.startServer(0);
        try {
            // The home must run first: its start ends in the register dialog, and the next line
            // polls for up to 30000 ms until it shows.
            Robolectric.buildActivity(com.renbevia.MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
            assertTrue(Screen.settleUntil(30000, () -> showing(PayRegOpDialog.class) != null));
            // Marked paid before the login, so the sign-in ends logged in instead of opening the
            // personal centre as the unpaid account does in SignInTest.
            StubServer.markPaid("10001_tv", 30);
            com.models.skygo.MainActivity go = Robolectric.buildActivity(com.models.skygo.MainActivity.class).setup().get();
            // The go screen's own method opens the shared error-tips dialog, so the click below
            // exercises that dialog's OK wiring from this activity.
            go.showPayLoginErrTipsDialog("tips");
            // The shared dialog's OK reaches the go screen's own showPayLoginOpDialog.
            showing(PayLoginErrTipsDialog.class).findViewById(R.id.pay_login_err_tips_ok_v).performClick();
            // submit fills both fields, clicks OK and settles 100 ms. The id typed is "10001", yet
            // the check below expects "10001_tv".
            submit(showing(PayLoginOpDialog.class), R.id.pay_login_op_dev_id_edit_v, "10001",
                    R.id.pay_login_op_dev_ps_edit_v, "246810", R.id.pay_login_op_ok_v);
            // Login is asynchronous, so UsrInfo is polled for up to 20000 ms.
            assertTrue(Screen.settleUntil(20000, () -> UsrInfo.Ins().isLoginOK()));
            assertEquals("10001_tv", UsrInfo.Ins().getUsrID());
        } finally {
            // Stopped in finally so a failed assertion still shuts the server down.
            server.stop();
        }
    }
}
