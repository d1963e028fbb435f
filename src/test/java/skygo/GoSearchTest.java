/*
 * Drives the search screen against the test server. Typed letters become a query, each served
 * result contains that query, and the result header colours it. The T9 pad enters a letter by a
 * direction key, and a result opens its detail page. Each @Before builds a fresh GoSession and
 * search screen, but the server runs on across tests and stops once in the @AfterClass method. The
 * reason is that the app keeps the first server address for the JVM.
 */
package skygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.android.skytv.mobile.R;
import com.models.skygo.datas.GoSearchMovie;
import com.rendara.utils.AppAdapter;

import java.util.Locale;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.focus.MovieDetailPage;
import app.focus.SearchResultFragment;
import support.Screen;

/** The go search screen: its key grids, the T9 pad, results with the query highlighted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GoSearchTest {

    private GoSession session;
    private SearchResultFragment search;

    @Before
    public void open() throws Exception {
        session = new GoSession();
        search = openSearch();
    }

    /** The server runs on for the class: the app keeps its first server address for the JVM. */
    @AfterClass
    public static void close() {
        GoScreen.running.stop();
    }

    @Test
    public void typingFindsServedTitlesAndTheT9PadEntersALetter() {
        key("l");
        key("a");
        // The opening screen already lists items, so the "(la)" header prefix is what marks that
        // the search for "la" has been served.
        assertTrue(Screen.settleUntil(20000, () -> search.inputText.getText().toString().startsWith("(la)")
                && search.movieAdapter.itemCount > 0));
        for (GoSearchMovie movie : search.movieAdapter.movies) {
            assertTrue(movie.name, movie.name.toLowerCase(Locale.ROOT).contains("la"));
        }
        Spanned info = (Spanned) search.inputText.getText();
        ForegroundColorSpan[] spans = info.getSpans(0, info.length(), ForegroundColorSpan.class);
        // Exactly one coloured span, covering the query "la" inside the header.
        assertEquals(1, spans.length);
        assertEquals("la", info.subSequence(info.getSpanStart(spans[0]), info.getSpanEnd(spans[0])).toString());

        // the T9 pad: "jkl" opens it, up takes its third letter
        search.t9Tab.performClick();
        key("jkl");
        // Clicking "jkl" opens a popup window; its up key shows "l", the group's third letter.
        View pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(search.t9Popup.popupWindow.isShowing());
        assertEquals("l", GoSession.text(pad, R.id.t9_up_v));
        // a TV is not in touch mode: the pad's window gives the pad focus
        Screen.settle(300);
        pad.requestFocus();
        Screen.press(session.go, "DPAD_UP");
        assertEquals("l", search.inputView.getText().toString());
        // Entering a letter closes the pad and starts a search for "l".
        assertTrue(Screen.settleUntil(20000, () -> !search.t9Popup.popupWindow.isShowing()
                && search.inputText.getText().toString().startsWith("(l)")));

        String first = search.movieAdapter.movies.get(0).name;
        GoSession.click(search.movieList, 0);
        MovieDetailPage page = (MovieDetailPage) session.top();
        assertTrue(Screen.settleUntil(20000, () -> page.movieDetail != null));
        // The detail title starts with the clicked result's name, followed by " (".
        assertTrue(GoSession.text(page.getView(), R.id.movie_details_title_v).startsWith(first + " ("));
    }

    @Test
    public void aWordWithNoHitsShowsNoneAndTheNextWordItsHits() {
        key("z");
        key("q");
        // A query with no hits gives exactly the header "(zq) search results: 0", and the grid
        // stays empty.
        assertTrue(Screen.settleUntil(20000, () -> "(zq) search results: 0".equals(search.inputText.getText().toString())));
        assertEquals(0, search.movieAdapter.itemCount);
        key("del");
        // Two deletes clear "zq", so the next search is for "la" alone.
        key("del");
        key("l");
        key("a");
        assertTrue(Screen.settleUntil(20000, () -> search.inputText.getText().toString().startsWith("(la)") && search.movieAdapter.itemCount > 0));
    }

    private SearchResultFragment openSearch() {
        session.go.findViewById(R.id.search_v).performClick();
        SearchResultFragment fragment = (SearchResultFragment) session.top();
        assertTrue(Screen.settleUntil(20000, () -> fragment.movieAdapter != null && fragment.movieAdapter.itemCount > 0));
        return fragment;
    }

    /** Clicks the key with this label on the key grid. */
    private void key(String label) {
        int position = java.util.Arrays.asList(search.keyAdapter.keys).indexOf(label);
        GoSession.click(search.keyList, position);
    }
}
