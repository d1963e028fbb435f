/*
 * Drives the VOD browse screen under Robolectric against the local StubServer. Each test signs in
 * on the home activity, clicks a home button or kind, builds the VOD MainActivity from the intent
 * the home started, and waits until its VodMainFragment fills the grid. Kind lists, grid titles
 * and the page and kind labels are then compared with what catalogue reads straight from the
 * server's data files, so expectations follow the served data. The fields home, vod, controller
 * and screen are set along the signIn, startedBy and open path and read by every helper, so open
 * must come after startedBy. Focus tests switch the instrumentation out of touch mode before
 * pressing keys.
 */
package newvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.newvod.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowInstrumentation;

import app.vod.ui2.VodHistoryFragment;
import app.vod.ui2.VodMainFragment;
import app.vod.ui2.VodSearchFragment;
import stubserver.StubServer;
import stubserver.VodApi;
import support.Screen;

/**
 * The newvod browse screen as a signed-in user reaches it from the home: kinds, child kinds, the
 * movie grid and its pages, the filter window and the buttons, against the stand-in VOD server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class VodBrowseTest {
    /**
     * Shared by every test of the class: the first signIn starts it, later ones reuse it, and stop
     * shuts it down once after the class.
     */
    private static StubServer server;
    /**
     * The home from the latest signIn; startedBy takes the next activity it started from here.
     */
    private com.renbevia.MainActivity home;
    private MainActivity vod;
    /**
     * Set only by open; aKindOnTheHomeIsPreselected uses a local controller of the same name, so
     * this field stays untouched there.
     */
    private ActivityController<MainActivity> controller;
    /**
     * The fragment in the container when open ran; the helpers read its views and adapters.
     */
    private VodMainFragment screen;

    @AfterClass
    public static void stop() {
        // Null when no test got as far as signIn, so the class teardown does not fail on an
        // unstarted server.
        if (server != null) server.stop();
    }

    @Test
    public void vodButtonShowsTheKindsChildKindsAndFirstPage() throws Exception {
        open(startedBy(R.id.home_vod_v));
        assertEquals("[Movies, Series, Variety, Anime, Netflix, Cantonese]", names(screen.kindAdapter.items));
        assertEquals(0, screen.kindAdapter.selected);
        assertEquals("[All, Action, Comedy, Drama, Sci-Fi, Thriller, Romance]", names(screen.childKindAdapter.items));
        // Five columns, so one page of ten titles fills two grid rows; the paging test relies on
        // this.
        assertEquals(5, ((GridLayoutManager) screen.contentList.getLayoutManager()).getSpanCount());
        // Type 1 with no area and no year gives every movie of that type in server order; the
        // first page is its first ten.
        assertEquals(catalogue(1, null, 0).subList(0, 10), titles());
        assertEquals("Movies|All (110)", screen.kindText.getText().toString());
        // 110 titles at ten a page gives 110 / 10 = 11 pages.
        assertEquals("1/11", screen.pageText.getText().toString());
        // Only the HH:mm shape is checked, since the shown time depends on when the test runs.
        assertTrue(screen.timeText.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void theClockListensOnlyWhileTheScreenIsStarted() throws Exception {
        open(startedBy(R.id.home_vod_v));
        // Only the change is asserted, not an absolute count, because other components may also
        // listen for ACTION_TIME_TICK.
        int started = clockReceivers();
        controller.pause().stop();
        // Stopping drops exactly one receiver and starting adds it back, so the clock listens only
        // between start and stop.
        assertEquals(started - 1, clockReceivers());
        controller.start().resume();
        assertEquals(started, clockReceivers());
    }

    @Test
    public void aKindOnTheHomeIsPreselected() throws Exception {
        signIn();
        RecyclerView top = home.findViewById(R.id.home_top_rv);
        // Position 1 of the home's top row is the second kind, matching the selected index 1
        // asserted below.
        top.findViewHolderForAdapterPosition(1).itemView.performClick();
        // On a TV (not in touch mode) the window's first layout focuses a kind row; here the kinds are there before it.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // Built step by step instead of setup so visible() can wait until the kinds have arrived.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).create().start().postCreate(null).resume();
        vod = controller.get();
        screen = (VodMainFragment) shown();
        assertTrue(Screen.settleUntil(20000, () -> screen.kindAdapter.itemCount > 0));
        // Only now is the window made visible and laid out; the grid is awaited after that.
        controller.visible();
        assertTrue(Screen.settleUntil(20000, () -> screen.contentAdapter.itemCount > 0));
        assertEquals(1, screen.kindAdapter.selected);
        assertEquals("[All, Drama, Crime, Comedy, Costume]", names(screen.childKindAdapter.items));
        assertEquals(catalogue(2, null, 0).subList(0, 10), titles());
        assertEquals("Series|All (16)", screen.kindText.getText().toString());
        // 16 series titles at ten a page gives two pages.
        assertEquals("1/2", screen.pageText.getText().toString());
    }

    @Test
    public void rightOnAKindFocusesAChildKindAndDownMovesAlongThem() throws Exception {
        open(startedBy(R.id.home_vod_v));
        // A TV is driven by its remote, not in touch mode.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        // requestFocus returns true only when the row can take focus outside touch mode, so this
        // also checks the mode switch took effect.
        assertTrue(screen.kindLeftList.findViewHolderForAdapterPosition(0).itemView.requestFocus());
        Screen.press(vod, "DPAD_RIGHT");
        View focused = vod.getWindow().getDecorView().findFocus();
        // The focused row's parent shows focus moved into the child-kind list rather than staying
        // on the kinds.
        assertEquals(screen.kindRightList, focused.getParent());
        int at = screen.kindRightList.getChildAdapterPosition(focused);
        Screen.press(vod, "DPAD_DOWN");
        // DOWN moves exactly one child kind further, from position at to at + 1.
        assertEquals(at + 1, screen.kindRightList.getChildAdapterPosition(vod.getWindow().getDecorView().findFocus()));
    }

    @Test
    public void keysAndFlingsWalkEveryPageWithTipsAtTheEnds() throws Exception {
        open(startedBy(R.id.home_vod_v));
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        assertTrue(screen.kindLeftList.findViewHolderForAdapterPosition(0).itemView.requestFocus());
        // Right onto the child kinds, right into the grid.
        Screen.press(vod, "DPAD_RIGHT", "DPAD_RIGHT");
        assertEquals(screen.contentList, focused().getParent());
        List<String> expected = catalogue(1, null, 0);
        List<String> seen = new ArrayList<>(titles());
        for (int page = 2; page <= 11; page++) {
            // With five columns a page has two rows: the first DOWN reaches the bottom row, the
            // second asks for the next page.
            Screen.press(vod, "DPAD_DOWN", "DPAD_DOWN");
            showsPage(page + "/11");
            seen.addAll(titles());
        }
        // The last page comes from the second server batch of 100.
        assertEquals(expected, seen);
        // Two more DOWNs past page 11 load nothing and raise the end tip instead.
        Screen.press(vod, "DPAD_DOWN", "DPAD_DOWN");
        assertTrue(Screen.settleUntil(5000, () -> "Already the last page".equals(lastTip())));
        assertEquals("11/11", screen.pageText.getText().toString());
        // Up to the top row, then each UP there loads the page before.
        Screen.press(vod, "DPAD_UP");
        // Ten UPs from page 11 walk back to page 1, one page per key.
        for (int page = 10; page >= 1; page--) {
            Screen.press(vod, "DPAD_UP");
            showsPage(page + "/11");
            // The focus stays in the grid.
            assertEquals(screen.contentList, focused().getParent());
            // Page p holds list indices p * 10 - 10 up to p * 10; page 3, for example, is titles
            // 20 to 29.
            assertEquals(expected.subList(page * 10 - 10, page * 10), titles());
        }
        // On the first page UP leaves the grid for the buttons, DOWN comes back.
        Screen.press(vod, "DPAD_UP");
        assertEquals(screen.searchButton, focused());
        Screen.press(vod, "DPAD_DOWN");
        assertEquals(screen.contentList, focused().getParent());
        // A downward flick on page 1 has no page before it, so only the first-page tip appears.
        fling(screen.contentList, false);
        assertTrue(Screen.settleUntil(5000, () -> "Already the first page".equals(lastTip())));
        // An upward flick on page 1 loads the next page.
        fling(screen.contentList, true);
        showsPage("2/11");
    }

    @Test
    public void theFilterWindowNarrowsTheGrid() throws Exception {
        open(startedBy(R.id.home_vod_v));
        screen.filterButton.performClick();
        Screen.settle(500);
        // Only the start of the window's text is checked: the area list, then the first language
        // entries.
        assertTrue(Screen.texts(Screen.topWindow(vod)).startsWith(
                "Area\nAll\nUnited States\nUnited Kingdom\nHong Kong\nMainland China\nJapan\nKorea\nLanguage\nAll\nEnglish\n"));
        // Position 6 counts from All at 0, so it is Korea.
        click(screen.filterPopup.areaList, 6);
        showsKind("Filter|Korea (19)");
        assertEquals(catalogue(1, "KR", 0).subList(0, 10), titles());
        assertEquals("1/2", screen.pageText.getText().toString());
        // Position 1 holds the current year and each later position one year earlier, so 2013 sits
        // at current year - 2013 + 1.
        click(screen.filterPopup.yearList, Calendar.getInstance().get(Calendar.YEAR) - 2013 + 1);
        // Each active filter is appended after "Filter" with a bar, and the count in brackets is
        // the filtered total.
        showsKind("Filter|Korea|2013 (3)");
        // Only three titles match, fewer than one page, so the whole list is compared.
        assertEquals(catalogue(1, "KR", 2013), titles());
    }

    @Test
    public void anEmptyResultSaysSo() throws Exception {
        open(startedBy(R.id.home_vod_v));
        screen.filterButton.performClick();
        Screen.settle(500);
        // Position 3 counts from All at 0, so it is Hong Kong.
        click(screen.filterPopup.areaList, 3);
        showsKind("Filter|Hong Kong (11)");
        click(screen.filterPopup.yearList, Calendar.getInstance().get(Calendar.YEAR) - 2013 + 1);
        showsKind("Filter|Hong Kong|2013 (0)");
        assertEquals(0, screen.contentAdapter.itemCount);
        // An empty result shows 0/0, not 1/0.
        assertEquals("0/0", screen.pageText.getText().toString());
        // With the window closed, RIGHT from the kinds onto the child kinds, then on past the empty grid to the buttons.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        Screen.press(vod, "BACK", "DPAD_RIGHT", "DPAD_RIGHT");
        // Parents are compared, not a single button, since the test fixes only which row takes the
        // focus.
        assertEquals(screen.searchButton.getParent(), focused().getParent());
    }

    @Test
    public void theButtonsOpenSearchHistoryAndFavourites() throws Exception {
        open(startedBy(R.id.home_vod_v));
        screen.searchButton.performClick();
        assertTrue(Screen.settleUntil(3000, () -> shown() instanceof VodSearchFragment));
        vod.onBackPressed();
        assertTrue(Screen.settleUntil(3000, () -> shown() == screen));
        screen.historyButton.performClick();
        // The history button opens the history screen on its second tab, the favourites button on
        // its first.
        assertTrue(Screen.settleUntil(3000, () -> shown() instanceof VodHistoryFragment && ((VodHistoryFragment) shown()).isSecondTab));
        vod.onBackPressed();
        screen.favButton.performClick();
        assertTrue(Screen.settleUntil(3000, () -> shown() instanceof VodHistoryFragment && !((VodHistoryFragment) shown()).isSecondTab));
        vod.onBackPressed();
        assertTrue(Screen.settleUntil(3000, () -> shown() == screen));
        // Back on the first screen returns to the home.
        vod.onBackPressed();
        // The browse screen is the first fragment, so BACK here finishes the activity.
        assertTrue(vod.isFinishing());
    }

    @Test
    public void aFailedSignInReturnsToTheHomeWithTheTips() throws Exception {
        open(startedBy(R.id.home_vod_v));
        screen.searchButton.performClick();
        Screen.settle(500);
        // Calls the activity's failure listener directly, as a failed sign-in report would.
        vod.actListener.onFailed();
        Screen.settle(500);
        assertTrue(vod.isFinishing());
        // The browse screen is on top when the activity finishes.
        assertTrue(shown() == screen);
        assertEquals(Activity.RESULT_OK, shadowOf(vod).getResultCode());
        // RESULT_OK with INFO_KEY carries the tip back to the home that started the screen for a
        // result.
        assertTrue(shadowOf(vod).getResultIntent().hasExtra("INFO_KEY"));
    }

    // ---- the way there ----

    /**
     * Starts the home as the launcher does and signs in with a paid account through its dialog; the
     * tests of this class share the stand-in and the sign-in, so a later home finds it done.
     */
    private void signIn() throws Exception {
        if (server == null) server = Screen.startServer(0);
        // ACTION_MAIN starts the home the way the launcher does.
        home = Robolectric.buildActivity(com.renbevia.MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Screen.signIn(home, 30);
        // Items in the home's top row show that sign-in finished and the kinds were loaded.
        assertTrue(Screen.settleUntil(30000, () -> com.renbevia.MainActivity.getHomeTopRvAdapter(home).itemCount > 0));
    }

    /** The intent the home's button starts. */
    private Intent startedBy(int buttonId) throws Exception {
        signIn();
        home.findViewById(buttonId).performClick();
        // The home starts the VOD screen for a result, so the intent is read from that queue, not
        // from plain started activities.
        return shadowOf(home).getNextStartedActivityForResult().intent;
    }

    private void open(Intent intent) {
        // Fails early if the clicked button targets any other activity.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs the whole lifecycle through to visible.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        vod = controller.get();
        screen = (VodMainFragment) shown();
        // Content in the grid means the first page has arrived; every test reads the screen after
        // this.
        assertTrue(Screen.settleUntil(20000, () -> screen.contentAdapter.itemCount > 0));
    }

    private static int clockReceivers() {
        // Robolectric's application shadow lists the registered receivers whose filters match the
        // tick intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_TIME_TICK)).size();
    }

    private Fragment shown() {
        return vod.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    private View focused() {
        return vod.getWindow().getDecorView().findFocus();
    }

    private void showsPage(String page) {
        // The wait's result is ignored so that a timeout fails in the assert below, which reports
        // the text actually shown.
        Screen.settleUntil(10000, () -> page.equals(screen.pageText.getText().toString()));
        assertEquals(page, screen.pageText.getText().toString());
    }

    private void showsKind(String kind) {
        Screen.settleUntil(10000, () -> kind.equals(screen.kindText.getText().toString()));
        assertEquals(kind, screen.kindText.getText().toString());
    }

    private static void click(RecyclerView list, int position) {
        // Scrolls first because findViewHolderForAdapterPosition gives null for rows that are not
        // laid out.
        list.scrollToPosition(position);
        Screen.settle(300);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** A finger flick over the list: up (the next page) or down (the page before). */
    private static void fling(View view, boolean up) {
        long t = SystemClock.uptimeMillis();
        // An up flick moves from 80% to 20% of the height: in a 500 px view, from 400 to 100.
        float x = view.getWidth() / 2f, from = view.getHeight() * (up ? 0.8f : 0.2f), to = view.getHeight() * (up ? 0.2f : 0.8f);
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        // One midpoint move, with the events 20 ms apart, makes a short, fast gesture.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, (from + to) / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, to, 0));
        // Lets the page request the gesture triggered finish loading.
        Screen.settle(300);
    }

    /** The text of the newest tip the screen showed (its toasts carry their own text view). */
    private static String lastTip() {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Only the newest toast counts; no toasts gives null.
        View view = toasts.isEmpty() ? null : toasts.get(toasts.size() - 1).getView();
        // Null when the view is not a text view, so settleUntil keeps polling.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        // The adapter holds plain objects, so each one is cast to VODMovie for its title.
        for (Object movie : screen.contentAdapter.items) titles.add(((VODMovie) movie).getTitle());
        return titles;
    }

    private static String names(List<VODKind> kinds) {
        List<String> names = new ArrayList<>();
        for (VODKind kind : kinds) names.add(kind.getName());
        // List.toString gives the "[a, b]" form the assertions compare against.
        return names.toString();
    }

    /** The catalogue's titles of a type, in the server's order, narrowed by area and year when given. */
    static List<String> catalogue(int typeId, String area, int year) throws Exception {
        List<String> titles = new ArrayList<>();
        // Reads the server's data files directly, so the expected order is the file order the
        // server serves.
        for (Map<String, Object> movie : new VodApi(new File("stubs/server/data")).movies()) {
            // A null area or a year of 0 means no narrowing by that field; catalogue(1, "KR",
            // 2013) keeps only type 1 titles from KR in 2013.
            if (((Number) movie.get("type_id")).intValue() == typeId && (area == null || area.equals(movie.get("area")))
                    && (year == 0 || ((Number) movie.get("year")).intValue() == year)) {
                titles.add((String) movie.get("name"));
            }
        }
        return titles;
    }
}
