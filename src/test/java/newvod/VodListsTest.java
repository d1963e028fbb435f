/*
 * Tests search, favourites and history of the VOD screen. Before each test VodDetailSupport.signIn
 * runs, which signs in only on its first call, and both lists are emptied through VodLoader. Each
 * test then opens MainActivity with the extra that picks a fragment and drives that fragment's
 * listeners and adapters directly, without real key dispatch. Expected movie ids come from the
 * catalogue VodDetailSupport reads, so assertions follow the served data. History entries are
 * added one at a time with a settle after each, which keeps them in order of mid.
 */
package newvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.newvod.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.vod.details.MovieDetailFragment;
import app.vod.loader.VodLoader;
import app.vod.ui2.VodHistoryFragment;
import app.vod.ui2.VodSearchFragment;
import support.Screen;

/** Search, favourites and history of the newvod screen against the stand-in VOD server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class VodListsTest {
    private Context context;

    @Before
    public void start() throws Exception {
        VodDetailSupport.signIn();
        // The application context, used for intents, string resources and VodLoader calls.
        context = RuntimeEnvironment.getApplication();
        // The lists start empty: a null movie clears favourites or history.
        VodLoader.getInstance().updateFavHistory(context, null, null, false, true, null);
        VodLoader.getInstance().updateFavHistory(context, null, null, false, false, null);
        // Lets both clearing requests finish before the test reads any list.
        Screen.settle(500);
    }

    private static List<Integer> mids(List<VODMovie> movies) {
        List<Integer> mids = new ArrayList<>();
        // A null list gives an empty id list, not an exception.
        if (movies != null) for (VODMovie movie : movies) mids.add(movie.getMid());
        return mids;
    }

    private static void type(VodSearchFragment search, String letters) {
        for (char letter : letters.toCharArray()) {
            // Finds the key's position on the on-screen keyboard by its label.
            int position = java.util.Arrays.asList(search.keyAdapter.keys).indexOf(String.valueOf(letter));
            RecyclerView.ViewHolder key = search.keyList.findViewHolderForAdapterPosition(position);
            // When the key is not laid out the list itself is passed; the listener still gets the
            // position.
            search.keyListener.onItemClick(key == null ? search.keyList : key.itemView, position);
        }
    }

    /** The history screen the home's history button opens (fragment_Flag 1). */
    private VodHistoryFragment history() {
        Intent intent = new Intent(context, MainActivity.class).putExtra("fragment_Flag", 1);
        VodHistoryFragment f = VodDetailSupport.top(VodDetailSupport.start(intent).get());
        // Waits for the fragment's loaded flag, so lists and labels are filled before assertions.
        assertTrue(Screen.settleUntil(10000, () -> f.loaded));
        return f;
    }

    private static VODMovie movie(int mid) {
        // Builds the movie from the catalogue's id, type and name only; unlike movieIntent, it
        // does not set a play position.
        Map<String, Object> served = VodDetailSupport.CATALOGUE.findMovie(mid);
        VODMovie movie = new VODMovie();
        movie.setMid(mid);
        movie.setKid(((Number) served.get("type_id")).intValue());
        movie.setTitle((String) served.get("name"));
        return movie;
    }

    private void addHistory(int from, int count) {
        for (int mid = from; mid < from + count; mid++) {
            // Adds each movie as a history entry; the settle after each call keeps the order of
            // mids.
            VodLoader.getInstance().updateFavHistory(context, null, movie(mid), true, false, null);
            Screen.settle(300);
        }
    }

    @Test
    public void typedLettersFindServedTitles() {
        VODKind kind = new VODKind();
        kind.setName(context.getString(R.string.kind_search));
        // The same value is set as pid, kid and sort; the fragment is picked by this kind passed
        // as the intent's data.
        kind.setPid(2147483645);
        kind.setKid(2147483645);
        kind.setSort(2147483645);
        Intent intent = new Intent(context, MainActivity.class).putExtra(context.getString(R.string.load_datas), kind);
        VodSearchFragment search = VodDetailSupport.top(VodDetailSupport.start(intent).get());
        // Gives the search fragment time to lay out its keyboard before typing.
        Screen.settle(2000);
        type(search, "HOR");
        List<Integer> expected = new ArrayList<>();
        for (Map<String, Object> movie : VodDetailSupport.CATALOGUE.movies()) {
            // Expected ids match case-insensitively with Locale.ROOT, so "HOR" finds any title
            // containing hor in any case.
            if (((String) movie.get("name")).toLowerCase(Locale.ROOT).contains("hor")) expected.add(((Number) movie.get("vod_id")).intValue());
        }
        assertTrue(Screen.settleUntil(10000, () -> search.inputView.getText().toString().equals("HOR")
                && search.kindText.getText().toString().contains("HOR")));
        List<Integer> found = mids((List<VODMovie>) search.movieAdapter.items);
        assertFalse(found.isEmpty());
        // Containment rather than equality, since the adapter may hold only part of the matches.
        assertTrue(found + " in " + expected, expected.containsAll(found));
        // The label ends with the total match count, for example ": 7" for seven matching titles.
        assertTrue(search.kindText.getText().toString().endsWith(": " + expected.size()));

        // A text no title holds shows no movies.
        type(search, "QQ");
        Screen.settle(3000);
        // Typing appends to the earlier text, so the input now reads HORQQ.
        assertEquals("HORQQ", search.inputView.getText().toString());
        assertEquals(0, search.movieAdapter.itemCount);
    }

    @Test
    public void favouriteToggledOnAndPlayedMovieAreListed() {
        ActivityController<MainActivity> controller = VodDetailSupport.start(VodDetailSupport.movieIntent(104));
        MovieDetailFragment detail = VodDetailSupport.top(controller.get());
        assertTrue(Screen.settleUntil(20000, () -> detail.movieDetail != null));
        detail.favButton.performClick();
        // Once added, the button's label switches to the unfavourite text.
        assertEquals(context.getString(R.string.vod_unfav), detail.favButton.getText().toString());
        Screen.settle(1000);
        // Leaving the detail screen records the movie in history as well.
        controller.pause().stop();
        Screen.settle(1000);

        VodHistoryFragment f = history();
        // The history screen opens on its second tab, with the movie just played first.
        assertTrue(f.isSecondTab);
        assertEquals(Integer.valueOf(104), mids(f.movieAdapter.movies).get(0));
        // Position 0 of the kind list switches to favourites, which hold only movie 104.
        f.kindListener.onItemClick(null, 0);
        assertTrue(Screen.settleUntil(10000, () -> f.kindText.getText().toString().startsWith(context.getString(R.string.fav_jl))));
        assertEquals("[104]", mids(f.movieAdapter.movies).toString());
    }

    @Test
    public void deleteOneAndClearAll() {
        // Three entries, mids 101, 102 and 103, in that order.
        addHistory(101, 3);
        VodHistoryFragment f = history();
        assertEquals("[101, 102, 103]", mids(f.movieAdapter.movies).toString());
        // Selects row 1, mid 102, so the menu acts on it.
        f.movieListener.onItemSelected(1);
        f.movieListener.onItemKey(1, KeyEvent.KEYCODE_MENU);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screen.settleUntil(10000, () -> mids(f.movieAdapter.movies).toString().equals("[101, 103]")));
        f.movieListener.onItemKey(0, KeyEvent.KEYCODE_MENU);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(Screen.settleUntil(10000, () -> f.movieAdapter.itemCount == 0));
        // An empty list shows 0/0.
        assertEquals("0/0", f.pageText.getText().toString());
    }

    @Test
    public void favHistoryPagesOfTen() {
        // Twelve entries at ten a page give pages of 10 and 2.
        addHistory(101, 12);
        VodHistoryFragment f = history();
        assertEquals(10, f.movieAdapter.itemCount);
        assertEquals("1/2", f.pageText.getText().toString());
        // DOWN on cell 9, the last of page 1, loads page 2.
        f.movieListener.onItemKey(9, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(Screen.settleUntil(10000, () -> "2/2".equals(f.pageText.getText().toString())));
        // Page 2 holds the eleventh and twelfth entries, mids 111 and 112.
        assertEquals("[111, 112]", mids(f.movieAdapter.movies).toString());
        // Down on the last page stays there, up goes back.
        f.movieListener.onItemKey(1, KeyEvent.KEYCODE_DPAD_DOWN);
        Screen.settle(1000);
        assertEquals("2/2", f.pageText.getText().toString());
        // UP on cell 0 of page 2 goes back to page 1.
        f.movieListener.onItemKey(0, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(Screen.settleUntil(10000, () -> "1/2".equals(f.pageText.getText().toString())));
        assertTrue(Screen.settleUntil(10000, () -> Integer.valueOf(101).equals(mids(f.movieAdapter.movies).get(0))));
    }
}
