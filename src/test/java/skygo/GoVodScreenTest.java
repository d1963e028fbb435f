/*
 * UI tests of the signed-in go screen against the test server's catalogue. They cover paging by
 * fling and direction keys with toasts at the ends, the page jump dialog, and the filter popup
 * narrowing to an area and re-sorting by score. They also cover an empty kind and the favourites
 * and search buttons. Each test builds its own GoScreen and compares the grid with catalogue(),
 * which reads the type 1 movies from catalogue.json. The server is shared through GoScreen.running
 * and stopped once after the class. Page text reads "page/pages": 110 movies at ten a page give
 * "1/11".
 */
package skygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static skygo.GoScreen.catalogue;
import static skygo.GoScreen.names;
import static skygo.GoScreen.toast;

import android.app.Dialog;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.utils.FragmentStack;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.focus.FavHistoryFragment;
import app.focus.MainFragment;
import app.focus.SearchResultFragment;
import support.Screen;

/** The go screen's jobs once signed in: paging, the page jump, the sort and filter popups, the favourites and search buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GoVodScreenTest {
    private GoScreen s;

    @AfterClass
    public static void stopServer() {
        if (GoScreen.running != null) GoScreen.running.stop();
    }

    @Test
    public void keysAndFlingsPageTheGridWithTipsAtTheEnds() throws Exception {
        s = new GoScreen(true);
        s.showsPage("1/11");
        // A fling up on the first page asks for an earlier page, and the screen answers with the
        // first-page toast.
        s.screen.gestureListener.onFlingUp();
        Screen.settleUntil(3000, () -> "Already the first page".equals(toast()));
        assertEquals("Already the first page", toast());

        // After DPAD_RIGHT, DPAD_DOWN presses turn the pages until 11/11 shows, giving up after 30
        // presses. Each settle lets the next page load before the next press.
        Screen.press(s.go, "DPAD_RIGHT");
        for (int i = 0; i < 30 && !"11/11".equals(s.screen.pageText.getText().toString()); i++) {
            Screen.press(s.go, "DPAD_DOWN");
            Screen.settle(300);
        }
        s.showsPage("11/11");
        // The last page holds catalogue movies 100 to 109, the ten after the first hundred.
        assertEquals(catalogue("", false).subList(100, 110), s.movieNames());
        // Two more downs go past the last page and bring up the last-page toast.
        Screen.press(s.go, "DPAD_DOWN", "DPAD_DOWN");
        Screen.settleUntil(3000, () -> "Already the last page".equals(toast()));
        assertEquals("Already the last page", toast());

        // Up presses go back a page; at most three are tried to reach 10/11.
        for (int i = 0; i < 3 && !"10/11".equals(s.screen.pageText.getText().toString()); i++) {
            Screen.press(s.go, "DPAD_UP");
            Screen.settle(300);
        }
        s.showsPage("10/11");
    }

    @Test
    public void pageJumpShowsPageThree() throws Exception {
        s = new GoScreen(true);
        s.showsPage("1/11");
        s.go.findViewById(R.id.form_feed).performClick();
        Screen.settle(500);
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView pages = dialog.findViewById(R.id.page_rv);
        // Dialog positions count from 0, so position 2 is page 3, holding catalogue entries 20 to
        // 29; choosing a page also closes the dialog.
        pages.findViewHolderForAdapterPosition(2).itemView.performClick();
        s.showsPage("3/11");
        assertEquals(catalogue("", false).subList(20, 30), s.movieNames());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sortAndFilterPopupsNarrowAndReorderTheGrid() throws Exception {
        s = new GoScreen(true);
        s.showsPage("1/11");
        MainFragment screen = s.screen;
        s.go.findViewById(R.id.main_tips_v).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.findViewById(R.id.main_menu_filter).performClick();
        // The filter popup fills its area list after it opens, so the test waits for areas before
        // taking the popup's view.
        Screen.settleUntil(5000, () -> screen.filterPopup != null && screen.filterPopup.areaAdapter.getItemCount() > 0);
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("[Movie, Hot]", names(screen.filterPopup.categoryAdapter.kinds));

        int hongKong = -1;
        // Hong Kong is found by name so the test does not rest on the area order; hongKong stays
        // -1 if it is absent.
        for (GoVODKind area : screen.filterPopup.areaAdapter.kinds) if ("Hong Kong".equals(area.name)) hongKong = screen.filterPopup.areaAdapter.kinds.indexOf(area);
        clickItem(filter, R.id.go_filter_area_rv, hongKong);
        // Hong Kong's 11 movies make two pages, ten and then one, and the kind text shows the
        // count. The grid matches the catalogue's "HK" entries in file order.
        s.showsPage("1/2");
        assertEquals("Movie (11)", screen.kindText.getText().toString());
        assertEquals(catalogue("HK", false).subList(0, 10), s.movieNames());

        // Category row 1 is Hot: it keeps the Hong Kong area and orders its 11 movies by score,
        // highest first, as catalogue(..., true) does.
        clickItem(filter, R.id.vod_filter_category_rv, 1);
        Screen.settleUntil(10000, () -> screen.kindText.getText().toString().contains("Hot"));
        s.showsPage("1/2");
        assertEquals(catalogue("HK", true).subList(0, 10), s.movieNames());
    }

    @Test
    public void aKindWithNoMoviesShowsZeroAndAnEmptyGrid() throws Exception {
        s = new GoScreen(true);
        s.showsPage("1/11");
        MainFragment screen = s.screen;
        int cantonese = -1;
        for (GoVODKind kind : screen.kindLeftAdapter.kinds) if ("Cantonese".equals(kind.name)) cantonese = screen.kindLeftAdapter.kinds.indexOf(kind);
        GoSession.click(screen.kindLeftList, cantonese);
        // A kind with no movies shows "0/0" as its page text, with the count 0 in the kind text.
        s.showsPage("0/0");
        assertEquals("Cantonese (0)", screen.kindText.getText().toString());
        assertTrue(s.movieNames().isEmpty());
    }

    @Test
    public void favouritesAndSearchButtonsOpenTheirScreens() throws Exception {
        s = new GoScreen(true);
        s.showsPage("1/11");
        s.go.findViewById(R.id.fav_v).performClick();
        Screen.settle(500);
        assertTrue(top() instanceof FavHistoryFragment);
        assertTrue(top().isVisible());

        // Back pops the favourites screen, so the main screen is on top again before search is
        // tried.
        s.go.onBackPressed();
        Screen.settle(500);
        assertTrue(top() instanceof MainFragment);
        s.go.findViewById(R.id.search_v).performClick();
        Screen.settle(500);
        assertTrue(top() instanceof SearchResultFragment);
        assertTrue(top().isVisible());
    }

    private static Fragment top() {
        // The same top-of-stack lookup as GoSession.top: index count - 1.
        FragmentStack stack = FragmentStack.getInstance();
        return stack.fragments.get(stack.count - 1);
    }

    private static void clickItem(View popup, int listId, int position) {
        RecyclerView list = popup.findViewById(listId);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }
}
