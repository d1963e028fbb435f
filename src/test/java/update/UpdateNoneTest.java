/*
 * Makes the installed version equal to the served one, signs in, waits for the update check's
 * future to complete, and then confirms that no update dialog is showing.
 */
package update;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import app.update.UpdateManager;

import com.renbevia.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import support.Screen;

/** With the stand-in's version already installed, the update check after sign-in opens nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class UpdateNoneTest {

    @Test
    public void noNewerVersionOpensNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the home starts, so the check that follows sign-in already sees the equal
        // version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 20260716;
        StubServer server = Screen.startServer(0);
        try {
            MainActivity activity = Home.start();
            Home.signIn(activity, 30);
            assertTrue("update check ran", Screen.settleUntil(30000,
                    () -> UpdateManager.checkFuture != null && UpdateManager.checkFuture.isDone()));
            // Three more seconds let anything queued after the check completes reach the screen
            // before the null check.
            Screen.settle(3000);
            assertNull(UpdateFoundTest.updateDialog());
        } finally {
            server.stop();
        }
    }
}
