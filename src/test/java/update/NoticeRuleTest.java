package update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.renbevia.MainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.StubServer;
import support.Screen;

/** The notice row's rules: a negative duration keeps it, an empty text or a zero duration hides it at once. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class NoticeRuleTest {

    @Test
    public void noticeDurationRules() throws Exception {
        // A notice that stays scrolls for ever: frames must not move the clock on by themselves.
        ShadowChoreographer.setPaused(true);
        StubServer server = Screen.startServer(0);
        try {
            MainActivity activity = Home.start();
            MainActivity.ActListener listener = MainActivity.getOnActListener(activity);
            View row = MainActivity.getMainScrollRootV(activity);

            listener.onInfo("kept", -1);
            idle(60000);
            assertEquals(View.VISIBLE, row.getVisibility());
            listener.onInfo("", 5000);
            idle(100);
            assertEquals(View.GONE, row.getVisibility());

            listener.onInfo("shown", 5000);
            idle(100);
            assertEquals(View.VISIBLE, row.getVisibility());
            listener.onInfo("shown", 0);
            idle(100);
            assertEquals(View.GONE, row.getVisibility());
        } finally {
            server.stop();
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
