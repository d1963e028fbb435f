/*
 * Sets CN as the stub server's region before the home starts, signs in with 30 paid days, and
 * waits up to fifteen seconds for a showing dialog whose visible text contains the region tip
 * string.
 */
package update;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.android.skytv.mobile.R;
import com.renbevia.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import support.Screen;

/** Signed in from the region CN with 30 days left, the home shows the region tip. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CountryTipTest {

    @Test
    public void tipShowsForCnWithFewDays() throws Exception {
        StubServer server = Screen.startServer(0);
        try {
            StubServer.setRegion("CN");
            MainActivity activity = Home.start();
            Home.signIn(activity, 30);
            String tip = activity.getString(R.string.close_china);
            assertTrue("region tip", Screen.settleUntil(15000, () -> tipShown(tip)));
        } finally {
            server.stop();
        }
    }

    /**
     * Also used by CountryTipTest's sibling for the 500-day case. It matches a substring of the
     * collected texts, so the tip may sit among other text in the same dialog.
     */
    static boolean tipShown(String tip) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && Screen.texts(d.getWindow().getDecorView()).contains(tip)) return true;
        }
        return false;
    }
}
