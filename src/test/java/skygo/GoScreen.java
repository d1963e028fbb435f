package skygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.skytv.mobile.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.models.skygo.MainActivity;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;
import com.models.skygo.utils.FragmentStack;
import com.rendara.data.UsrInfo;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.focus.MainFragment;
import stubserver.StubServer;
import support.Screen;

/**
 * The go VOD screen as a new user reaches it: the stand-in server and the home start, and the
 * home's favourites button starts the go activity with its MainFragment. The stand-in's catalogue
 * (catalogue.json) has 110 movies of type 1 ("Movie" once translated), 11 of them from Hong Kong.
 */
final class GoScreen {
    static StubServer running;
    final StubServer server;
    final com.renbevia.MainActivity home;
    MainActivity go;
    MainFragment screen;

    /**
     * Starts the home, with the server when none runs yet (the app keeps its first server address for
     * the JVM); signs in first when asked, as the user does in the home's registration dialog.
     */
    GoScreen(boolean signedIn) throws Exception {
        if (running == null) running = Screen.startServer(0);
        server = running;
        home = Robolectric.buildActivity(com.renbevia.MainActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The home asks for the account once its start-up checks are done (not again in the same JVM).
        assertTrue(Screen.settleUntil(60000, () -> UsrInfo.Ins().isInfoOK() || com.renbevia.MainActivity.getPayRegOpDialog(home) != null));
        if (signedIn) signIn();
        home.findViewById(R.id.home_fav_v).performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        go = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // A TV is driven by its remote, not in touch mode.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        screen = (MainFragment) FragmentStack.getInstance().fragments.get(0);
    }

    void signIn() {
        Screen.signIn(home, 30);
    }

    /** The activity's splash (the fragment has a start_v of its own). */
    View splash() {
        ViewGroup root = (ViewGroup) go.findViewById(R.id.main_fragment_container).getParent();
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i).getId() == R.id.start_v) return root.getChildAt(i);
        }
        return null;
    }

    void showsPage(String page) {
        Screen.settleUntil(15000, () -> page.equals(screen.pageText.getText().toString()));
        assertEquals(page, screen.pageText.getText().toString());
    }

    List<String> movieNames() {
        List<String> names = new ArrayList<>();
        for (GoVODMovie movie : screen.contentAdapter.movies) names.add(movie.name);
        return names;
    }

    /** The text of the latest toast (the go screens show theirs in toast_layout). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    static String names(List<GoVODKind> kinds) {
        List<String> names = new ArrayList<>();
        for (GoVODKind kind : kinds) names.add(kind.name);
        return names.toString();
    }

    /** The names of the catalogue's type 1 movies (of one area when given), by score when asked. */
    static List<String> catalogue(String area, boolean byScore) throws Exception {
        List<JsonObject> movies = new ArrayList<>();
        try (FileReader in = new FileReader("stubs/server/data/catalogue.json")) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("movies")) {
                JsonObject movie = e.getAsJsonObject();
                if (movie.get("type_id").getAsInt() == 1 && (area.isEmpty() || area.equals(movie.get("area").getAsString()))) movies.add(movie);
            }
        }
        if (byScore) movies.sort((a, b) -> Double.compare(b.get("score").getAsDouble(), a.get("score").getAsDouble()));
        List<String> names = new ArrayList<>();
        for (JsonObject movie : movies) names.add(movie.get("name").getAsString());
        return names;
    }
}
