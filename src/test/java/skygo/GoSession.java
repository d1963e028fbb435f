/*
 * Shared setup for tests that need the signed-in go screen with a filled grid, and a detail page
 * that plays. The constructor builds a signed-in GoScreen and waits until the grid has both movies
 * and laid-out rows. click and top move between fragments, and openFromGrid uses them to open a
 * detail page. waitPlaying plays the system's part by calling surfaceCreated on the video view's
 * fake surface holder. stop ends the server that GoScreen keeps in running.
 */
package skygo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.models.skygo.MainActivity;
import com.models.skygo.utils.FragmentStack;
import com.models.skygo.views.medias.AspectRatioView;

import app.focus.MainFragment;
import app.focus.MovieDetailPage;
import support.Screen;

/**
 * What the go detail, favourites and search tests share: the go screen reached from the home
 * signed in (GoScreen), and the part the system plays (the video surface).
 */
final class GoSession {
    final GoScreen screen;
    final MainActivity go;
    final MainFragment main;

    GoSession() throws Exception {
        screen = new GoScreen(true);
        go = screen.go;
        main = screen.screen;
        // Both checks are needed: the adapter can hold movies before the list has bound any rows,
        // and click needs bound rows.
        assertTrue("the grid shows movies", Screen.settleUntil(60000, () -> main.contentAdapter.movies != null
                && !main.contentAdapter.movies.isEmpty() && main.contentList.getChildCount() > 0));
    }

    Fragment top() {
        FragmentStack stack = FragmentStack.getInstance();
        // The topmost fragment sits at index count - 1 of the stack's list.
        return stack.fragments.get(stack.count - 1);
    }

    static void click(RecyclerView list, int position) {
        // Waits up to 5 s for the row at position to be bound; the wait's result is not checked,
        // so the next line relies on the row having appeared.
        Screen.settleUntil(5000, () -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Opens the movie at position of the main grid and waits until its served detail shows. */
    MovieDetailPage openFromGrid(int position) {
        click(main.contentList, position);
        MovieDetailPage page = (MovieDetailPage) top();
        assertTrue("the detail shows", Screen.settleUntil(20000, () -> page.movieDetail != null));
        return page;
    }

    /** Plays the system's part once the page has a drawing surface, then waits until it plays. */
    static void waitPlaying(MovieDetailPage page) {
        // A play url alone is not enough: surfaceCreated can only be sent once the render view
        // exists.
        assertTrue("a play url came", Screen.settleUntil(20000, () -> page.videoView != null && page.videoView.renderView != null
                && page.videoView.uri != null));
        AspectRatioView surface = page.videoView.renderView;
        // Robolectric creates no real surface, so each callback the video view registered on the
        // fake holder is called here by hand.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        Screen.settleUntil(20000, () -> page.isPrepared && page.videoView.isPlaying());
        // The settle result is ignored and the condition is asserted again, so that a failure
        // message carries state(page).
        assertTrue("it plays: " + state(page), page.isPrepared && page.videoView.isPlaying());
    }

    static String state(MovieDetailPage page) {
        com.models.skygo.views.medias.IjkVideoView v = page.videoView;
        // Gathers the player's fields into one line for failure messages.
        return "uri=" + v.uri + " state=" + v.currentState + "/" + v.targetState + " player=" + v.mediaPlayer
                + " surface=" + v.surfaceHolder + " prepared=" + page.isPrepared + " url=" + page.currentUrl + " headers=" + v.headers;
    }

    static String text(View root, int id) {
        return String.valueOf(((android.widget.TextView) root.findViewById(id)).getText());
    }

    void stop() {
        screen.server.stop();
    }

    static void assertShown(String expected, View root, int id) {
        assertEquals(expected, text(root, id));
    }
}
