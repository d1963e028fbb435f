/*
 * Signs in with CN as the stub server's region and 500 paid days, then watches the shown dialogs
 * for five seconds. The test passes only if no dialog shows the region tip text, which
 * CountryTipTest expects to see with 30 days.
 */
package update;

import static org.junit.Assert.assertFalse;

import com.android.skytv.mobile.R;
import com.renbevia.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import support.Screen;

/** Signed in from the region CN with 500 days left, no region tip shows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CountryTipLongPaidTest {

    @Test
    public void noTipForCnWithManyDays() throws Exception {
        StubServer server = Screen.startServer(0);
        try {
            StubServer.setRegion("CN");
            MainActivity activity = Home.start();
            Home.signIn(activity, 500);
            String tip = activity.getString(R.string.close_china);
            // settleUntil returns as soon as the tip appears, so false here means the tip never
            // showed during the wait.
            assertFalse("region tip", Screen.settleUntil(5000, () -> CountryTipTest.tipShown(tip)));
        } finally {
            server.stop();
        }
    }
}
