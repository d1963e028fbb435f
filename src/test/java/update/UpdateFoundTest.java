/*
 * Signs in, then waits for the update dialog to open. Checks the dialog's tip text and that its
 * downloaded file equals the served APK byte for byte. Clicking install must start an activity
 * with ACTION_VIEW, the APK MIME type, and a content URI from the app's file provider authority.
 */
package update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import app.pay.dialog.DownloadUpdateDialog;

import com.android.skytv.mobile.R;
import com.renbevia.MainActivity;

import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import support.Screen;

/** After sign-in the update check finds the stand-in's newer version, downloads it and offers to install it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class UpdateFoundTest {

    @Test
    public void newerVersionIsDownloadedAndOffered() throws Exception {
        StubServer server = Screen.startServer(0);
        try {
            MainActivity activity = Home.start();
            Home.signIn(activity, 30);
            // Allows thirty seconds after sign-in for the check and the download to finish and the
            // dialog to show.
            assertTrue("update dialog", Screen.settleUntil(30000, () -> updateDialog() != null));
            DownloadUpdateDialog dialog = updateDialog();
            assertEquals(activity.getString(R.string.home_update_tips),
                    ((TextView) dialog.findViewById(R.id.download_update_tips)).getText().toString());
            // The file the dialog holds must exist before its bytes are compared with the served
            // APK.
            assertTrue(dialog.downloadFile.isFile());
            assertArrayEquals(Home.data("static/apk/skytv-update.apk"), Files.readAllBytes(dialog.downloadFile.toPath()));

            dialog.findViewById(R.id.download_update_install).performClick();
            // Takes the next queued activity start from Robolectric's application shadow; null
            // means the click started nothing.
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("com.android.skytv.mobile.fileprovider", install.getData().getAuthority());
            assertEquals("application/vnd.android.package-archive", install.getType());
        } finally {
            server.stop();
        }
    }

    /**
     * Returns the first showing DownloadUpdateDialog among the shown dialogs, or null;
     * UpdateNoneTest uses it too.
     */
    static DownloadUpdateDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof DownloadUpdateDialog && d.isShowing()) return (DownloadUpdateDialog) d;
        }
        return null;
    }
}
