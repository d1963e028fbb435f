/*
 * Tests two rules without the sign-in flow. The first is the manual update check, run directly
 * with a chosen installed version code. The second is the percentage the progress callback writes
 * to a bar. The check's results are caught by replacing UpdateManager.consumer, and each outcome
 * is also checked through the latest toast text.
 */
package update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.widget.ProgressBar;

import app.update.UpdateCheckTask;
import app.update.UpdateManager;

import callback.ProgressCallback;

import com.android.skytv.mobile.R;
import com.renbevia.MainActivity;
import com.rendara.data.UpdateApp;
import com.rendara.utils.OKHttpUtils;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import support.Screen;

/** The rules the update and download jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /** Only this package's entry counts, and only when its version is above the installed one. */
    @Test
    public void updateVersionCompare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer server = Screen.startServer(0);
        try {
            OKHttpUtils.getIns().initNetTools(app); // as the home's start does
            // Installed 20260715 is one below the served entry, so that entry is handed on with
            // its package, version and url.
            assertEquals("[com.android.skytv.mobile 20260716 /static/apk/skytv-update.apk]", check(app, 20260715).toString());
            assertEquals(app.getString(R.string.manual_update_downloading), ShadowToast.getTextOfLatestToast());
            // An equal version hands on nothing, so only a strictly higher served version counts.
            assertEquals("[]", check(app, 20260716).toString());
            assertEquals(app.getString(R.string.manual_update_latest), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop();
        }
    }

    /** Runs a manual check with the given version installed; the updates it hands on. */
    private static List<String> check(Application app, int installed) {
        // Sets the version code through Robolectric's package manager shadow, so the app's own
        // package info reports the given version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = installed;
        List<String> found = new ArrayList<>();
        UpdateManager.consumer = update -> {
            UpdateApp u = (UpdateApp) update;
            found.add(u.getPackageName() + " " + u.getVersion() + " " + u.getUrl());
            return Unit.INSTANCE;
        };
        // Runs on the test thread. The main looper is then idled so that anything posted there,
        // such as the toast, has run before the results are read.
        new UpdateCheckTask(false).run();
        shadowOf(Looper.getMainLooper()).idle();
        return found;
    }

    /** The bar shows whole percents of the known length, 0 to 100; an unknown length changes nothing. */
    @Test
    public void downloadProgressPercent() {
        // The activity is built but not set up, so its lifecycle has not run; it only serves as a
        // context and as the holder the current progress is read from.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        ProgressBar bar = new ProgressBar(main, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        ProgressCallback callback = new ProgressCallback(main, bar, new Dialog(main));
        // Each row is bytes done, total, and expected percent. 290/579 is 50.09 and 578/579 is
        // 99.83, so the percent is cut down, not rounded. A total of -1 leaves the previous 100 in
        // place.
        int[][] steps = {{0, 579, 0}, {290, 579, 50}, {578, 579, 99}, {579, 579, 100}, {10, -1, 100}};
        for (int[] step : steps) {
            callback.onProgress(step[0], step[1]);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(step[2], bar.getProgress());
            assertEquals(step[2], MainActivity.getCurrentProcess(main));
        }
    }
}
