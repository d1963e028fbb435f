/*
 * Checks that the detail page stores the playing position in the movie database every 30 s and on
 * leaving, but not while paused. GoSession opens the grid's second movie signed in, and
 * waitPlaying gets it playing. playFor advances the main looper's clock so the timed saves fire,
 * and savedPosition reads the stored url entry back.
 */
package skygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.skytv.mobile.R;
import com.models.skygo.datas.GoVODMovie;
import com.models.skygo.datas.GoVODMovieUrl;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.db.MovieRepository;
import app.focus.MainFragment;
import app.focus.MovieDetailPage;
import support.Screen;

/** The detail page saves the playing episode's position every 30 s while it plays, and on leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GoProgressTest {

    private GoSession session;

    @Before
    public void open() throws Exception {
        session = new GoSession();
    }

    @After
    public void close() {
        session.stop();
    }

    @Test
    public void progressIsSavedEveryThirtySecondsWhilePlayingAndOnLeaving() {
        MovieDetailPage page = session.openFromGrid(1);
        GoSession.waitPlaying(page);
        GoVODMovieUrl url = page.currentUrl;

        playFor(31);
        int first = savedPosition(url);
        // After 31 s one 30 s tick has fired; the window of 29000 to 31000 ms leaves slack around
        // that tick.
        assertTrue("saved after 30 s: " + first, first >= 29000 && first <= 31000);

        playFor(4);
        page.playButton.performClick();
        // The play button toggles playback, so this click pauses it; paused is what the save on
        // leaving must store.
        assertTrue(!page.videoView.isPlaying());
        int paused = page.videoView.getCurrentPosition();
        playFor(60);
        // Sixty paused seconds span two ticks, yet the stored value is still the first save.
        assertEquals("no saves while paused", first, savedPosition(url));

        session.go.onBackPressed();
        Screen.settle(500);
        assertEquals(paused, savedPosition(url));
    }

    /** Lets the given seconds of playback pass on the main looper's clock. */
    private static void playFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static int savedPosition(GoVODMovieUrl url) {
        GoVODMovieUrl saved = MovieRepository.getInstance().findExistingUrl(url);
        // -1 means no stored entry, which lies outside the first assertion's range.
        return saved == null ? -1 : saved.position;
    }
}
