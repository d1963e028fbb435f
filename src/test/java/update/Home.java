package update;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.renbevia.MainActivity;
import com.rendara.data.UsrInfo;

import java.io.File;
import java.nio.file.Files;

import org.robolectric.Robolectric;

import support.Screen;

/** The home as a new user starts it, and the sign-in through the registration dialog it offers. */
final class Home {
    private Home() {}

    static MainActivity start() {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Signs in with the account paid for the given days, as the user does. */
    static void signIn(MainActivity activity, int paidDays) {
        Screen.signIn(activity, paidDays);
        assertTrue("signed in", Screen.settleUntil(30000,
                () -> UsrInfo.Ins().isLoginOK() && MainActivity.getPayRegOpDialog(activity) == null));
    }

    /** A file of the stand-in's data folder. */
    static byte[] data(String path) throws Exception {
        return Files.readAllBytes(new File("stubs/server/data", path).toPath());
    }
}
