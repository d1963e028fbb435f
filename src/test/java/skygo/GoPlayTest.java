/*
 * Opens movies from the go screen's grid and checks the detail page: the served and translated
 * texts, playback and its saved position, and what each back press does. Time runs on the main
 * looper's clock, so playing 45 seconds means idling the looper, and the saved position is read
 * from MovieRepository after the page is left. Each test gets a new GoSession, and the server
 * stays up until the class ends.
 */
package skygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.android.skytv.mobile.R;
import com.googletranslationer.db.datas.TranslationEntry;
import com.models.skygo.datas.GoVODMovie;
import com.models.skygo.datas.GoVODMovieUrl;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.db.MovieRepository;
import app.focus.MainFragment;
import app.focus.MovieDetailPage;
import app.translation.TranslationStore;
import langutil.ContextHelper;
import support.Screen;

/** A movie of the go screen's grid: its served detail, playback, and where playback resumes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GoPlayTest {

    private GoSession session;

    @Before
    public void open() throws Exception {
        session = new GoSession();
    }

    /** The server runs on for the class: the app keeps its first server address for the JVM. */
    @AfterClass
    public static void close() {
        GoScreen.running.stop();
    }

    @Test
    public void detailShowsAndPlaysFromTheSavedPosition() {
        GoVODMovie movie = session.main.contentAdapter.movies.get(0);
        MovieDetailPage page = session.openFromGrid(0);
        GoSession.assertShown(movie.name + " (" + movie.year + ")", page.getView(), R.id.movie_details_title_v);
        // the synopsis comes through the translation service
        assertTrue(GoSession.text(page.getView(), R.id.movie_details_jj_v).equalsIgnoreCase("Plot: " + movie.content));
        GoSession.waitPlaying(page);
        // Nothing is saved yet, so the first play starts at 0.
        assertEquals(0, page.currentUrl.position);
        // A length above one minute leaves room for the 45 seconds played below.
        assertTrue("the served length", page.duration > 60000);

        playFor(45);
        session.go.onBackPressed();
        Screen.settle(500);
        assertTrue(session.top() instanceof MainFragment);
        // The position is saved when the page is left; the range of 45000 to 50000 ms allows for
        // the settling steps on top of the 45 s played.
        int saved = savedPosition(page.currentUrl);
        assertTrue("saved on leaving: " + saved, saved >= 45000 && saved < 50000);

        MovieDetailPage again = session.openFromGrid(0);
        GoSession.waitPlaying(again);
        // Opening the same movie again starts from the saved row's position.
        assertEquals(saved, again.currentUrl.position);
        assertTrue(again.videoView.getCurrentPosition() >= saved);
    }

    /** Texts whose translation is already stored show it, as those the service translates do. */
    @Test
    public void detailShowsStoredTranslations() {
        GoVODMovie movie = session.main.contentAdapter.movies.get(1);
        // Entries are stored under the screen's target language, so the page finds them for the
        // name, director and synopsis.
        String lang = ContextHelper.getDstLang(session.go);
        List<TranslationEntry> stored = Arrays.asList(new TranslationEntry(null, movie.name, "Stored title", lang),
                new TranslationEntry(null, movie.director, "Stored director", lang), new TranslationEntry(null, movie.content, "Stored plot", lang));
        stored.forEach(TranslationStore.getInstance()::saveEntry);
        try {
            View view = session.openFromGrid(1).getView();
            GoSession.assertShown("Stored title (" + movie.year + ")", view, R.id.movie_details_title_v);
            GoSession.assertShown("Director: Stored director", view, R.id.movie_details_dy_v);
            GoSession.assertShown("Plot: Stored plot", view, R.id.movie_details_jj_v);
        } finally {
            // the store outlives the test; the other tests see the served texts
            TranslationStore.getInstance().database.daoSession.getTranslationEntryDao().deleteInTx(stored);
        }
    }

    @Test
    public void backHidesTheControlsThenLeavesFullScreenThenTheDetail() {
        // the synopsis clicked before the detail came opens empty, and back closes it
        GoSession.click(session.main.contentList, 0);
        session.go.getSupportFragmentManager().executePendingTransactions();
        MovieDetailPage page = (MovieDetailPage) session.top();
        assertNull(page.movieDetail);
        page.introText.performClick();
        Screen.settle(300);
        // BACK closes the synopsis popup, leaving only the activity's own window.
        Screen.press(session.go, "BACK");
        assertEquals(1, Screen.windows(session.go).size());
        assertTrue(Screen.settleUntil(20000, () -> page.movieDetail != null));
        GoSession.waitPlaying(page);
        // Clicking the video enters full screen with the controls shown.
        page.getView().findViewById(R.id.movie_details_video_parent_V).performClick();
        Screen.settle(500);
        assertTrue(page.isFullscreen && page.ctrlRoot.isShown());
        // Back then goes one step at a time: controls hidden, then out of full screen on the same
        // page, then back to the grid.
        session.go.onBackPressed();
        Screen.settle(500);
        assertTrue(page.isFullscreen && !page.ctrlRoot.isShown());
        // left on the video shows the controls, as right does, and leaves the details behind it unfocused
        Screen.press(session.go, "DPAD_LEFT");
        assertTrue(page.ctrlRoot.isShown());
        // Walks up from the focused view through its parents, none of which may be the details
        // root.
        for (View v = session.go.getCurrentFocus(); v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            assertNotSame(page.detailsRoot, v);
        }
        session.go.onBackPressed();
        Screen.settle(500);
        assertTrue(page.isFullscreen && !page.ctrlRoot.isShown());
        session.go.onBackPressed();
        Screen.settle(500);
        assertFalse(page.isFullscreen);
        assertSame(page, session.top());
        session.go.onBackPressed();
        Screen.settle(500);
        assertTrue(session.top() instanceof MainFragment);
    }

    /** Lets the given seconds of playback pass on the main looper's clock. */
    private static void playFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static int savedPosition(GoVODMovieUrl url) {
        // The stored copy of this address holds the saved position; -1 when none is stored makes
        // the caller's range check fail.
        GoVODMovieUrl saved = MovieRepository.getInstance().findExistingUrl(url);
        return saved == null ? -1 : saved.position;
    }
}
