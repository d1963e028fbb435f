/*
 * Checks the go screen opened before sign-in. Its splash, the activity's own start_v rather than
 * the fragment's, is visible, and the kind list is empty. Signing in at the home then loads kinds,
 * sub-kinds and the first page of 110 movies, after which the splash is hidden. The server is
 * stopped once after the class.
 */
package skygo;

import static org.junit.Assert.assertEquals;
import static skygo.GoScreen.catalogue;
import static skygo.GoScreen.names;

import android.view.View;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import support.Screen;

/** Started before sign-in, the go screen shows its splash until the user signs in at the home, then the catalogue. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class GoVodSplashTest {
    private GoScreen s;

    @AfterClass
    public static void stopServer() {
        if (GoScreen.running != null) GoScreen.running.stop();
    }

    @Test
    public void splashUntilSignInThenKindsSubKindsAndFirstPage() throws Exception {
        s = new GoScreen(false);
        View splash = s.splash();
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertEquals(0, s.screen.kindLeftAdapter.itemCount);

        s.signIn();
        s.showsPage("1/11");
        // The left list holds the top-level kinds in the order served, and the right list holds
        // the first kind's sub-kinds.
        assertEquals("[Movie, TV Series, Variety Show, Anime, 网飞, Cantonese]", names(s.screen.kindLeftAdapter.kinds));
        assertEquals("[Movie, Hot]", names(s.screen.kindRightAdapter.kinds));
        assertEquals("Movie (110)", s.screen.kindText.getText().toString());
        assertEquals(catalogue("", false).subList(0, 10), s.movieNames());
        // The splash is hidden only after the content shows, so it gets its own wait.
        Screen.settleUntil(3000, () -> splash.getVisibility() == View.GONE);
        assertEquals(View.GONE, splash.getVisibility());
    }
}
