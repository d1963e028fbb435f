/*
 * Checks the paging of the favourites list: twelve favourites are added directly through
 * MovieRepository, the list is opened from the go screen, and flings move between its two pages of
 * ten. Each test runs on a new GoSession that is stopped after it.
 */
package skygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.skytv.mobile.R;
import com.models.skygo.datas.GoVODMovie;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.db.MovieRepository;
import app.focus.FavHistoryFragment;
import app.focus.MovieDetailPage;
import support.Screen;

/** The favourites list shows pages of ten, newest first, paged by flings. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GoFavPagingTest {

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
    public void pagesOfTenNewestFirst() {
        for (int i = 0; i < 12; i++) {
            GoVODMovie movie = new GoVODMovie();
            // mid and id both take 1000 + i, so the twelve are distinct entries, Fav 0 to Fav 11.
            movie.mid = movie.id = 1000 + i;
            movie.name = "Fav " + i;
            MovieRepository.getInstance().addFavorite(movie);
        }
        FavHistoryFragment favs = openFavourites();
        assertEquals("Favorites (12)", favs.kindText.getText().toString());
        // Twelve at ten a page gives two pages; the first holds Fav 9 down to Fav 0.
        assertEquals("1/2", favs.pageText.getText().toString());
        assertEquals("Fav 9", favs.movieAdapter.datas.get(0).name);
        assertEquals("Fav 0", favs.movieAdapter.datas.get(9).name);

        // a fling up on the grid shows the next page, down the one before; the ends give a tip
        favs.flingListener.onFlingDown();
        assertTrue(Screen.settleUntil(10000, () -> "2/2".equals(favs.pageText.getText().toString())));
        // The second page holds the remaining two (12 - 10), Fav 11 first.
        assertEquals(2, favs.movieAdapter.count);
        assertEquals("Fav 11", favs.movieAdapter.datas.get(0).name);
        assertEquals("Fav 10", favs.movieAdapter.datas.get(1).name);
        favs.flingListener.onFlingDown();
        // A fling past the last page only shows the tip, so the next fling up still goes from page
        // 2 to page 1.
        assertTrue(Screen.settleUntil(5000, () -> "Already the last page".equals(GoScreen.toast())));
        favs.flingListener.onFlingUp();
        assertTrue(Screen.settleUntil(10000, () -> "1/2".equals(favs.pageText.getText().toString())));
        assertEquals("Fav 9", favs.movieAdapter.datas.get(0).name);
    }

    private FavHistoryFragment openFavourites() {
        Screen.settle(1000);
        session.go.findViewById(R.id.fav_v).performClick();
        FavHistoryFragment favs = (FavHistoryFragment) session.top();
        assertTrue(Screen.settleUntil(10000, () -> favs.kindText.getText().length() > 0));
        return favs;
    }
}
