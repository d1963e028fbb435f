/*
 * Uses a signed-in home to check the top kind row and the five poster slots, and the VOD screen
 * they open. The first test reads the served kinds and checks the slots against VodCache for the
 * first kind. It then closes the window over the home, presses DPAD_RIGHT and waits for
 * VodHelper's movieList to hold the next kind's five movies before checking again. The second test
 * focuses and clicks the second kind, builds the VOD screen from the started intent and checks its
 * kinds and preselection. Clicking the third slot must then send the movie VodCache holds at index
 * 2.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.skytv.mobile.R;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.renbevia.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import adapter.HomeTopRvAdapter;
import adapters.KindAdapter;
import app.vod.VodCache;
import app.vod.ui2.VodMainFragment;
import support.Screen;
import vod.VodHelper;

/** The home's top kinds and poster slots, and the VOD screen they open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HomeVodTest {
    private SignedInHome session;

    @After
    public void stopServer() {
        if (session != null) session.stop();
    }

    @Test
    public void showsServedKindsAndPostersThatFollowTheSelectedKind() throws Exception {
        session = new SignedInHome();
        MainActivity home = session.home();
        // top exposes kindList, recyclerView, selectIndex and itemCount, which both tests read
        // directly.
        HomeTopRvAdapter top = MainActivity.getHomeTopRvAdapter(home);
        // The kinds the stand-in serves (catalogue.json, in English as the device language is).
        List<String> names = new ArrayList<>();
        for (VODKind kind : top.kindList) names.add(kind.getName());
        assertEquals(Arrays.asList("Movies", "Series", "Variety", "Anime", "Netflix", "Cantonese"), names);
        assertPostersOf(home, top.kindList.get(0));
        // Kept to prove below that the slots changed after the kind moved.
        List<String> first = titles(home);

        // The user closes the exit window (Cancel of the update offer backs out of the home); the focus is on the
        // first kind, and the remote moves it right along the kinds.
        Screen.topWindow(home).findViewById(R.id.cancel).performClick();
        Screen.settle(300);
        View focused = Screen.topWindow(home).findFocus();
        // Focus must sit on a row of the kind list, the parent of the focused view, before the
        // remote is pressed.
        assertEquals(top.recyclerView, focused.getParent());
        int from = top.recyclerView.getChildAdapterPosition(focused);
        // selectIndex follows focus, so it must equal the focused row's adapter position.
        assertEquals(from, top.selectIndex);
        Screen.press(home, "DPAD_RIGHT");
        assertEquals(from + 1, top.selectIndex);
        VODKind next = top.kindList.get(from + 1);
        // movieList refills asynchronously. Requiring the first movie's kid to match the next kind
        // keeps the previous kind's five movies from passing.
        assertTrue(Screen.settleUntil(20000, () -> VodHelper.getInstance().movieList.size() == 5 && VodHelper.getInstance().movieList.get(0).getKid() == next.getKid()));
        // Gives the home time to draw the slots after the list arrives.
        Screen.settle(300);
        assertNotEquals(first, titles(home));
        assertPostersOf(home, next);
    }

    @Test
    public void kindAndPosterClicksOpenTheVodScreen() throws Exception {
        session = new SignedInHome();
        MainActivity home = session.home();
        HomeTopRvAdapter top = MainActivity.getHomeTopRvAdapter(home);
        // Focus moves to the second kind, as DPAD_RIGHT does along the list.
        top.recyclerView.getLayoutManager().findViewByPosition(1).requestFocus();
        Screen.settle(300);
        VODKind second = top.kindList.get(1);
        // Same wait as in the first test, so the slots hold the second kind's movies before any
        // click.
        assertTrue(Screen.settleUntil(20000, () -> VodHelper.getInstance().movieList.size() == 5 && VodHelper.getInstance().movieList.get(0).getKid() == second.getKid()));

        // The click opens the VOD screen for the focused kind.
        top.recyclerView.getLayoutManager().findViewByPosition(1).performClick();
        Intent kindIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(com.models.vod.newvod.MainActivity.class.getName(), kindIntent.getComponent().getClassName());
        // The kind travels as a parcelable extra under load_datas; the comparison uses VODKind's
        // equals.
        VODKind kind = kindIntent.getParcelableExtra(home.getString(R.string.load_datas));
        assertEquals(second, kind);

        // The VOD screen lists the home's kinds and preselects the one clicked.
        com.models.vod.newvod.MainActivity vod = Robolectric.buildActivity(com.models.vod.newvod.MainActivity.class, kindIntent).setup().get();
        VodMainFragment browse = (VodMainFragment) vod.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        // The fragment creates its kind adapter asynchronously, so both the adapter and its item
        // count are polled.
        assertTrue(Screen.settleUntil(20000, () -> browse.kindAdapter != null && browse.kindAdapter.itemCount > 0));
        KindAdapter kinds = browse.kindAdapter;
        assertEquals(top.kindList, kinds.items);
        assertTrue(Screen.settleUntil(20000, () -> browse.currentKind != null));
        // The preselected kind is one whose parent id is the clicked kind's kid.
        assertEquals(kind.getKid(), browse.currentKind.getPid());

        // Slot index 2, matching the VodCache lookup and titleOf below.
        home.findViewById(R.id.home_movies2_root_v).performClick();
        Intent movieIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(com.models.vod.newvod.MainActivity.class.getName(), movieIntent.getComponent().getClassName());
        VODMovie movie = movieIntent.getParcelableExtra(home.getString(R.string.load_datas));
        // VodCache is keyed by the home's pid, the kind's kid and the slot index.
        VODMovie slot = VodCache.getInstance().findMovieAt(VodHelper.HOME_PID, kind.getKid(), 2);
        assertEquals(slot.getMid(), movie.getMid());
        assertEquals(titleOf(home, 2), movie.getTitle());
    }

    /** Five slots show, in order, the titles of the movies stored for the kind under the home's pid. */
    static void assertPostersOf(MainActivity home, VODKind kind) {
        // The home has exactly five slots; each must match the cached movie at the same index.
        for (int i = 0; i < 5; i++) {
            VODMovie movie = VodCache.getInstance().findMovieAt(VodHelper.HOME_PID, kind.getKid(), i);
            assertNotNull(movie);
            assertEquals(movie.getTitle(), titleOf(home, i));
            assertEquals(View.VISIBLE, MainActivity.getMovieTextViews(home)[i].getVisibility());
            // Only a non-null drawable is required, since a slot may still show its default.
            assertNotNull(MainActivity.getMovieImgViews(home)[i].getDrawable());
        }
    }

    static String titleOf(MainActivity home, int slot) {
        return MainActivity.getMovieTextViews(home)[slot].getText().toString();
    }

    /**
     * Slot titles in slot order, compared before and after the kind changes.
     */
    static List<String> titles(MainActivity home) {
        List<String> titles = new ArrayList<>();
        for (TextView text : MainActivity.getMovieTextViews(home)) titles.add(text.getText().toString());
        return titles;
    }
}
