/*
 * Types 1818 on the home to open the select dialog, then checks both of its choices. One step down
 * starts the other VOD screen, and the entry already focused starts the other live screen.
 */
package casts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import com.models.crvod.newvod.MainActivity;
import com.renbevia.crlive.CRLiveAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import support.Screen;

/** The select dialog (typed 1818) opens the other version's VOD and live screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class OtherVodScreenTest {
    private HomeSession session;

    @After
    public void stopServer() {
        if (session != null) session.server.stop();
    }

    @Test
    public void selectDialogOpensTheOtherVodWhoseOverlayHidesAndBackReturns() throws Exception {
        session = new HomeSession();
        Screen.press(session.main, "1", "8", "1", "8");
        // The two windows are the home and the select dialog.
        assertEquals(2, Screen.windows(session.main).size());
        Screen.press(session.main, "DPAD_DOWN", "DPAD_CENTER");
        // This MainActivity is the one imported from the other VOD package, not the home's.
        ActivityController<MainActivity> screen = session.opened(MainActivity.class);
        View overlay = MainActivity.getOverlayView(screen.get());
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Code 5 hides the start overlay after its 2 s and drops the pending task.
        Screen.settle(2200);
        assertEquals(View.GONE, overlay.getVisibility());
        assertNull(screen.get().pendingOverlay);
        // Code 6 on Back.
        session.back(screen);
        // Back must also leave no dialog over the home.
        assertEquals(1, Screen.windows(session.main).size());

        Screen.press(session.main, "1", "8", "1", "8", "DPAD_CENTER");
        // Only the started screen is checked: opened asserts request code 0 and the expected
        // class.
        session.opened(CRLiveAct.class);
    }
}
