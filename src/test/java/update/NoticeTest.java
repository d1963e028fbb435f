/*
 * Reads the notice's duration from the data folder's accounts.json, signs in, and follows the
 * bottom row. The row is hidden before sign-in and visible after it. Its marquee draws differently
 * one second later and is not blank. The row is still visible 300 ms before the duration ends and
 * gone 300 ms after. Time moves only by idling the main looper, which also moves
 * SystemClock.uptimeMillis, so the deadline is reckoned on that clock.
 */
package update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renbevia.MainActivity;
import com.views.MarqueeView;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import stubserver.StubServer;
import support.Screen;

/** The notice the sign-in brings scrolls in the row at the bottom and the row hides after the notice's duration. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class NoticeTest {

    @Test
    public void noticeScrollsAndHidesAfterItsDuration() throws Exception {
        JsonObject notice = JsonParser.parseString(new String(Home.data("accounts.json"), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("notice");
        long duration = notice.get("duration").getAsLong();
        // Frames come one a frame delay apart as on a device; else each frame moves the clock on inside one idle.
        ShadowChoreographer.setPaused(true);
        StubServer server = Screen.startServer(0);
        try {
            MainActivity activity = Home.start();
            View row = MainActivity.getMainScrollRootV(activity);
            assertEquals(View.GONE, row.getVisibility());
            Home.signIn(activity, 30);
            assertTrue("notice shown", Screen.settleUntil(30000, () -> row.getVisibility() == View.VISIBLE));
            // This is taken once the row is seen, which can lag the moment it turned visible by
            // one polling step; the 300 ms margins on both sides absorb that.
            long shownAt = SystemClock.uptimeMillis();

            MarqueeView marquee = MainActivity.getScrollV(activity);
            Bitmap first = draw(marquee);
            idle(1000);
            Bitmap later = draw(marquee);
            assertFalse("the text moves", first.sameAs(later));
            // A plain View drawn at the marquee's size gives a blank bitmap of equal dimensions,
            // which sameAs needs in order to compare the pixels at all.
            assertFalse("the text shows", later.sameAs(draw(new View(activity), marquee)));

            // Idles up to 300 ms before the deadline. For example, with shownAt 5000, a duration
            // of 10000 and the clock at 6100 here, it idles 8600 ms, reaching 14700.
            idle(shownAt + duration - 300 - SystemClock.uptimeMillis());
            assertEquals(View.VISIBLE, row.getVisibility());
            // 600 ms more puts the clock 300 ms past the deadline.
            idle(600);
            assertEquals(View.GONE, row.getVisibility());
        } finally {
            server.stop();
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Bitmap draw(View view) {
        return draw(view, view);
    }

    /** Draws view on a bitmap of the size of sized. */
    private static Bitmap draw(View view, View sized) {
        Bitmap bitmap = Bitmap.createBitmap(sized.getWidth(), sized.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
