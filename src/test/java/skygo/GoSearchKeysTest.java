/*
 * Checks how the search screen's key grid edits the input text and the search kind's name, in
 * pinyin and in zhuyin, and that the chosen layout is kept. Each test opens a signed-in GoSession
 * and the search screen. key looks up a label's index in the key adapter and clicks that grid cell
 * through GoSession.click. The zhuyin choice is read back from AppAdapter's "type_input_key"
 * setting, and from the inputType and first key of a search screen opened afresh.
 */
package skygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;

import com.android.skytv.mobile.R;
import com.models.skygo.datas.GoSearchMovie;
import com.rendara.utils.AppAdapter;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.focus.MovieDetailPage;
import app.focus.SearchResultFragment;
import support.Screen;

/** How the search keys make the search text, in pinyin and zhuyin, and that the choice is kept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GoSearchKeysTest {

    private GoSession session;
    private SearchResultFragment search;

    @Before
    public void open() throws Exception {
        session = new GoSession();
        search = openSearch();
    }

    @After
    public void close() {
        session.stop();
    }

    @Test
    public void keysMapToTheSearchTextAndTheChoiceIsKept() {
        // reserved keys do nothing on an empty input
        key("del");
        key("space");
        assertEquals("", search.inputView.getText().toString());
        key("a");
        key("space");
        key("b");
        // The kind name follows the input: after "a", space and "b" the search is named "a b".
        assertEquals("a b", search.kind.name);
        key("del");
        assertEquals("a ", search.inputView.getText().toString());
        // "empty" clears the whole input, and the search falls back to the kind named "Hot
        // search".
        key("empty");
        assertEquals("", search.inputView.getText().toString());
        assertEquals("Hot search", search.kind.name);

        // zhuyin shows the symbols and searches their pinyin
        search.zhuyinTab.performClick();
        key("ㄓ");
        key("ㄚ");
        assertEquals("ㄓㄚ", search.inputView.getText().toString());
        // In zhuyin the input shows the symbols while the kind name carries their pinyin: ㄓㄚ
        // searches "zha", and deleting ㄚ leaves "zh".
        assertEquals("zha", search.kind.name);
        key("del");
        assertEquals("ㄓ", search.inputView.getText().toString());
        assertEquals("zh", search.kind.name);

        // the choice is kept for the next search screen
        assertEquals(1, AppAdapter.getInstance().getInt("type_input_key"));
        session.go.onBackPressed();
        Screen.settle(500);
        SearchResultFragment next = openSearch();
        // The next search screen starts in zhuyin: inputType 1, with ㄅ as the grid's first key.
        assertEquals(1, next.inputType);
        assertEquals("ㄅ", next.keyAdapter.keys[0]);
    }

    private SearchResultFragment openSearch() {
        session.go.findViewById(R.id.search_v).performClick();
        SearchResultFragment fragment = (SearchResultFragment) session.top();
        assertTrue(Screen.settleUntil(20000, () -> fragment.movieAdapter != null && fragment.movieAdapter.itemCount > 0));
        return fragment;
    }

    /** Clicks the key with this label on the key grid. */
    private void key(String label) {
        // indexOf returns -1 for a label that is not on the grid, and click then finds no row for
        // it.
        int position = java.util.Arrays.asList(search.keyAdapter.keys).indexOf(label);
        GoSession.click(search.keyList, position);
    }
}
