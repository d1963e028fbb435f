/*
 * Sends message 55 to the home's handler with a bundle naming a file on the stub server, then
 * finds the dialog that holds the progress bar and waits for it to close. The bar must end at 100
 * of 100. The file saved in the app's "Sky Go" folder must equal the served APK byte for byte.
 */
package update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ProgressBar;

import com.android.skytv.mobile.R;
import com.renbevia.MainActivity;
import com.rendara.utils.Utils;
import com.utils.AppMain;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import support.Screen;

/** Message 55 downloads the url with the progress dialog into the "Sky Go" folder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class DownloadVodTest {

    @Test
    public void downloadVodSavesTheFileWithProgress() throws Exception {
        StubServer server = Screen.startServer(0);
        try {
            MainActivity activity = Home.start();
            Bundle bundle = new Bundle();
            bundle.putString("download_vod_url", server.baseUrl() + "/static/apk/skytv-update.apk");
            Utils.sendMsg(MainActivity.getHandler(activity), bundle, 55);
            // Runs the queued message so the progress dialog is already showing when the dialogs
            // are searched.
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // If more than one shown dialog contains the bar, the last one found is kept.
                if (d.findViewById(R.id.pb) != null) dialog = d;
            }
            ProgressBar bar = dialog.findViewById(R.id.pb);
            assertEquals(100, bar.getMax());

            // An effectively final copy is needed for the lambda below, since dialog is reassigned
            // inside the loop.
            Dialog progress = dialog;
            assertTrue("download ends", Screen.settleUntil(15000, () -> !progress.isShowing()));
            assertEquals(100, bar.getProgress());
            File file = new File(AppMain.getPath(activity, "Sky Go"), "skytv-update.apk");
            assertArrayEquals(Home.data("static/apk/skytv-update.apk"), Files.readAllBytes(file.toPath()));
        } finally {
            server.stop();
        }
    }
}
