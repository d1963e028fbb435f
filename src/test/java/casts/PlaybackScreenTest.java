/*
 * Opens the playback screen from the home and checks its date bar. It must hold seven day children
 * with today last, selected and focused. After another day is focused and the screen is hidden and
 * shown again, it must return to today.
 */
package casts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.android.skytv.mobile.R;
import com.renbevia.playback.DateBar;
import com.renbevia.playback.PlaybackAct;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import support.Screen;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class PlaybackScreenTest {
    private HomeSession session;

    @After
    public void stopServer() {
        if (session != null) session.server.stop();
    }

    @Test
    public void playbackButtonOpensTheWeekOnTodayAndBackFocusesItAgain() throws Exception {
        session = new HomeSession();
        View playback = session.main.findViewById(R.id.home_playback_v);
        // Down to the live button, then two steps right to the playback button.
        Screen.press(session.main, "DPAD_DOWN", "DPAD_RIGHT", "DPAD_RIGHT");
        assertTrue(playback.isFocused());
        Screen.press(session.main, "DPAD_CENTER");
        ActivityController<PlaybackAct> screen = session.opened(PlaybackAct.class);
        DateBar bar = PlaybackAct.getDateBar(screen.get());
        // Codes 20 and 21: seven days, today last, selected and focused.
        assertEquals(DateBar.DAYS, bar.getChildCount());
        // The expected label is the month and day without padding, a line break, then the short
        // English weekday.
        String today = new SimpleDateFormat("M-d\nEEE", Locale.ENGLISH).format(new Date());
        assertEquals(today, ((TextView) bar.getChildAt(6)).getText().toString());
        assertTrue(bar.getChildAt(6).isSelected() && bar.getChildAt(6).isFocused());

        // Another day picked, the screen left and shown again: it is back on today.
        Screen.press(screen.get(), "DPAD_LEFT");
        // Left moves focus one day back, to child 5.
        assertTrue(bar.getChildAt(5).isFocused());
        // Runs the lifecycle through stop and restart without finishing, as leaving and reopening
        // the screen does.
        screen.pause().stop().restart().resume();
        Screen.settle(300);
        assertEquals(DateBar.DAYS, bar.getChildCount());
        assertTrue(bar.getChildAt(6).isSelected() && bar.getChildAt(6).isFocused());
        // The day focused before stopping keeps no selection.
        assertFalse(bar.getChildAt(5).isSelected());

        session.back(screen);
        assertTrue(playback.isFocused());
    }
}
