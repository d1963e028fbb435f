/*
 * Opens the live screen from the home's live button and comes back with Back, using HomeSession
 * for sign-in, screen start and result delivery.
 */
package casts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.android.skytv.mobile.R;
import com.renbevia.live.LiveAct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import support.Screen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class LiveScreenTest {
    private HomeSession session;

    @After
    public void stopServer() {
        if (session != null) session.server.stop();
    }

    @Test
    public void liveButtonOpensLiveAndBackFocusesItAgain() throws Exception {
        session = new HomeSession();
        View live = session.main.findViewById(R.id.home_live_v);
        // From focus on the first top kind, one step down lands on the live button.
        Screen.press(session.main, "DPAD_DOWN");
        assertTrue(live.isFocused());
        Screen.press(session.main, "DPAD_CENTER");
        ActivityController<LiveAct> screen = session.opened(LiveAct.class);
        // Code 19 gives the screen its first focus.
        assertTrue(screen.get().findViewById(R.id.channelLayout).isFocused());

        // After Back and the returned result, the home must give focus back to the live button and
        // show no extra window.
        session.back(screen);
        assertTrue(live.isFocused());
        assertEquals(1, Screen.windows(session.main).size());
    }
}
