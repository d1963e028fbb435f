/*
 * Works the favourites and history screen that the go screen's favourites button opens. The first
 * test favourites a movie from the grid, finds it in the favourites list, clears the history
 * through the right-hand list, then opens the favourite again, unmarks it and checks the reopened
 * list is empty. The second checks that DPAD_RIGHT from the kinds lands on Clear all. Each test
 * gets a new GoSession, and the server is stopped once after the class.
 */
package skygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.android.skytv.mobile.R;
import com.models.skygo.datas.GoVODMovie;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.db.MovieRepository;
import app.focus.FavHistoryFragment;
import app.focus.MovieDetailPage;
import support.Screen;

/** Favourites and history, reached from the go screen's favourites button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GoFavHistoryTest {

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
    public void favouriteShowsThenDeleteAndClearWork() {
        GoVODMovie movie = session.main.contentAdapter.movies.get(0);
        MovieDetailPage page = session.openFromGrid(0);
        // its play address came, so it is in the history as well
        assertTrue(Screen.settleUntil(20000, () -> page.currentUrl != null));
        page.favButton.performClick();
        GoSession.assertShown("Unfavourite", page.getView(), R.id.movie_details_fav_v);
        // Back leaves the detail for the go screen, where the favourites button is.
        session.go.onBackPressed();

        FavHistoryFragment favs = openFavourites();
        assertEquals("Favorites (1)", favs.kindText.getText().toString());
        assertEquals(movie.name, favs.movieAdapter.datas.get(0).name);

        // clear all empties the history
        GoSession.click(favs.kindLeftList, 1);
        assertTrue(Screen.settleUntil(10000, () -> "History (1)".equals(favs.kindText.getText().toString())));
        GoSession.click(favs.kindRightList, 0);
        assertTrue(Screen.settleUntil(10000, () -> "History (0)".equals(favs.kindText.getText().toString())));
        // The adapter's count drops to zero along with the title.
        assertEquals(0, favs.movieAdapter.count);

        // delete: the favourite opened from the list and unmarked is gone when the list opens again
        GoSession.click(favs.kindLeftList, 0);
        assertTrue(Screen.settleUntil(10000, () -> favs.movieAdapter.count == 1));
        // Opening the favourite from the list puts a new detail page on top.
        GoSession.click(favs.contentList, 0);
        MovieDetailPage again = (MovieDetailPage) session.top();
        assertTrue(Screen.settleUntil(20000, () -> again.movieDetail != null));
        GoSession.assertShown("Unfavourite", again.getView(), R.id.movie_details_fav_v);
        again.favButton.performClick();
        // The first back leaves the detail and, after a second of settling, the second leaves the
        // favourites list, so the list is built afresh when reopened.
        session.go.onBackPressed();
        Screen.settle(1000);
        session.go.onBackPressed();
        FavHistoryFragment reopened = openFavourites();
        assertEquals("Favorites (0)", reopened.kindText.getText().toString());
    }

    @Test
    public void rightFromTheKindsFocusesClearAllOnTheRight() {
        FavHistoryFragment favs = openFavourites();
        // Focus starts on the first kind, Favorites.
        favs.kindLeftList.findViewHolderForAdapterPosition(0).itemView.requestFocus();
        Screen.press(session.go, "DPAD_RIGHT");
        View focused = session.go.getWindow().getDecorView().findFocus();
        // The focused view must be an item of the right-hand list whose text is Clear all.
        assertEquals(favs.kindRightList, focused.getParent());
        assertEquals("Clear all", ((TextView) focused.findViewById(R.id.kind_item_text)).getText().toString());
        Screen.press(session.go, "DPAD_CENTER");
        // Clear all on the favourites kind leaves its count at zero.
        assertTrue(Screen.settleUntil(10000, () -> "Favorites (0)".equals(favs.kindText.getText().toString())));
    }

    private FavHistoryFragment openFavourites() {
        // Settles for a second before pressing the favourites button, then waits until the kind
        // title has text, which marks the fragment as loaded.
        Screen.settle(1000);
        session.go.findViewById(R.id.fav_v).performClick();
        FavHistoryFragment favs = (FavHistoryFragment) session.top();
        assertTrue(Screen.settleUntil(10000, () -> favs.kindText.getText().length() > 0));
        return favs;
    }
}
