package update;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.pay.dialog.PayRegOpDialog;

import com.android.skytv.mobile.R;
import com.renbevia.MainActivity;
import com.rendara.data.UsrInfo;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.Robolectric;

import stubserver.StubServer;
import support.Screen;

/** The home as a new user starts it, and the sign-in through the registration dialog it offers. */
final class Home {
    /** The stand-in's account (accounts.json): the typed id gets the device suffix _tv. */
    static final String ID = "10001";
    static final String ACCOUNT = ID + "_tv";
    static final String PASSWORD = "246810";

    private Home() {}

    static MainActivity start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Marks the account paid for the given days on the stand-in, then signs in as the user does. */
    static void signIn(MainActivity activity, int paidDays) {
        StubServer.markPaid(ACCOUNT, paidDays);
        assertTrue("registration dialog", Screen.settleUntil(30000, () -> MainActivity.getPayRegOpDialog(activity) != null));
        PayRegOpDialog dialog = MainActivity.getPayRegOpDialog(activity);
        dialog.devIdInput.setText(ID);
        dialog.devPsInput.setText(PASSWORD);
        dialog.findViewById(R.id.pay_reg_op_ok_v).performClick();
        assertTrue("signed in", Screen.settleUntil(30000,
                () -> UsrInfo.Ins().isLoginOK() && MainActivity.getPayRegOpDialog(activity) == null));
    }

    /** A file of the stand-in's data folder. */
    static byte[] data(String path) throws Exception {
        return Files.readAllBytes(new File("stubs/server/data", path).toPath());
    }
}
