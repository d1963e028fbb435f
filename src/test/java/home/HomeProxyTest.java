package home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.android.skytv.mobile.R;
import com.rendara.utils.HostUtil;
import com.renbevia.MainActivity;
import com.utils.AppMain;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.proxy.XrayProxyManager;
import app.vod.details.MovieDetailFragment;
import support.Screen;

/** Playback acceleration: switched on in the language window, a movie opened from the home plays through the local proxy. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class HomeProxyTest {
    private SignedInHome session;

    @After
    public void stopServer() {
        if (session != null) session.stop();
    }

    @Test
    public void withAccelerationOnAMoviePlaysThroughTheLocalProxy() throws Exception {
        session = new SignedInHome();
        MainActivity home = session.home();
        home.findViewById(R.id.home_lang_btn_v).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The acceleration switch sits in the same popup as the languages; the flag must flip on
        // the click itself, and it is checked before the popup is dismissed.
        popup.getContentView().findViewById(R.id.home_ex_layout_play_acceleration_v).performClick();
        assertTrue(AppMain.isPlaybackAccelerationEnabled());
        popup.dismiss();

        home.findViewById(R.id.home_movies_root_v).performClick();
        // Robolectric does not launch the started activity, so the intent is taken from the home's
        // shadow and the VOD screen is built from it by hand.
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        com.models.vod.newvod.MainActivity vod = Robolectric.buildActivity(com.models.vod.newvod.MainActivity.class, open).setup().get();
        // The detail fragment is looked up in the VOD activity's main container, which means the
        // movies slot opens the detail directly.
        MovieDetailFragment detail = (MovieDetailFragment) vod.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        // Both the video view and its URI are set asynchronously, so they are polled for up to
        // 60000 ms.
        assertTrue(Screen.settleUntil(60000, () -> detail.videoView != null && detail.videoView.uri != null));

        String played = detail.videoView.uri.toString();
        String path = detail.playingUrl.getUrl();
        assertEquals("http://127.0.0.1:" + XrayProxyManager.Companion.getProxyPort() + path, played);
        // The proxy relays the path to the VOD host: the same bytes come back as from the host directly.
        assertArrayEquals(read(HostUtil.Ins().getCurVodHost() + path), read(played));
    }

    /**
     * Opens with Proxy.NO_PROXY, asserts a 200 status and returns the whole body;
     * try-with-resources closes the stream, and getInputStream throws on an error status before
     * the assertion is reached.
     */
    private static byte[] read(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
        try (InputStream in = connection.getInputStream()) {
            assertEquals(200, connection.getResponseCode());
            return in.readAllBytes();
        }
    }
}
