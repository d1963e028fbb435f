/*
 * Three independent checks of rules the home relies on. The slot test posts message 30 with a
 * two-movie list to the home's handler and checks which slots show text and which drawables they
 * keep; a bundle without a list must empty every slot. The translation test runs
 * TranslationService against the StubServer for a multi-line and a single-line text, then queries
 * TranslationStore for the stored rows. The language-code test saves each tag through AppAdapter
 * and reads LocaleHelper's code, then removes the tag so the code falls back to the device locale.
 */
package home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.android.skytv.mobile.R;
import com.models.vod.datas.VODMovie;
import com.rendara.utils.AppAdapter;
import com.renbevia.MainActivity;

import java.util.ArrayList;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.translation.TranslationStore;
import app.vod.LocaleHelper;
import stubserver.StubServer;
import support.Screen;
import translate.TranslationService;

/** The rules the home's jobs rest on: slot defaults, the translation map, the language codes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HomeRulesTest {

    @Test
    public void slotsWithoutAMovieShowTheirOwnDefaultImageAndNoTitle() throws Exception {
        StubServer server = Screen.startServer(0);
        try {
            MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
            // One default per slot, in slot order 0 to 4; each slot has its own drawable.
            int[] defaults = {R.drawable.home_movies_def_img, R.drawable.home_movies_def_img1, R.drawable.home_movies1_def_img,
                    R.drawable.home_movies2_def_img, R.drawable.home_movies_def_img2};
            ArrayList<VODMovie> two = new ArrayList<>();
            for (int i = 0; i < 2; i++) {
                VODMovie movie = new VODMovie();
                movie.setTitle("Film " + i);
                // Slots 0 and 1 are still checked against their defaults below, so these image
                // paths are not expected to produce a poster.
                movie.setImg("/none/" + i + ".png");
                two.add(movie);
            }
            Bundle bundle = new Bundle();
            // The list goes under the load_datas string key, the same key the VOD intents carry in
            // HomeVodTest.
            bundle.putParcelableArrayList(home.getString(R.string.load_datas), two);
            // Posted through the home's handler rather than called directly, so Screen.settle must
            // run before anything is checked.
            Message message = Message.obtain(MainActivity.getHandler(home), 30);
            message.setData(bundle);
            message.sendToTarget();
            Screen.settle(500);
            for (int i = 0; i < 5; i++) {
                // With two movies, i = 0 and 1 expect VISIBLE and i = 2, 3 and 4 expect GONE.
                assertEquals(i < 2 ? View.VISIBLE : View.GONE, MainActivity.getMovieTextViews(home)[i].getVisibility());
                // A movie's slot shows its default until (or unless) the poster loads.
                assertEquals(defaults[i], shadowOf(MainActivity.getMovieImgViews(home)[i].getDrawable()).getCreatedFromResId());
            }
            // Slot 1 shows the second movie's title, so slots follow list order.
            assertEquals("Film 1", MainActivity.getMovieTextViews(home)[1].getText().toString());

            // No list at all: every slot is empty.
            Message empty = Message.obtain(MainActivity.getHandler(home), 30);
            // An empty bundle means no list at all under load_datas.
            empty.setData(new Bundle());
            empty.sendToTarget();
            Screen.settle(300);
            assertEquals(View.GONE, MainActivity.getMovieTextViews(home)[0].getVisibility());
            assertEquals(defaults[0], shadowOf(MainActivity.getMovieImgViews(home)[0].getDrawable()).getCreatedFromResId());
        } finally {
            server.stop();
        }
    }

    @Test
    public void translationMapsEachSourceLineOrTheWholeSingleLineTextAndStoresThem() throws Exception {
        StubServer server = Screen.startServer(0);
        try {
            Context app = RuntimeEnvironment.getApplication();
            TranslationService service = TranslationService.getInstance();
            service.init(app);
            // The arguments are the text, the source, the target and the separator. With "\n" the
            // map is keyed by source line, and the trailing newline adds no third entry, hence a
            // size of 2.
            Map<String, String> lines = service.translate("电影\n电视剧\n", "zh-CN", "en", "\n");
            assertEquals(2, lines.size());
            assertEquals("Movie", lines.get("电影"));
            assertEquals("TV Series", lines.get("电视剧"));
            // With an empty separator the single result is keyed by the
            // google_translation_single_line_key string, not by the source text.
            Map<String, String> single = service.translate("电影", "", "zh-TW", "");
            assertEquals(1, single.size());
            assertEquals("電影", single.get(app.getString(R.string.google_translation_single_line_key)));
            // Later lookups of the same text and language hit the store.
            assertEquals("TV Series", TranslationStore.getInstance().queryEntries().setParameter(0, "电视剧").setParameter(1, "en").unique().dstText);
            assertNull(TranslationStore.getInstance().queryEntries().setParameter(0, "电视剧").setParameter(1, "zh-TW").unique());
        } finally {
            server.stop();
        }
    }

    @Test
    public void languageCodesFollowTheSavedLanguageThenTheDeviceLocale() {
        Context app = RuntimeEnvironment.getApplication();
        // AppAdapter must be initialised before saveStr and getStr are used.
        AppAdapter.getInstance().init(RuntimeEnvironment.getApplication());
        String key = app.getString(R.string.app_language);
        // Each pair is a saved tag and its expected code; zh-HK and zh-Hant give tw, zh-SG gives
        // zh and fr-CA gives fr, and the tag also serves as the assertion message.
        String[][] cases = {{"zh-CN", "zh"}, {"zh-TW", "tw"}, {"zh-HK", "tw"}, {"zh-Hant", "tw"}, {"zh-SG", "zh"}, {"en", "en"}, {"fr-CA", "fr"}};
        for (String[] c : cases) {
            AppAdapter.getInstance().saveStr(key, c[0]);
            assertEquals(c[0], c[1], LocaleHelper.getLanguageCode(app));
        }
        // With no saved tag the code follows the device locale: en under the default qualifiers,
        // then tw once "+zh-rTW" adds a locale.
        AppAdapter.getInstance().remove(key);
        assertEquals("en", LocaleHelper.getLanguageCode(app));
        RuntimeEnvironment.setQualifiers("+zh-rTW");
        assertEquals("tw", LocaleHelper.getLanguageCode(app));
    }
}
