/*
 * Exercises the home's language popup with a signed-in paid account. The language button opens a
 * PopupWindow, and clicking the third row of its list must store "zh-TW" through AppAdapter, turn
 * translation on and recreate the activity. The test reads the new instance from the same
 * controller, checks its locale and waits for the top kinds to reload in traditional Chinese. The
 * @After hook stops the session so its loader and singletons do not carry into the next test.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.models.vod.datas.VODKind;
import com.rendara.utils.AppAdapter;
import com.renbevia.MainActivity;
import com.utils.AppMain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import support.Screen;

/** The language window: the chosen language is stored and applied, and the kinds come in it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HomeLanguageTest {
    private SignedInHome session;

    @After
    public void stopServer() {
        // Null when the SignedInHome constructor itself threw before assignment.
        if (session != null) session.stop();
    }

    @Test
    public void choosingTraditionalChineseRestartsTheHomeWithTranslatedKinds() throws Exception {
        session = new SignedInHome();
        MainActivity home = session.home();
        home.findViewById(R.id.home_lang_btn_v).performClick();
        // Robolectric records shown popups on the application's shadow; the latest is the one the
        // button just opened.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Lets the popup's RecyclerView lay out its rows; a view holder is only found once its row
        // is laid out.
        Screen.settle(300);
        RecyclerView languages = popup.getContentView().findViewById(R.id.resolution_rv);
        // lang_tag: sys, zh-CN, zh-TW, en.
        languages.findViewHolderForAdapterPosition(2).itemView.performClick();
        Screen.settle(300);

        // The stored value is read under the app_language string key, the same key LocaleHelper's
        // codes follow in HomeRulesTest.
        assertEquals("zh-TW", AppAdapter.getInstance().getStr(home.getString(R.string.app_language)));
        assertTrue(AppMain.getTranslateOpen());
        // The controller now holds the recreated activity, so assertNotSame proves a restart
        // rather than an in-place relabel.
        MainActivity again = session.controller.get();
        assertNotSame(home, again);
        assertEquals("zh-TW", again.getResources().getConfiguration().getLocales().get(0).toLanguageTag());
        // Up to 60000 ms, since the kinds reload after the restart.
        assertTrue(Screen.settleUntil(60000, () -> MainActivity.getHomeTopRvAdapter(again).itemCount > 0));
        List<String> names = new ArrayList<>();
        for (VODKind kind : MainActivity.getHomeTopRvAdapter(again).kindList) names.add(kind.getName());
        assertEquals(Arrays.asList("電影", "電視劇", "綜藝", "動漫", "網飛", "粵語"), names);
    }
}
