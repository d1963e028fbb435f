package newvod;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.android.skytv.mobile.R;
import com.models.vod.datas.VODMovie;
import com.models.vod.newvod.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;
import stubserver.VodApi;
import support.Screen;

/**
 * The stand-in server, the home signed in once a test JVM with a paid account (10001) as a user
 * does, and the newvod screen started with the intents the home sends.
 */
final class VodDetailSupport {
    static StubServer server;
    static com.renbevia.MainActivity home;
    static Intent posterIntent;
    static final VodApi CATALOGUE = catalogue();

    private static VodApi catalogue() {
        try {
            return new VodApi(new File("stubs/server/data"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void startServer() throws Exception {
        if (server == null) server = Screen.startServer(0);
    }

    /** Signs in through the home's register dialog, once for the tests of a class. */
    static void signIn() throws Exception {
        startServer();
        if (home != null) return;
        com.renbevia.MainActivity main = Robolectric.buildActivity(com.renbevia.MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Screen.signIn(main, 30);
        assertTrue("posters", Screen.settleUntil(60000, () -> com.renbevia.MainActivity.getMovieTextViews(main)[0].getText().length() > 0));
        home = main;
        // The first poster of the home, clicked as a user does (the home stops then).
        main.findViewById(R.id.home_movies_root_v).performClick();
        posterIntent = shadowOf(main).getNextStartedActivityForResult().intent;
    }

    /** The newvod screen with the extra the home or the browse grid puts in its intent. */
    static ActivityController<MainActivity> start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        Screen.settle(300);
        return controller;
    }

    /** A movie of the catalogue as the browse grid hands it on (playPos -1: never played). */
    static Intent movieIntent(int mid) {
        Map<String, Object> served = CATALOGUE.findMovie(mid);
        VODMovie movie = new VODMovie();
        movie.setMid(mid);
        movie.setKid(((Number) served.get("type_id")).intValue());
        movie.setTitle((String) served.get("name"));
        movie.setPlayPos(-1);
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(RuntimeEnvironment.getApplication().getString(R.string.load_datas), movie);
    }

    /** The stated seconds of episode n (from 0) of a catalogue movie. */
    static int seconds(int mid, int n) {
        List<?> episodes = (List<?>) CATALOGUE.findMovie(mid).get("episodes");
        return ((Number) ((Map<?, ?>) episodes.get(n)).get("duration")).intValue();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T top(MainActivity act) {
        return (T) act.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }
}
