/*
 * Plays the third episode of a series from its episode window, at a 960x540 landscape
 * configuration. After choosing the second kind in the left list and waiting for the grid, it
 * opens the first movie, waits for episode 1 to play, and checks the window the series opens on
 * its own before clicking an episode; the session is stopped in finally.
 */
package skygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.GridLayoutManager;

import com.android.skytv.mobile.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.detail.popup.JuJiWindow;
import app.focus.MovieDetailPage;
import support.Screen;

/** The episode window of a series: groups of 40, ten columns, and a chosen episode plays. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GoEpisodeTest {

    @Test
    public void episodeWindowPlaysEpisodeThree() throws Exception {
        GoSession session = new GoSession();
        try {
            // The kind's name is read before the click, since the title shown afterwards must
            // start with it.
            String series = session.main.kindLeftAdapter.kinds.get(1).name;
            GoSession.click(session.main.kindLeftList, 1);
            assertTrue(Screen.settleUntil(20000, () -> session.main.kindText.getText().toString().startsWith(series)
                    && session.main.contentList.getChildCount() > 0));
            MovieDetailPage page = session.openFromGrid(0);
            int count = page.movieDetail.episodeCount;
            assertTrue("a series: " + count, count > 3);
            GoSession.waitPlaying(page);
            assertTrue(page.currentUrl.url.endsWith("/1.m3u8"));

            // a series opens its episode window by itself
            JuJiWindow window = page.episodeWindow;
            assertTrue(window.popupWindow.isShowing());
            // A single group label spanning every episode is expected, with ten columns and one
            // item per episode below it.
            assertEquals(Arrays.asList("1-" + count), window.categoryAdapter.datas);
            assertEquals(10, ((GridLayoutManager) window.downList.getLayoutManager()).getSpanCount());
            assertEquals(count, window.episodeAdapter.getItemCount());

            // Position 2 is the third episode; the click closes the window and the page switches
            // to that episode's address.
            GoSession.click(window.downList, 2);
            assertTrue(!window.popupWindow.isShowing());
            assertTrue(Screen.settleUntil(20000, () -> page.currentUrl != null && page.currentUrl.url.endsWith("/3.m3u8")));
            GoSession.waitPlaying(page);
            assertTrue(page.videoView.uri.toString().endsWith("/3.m3u8"));
            GoSession.assertShown(page.movie.name + " - Episode 3", page.getView(), R.id.movie_details_ctrl_title_v);
        } finally {
            session.stop();
        }
    }
}
