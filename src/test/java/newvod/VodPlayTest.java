/*
 * Plays movies on the detail fragment against the StubServer after the shared sign-in, advancing
 * Robolectric's main looper with idleFor to drive the player's timers. playing waits until the
 * fragment reports its player ready and the video view playing, and savedProgress reads the
 * progress VodCache keeps for the playing url, or -1 when none is saved. The tests cover served
 * detail texts and resume, the aspect buttons and the control bar's hide delay, the episode picker
 * and its pages, wrapping of next and previous, progress saving, and a fresh play-url request when
 * the play file is missing.
 */
package newvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.android.skytv.mobile.R;
import com.h3vod.data.db.VODMovieUrlDao;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieUrl;
import com.models.vod.newvod.MainActivity;
import com.models.vod.views.medias.IjkVideoView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.vod.VodCache;
import app.vod.details.MovieDetailFragment;
import app.vod.loader.VodLoader;
import support.Screen;

/** The detail page and its player, signed in with a paid account, against the stand-in VOD server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class VodPlayTest {
    /**
     * At forty a page this gives the picker pages 1-40, 41-80 and 81-85.
     */
    private static final int SERIES = 223; // 85 episodes

    @Before
    public void signIn() throws Exception {
        // Runs before each test; only the first call actually signs in.
        VodDetailSupport.signIn();
    }

    private static MovieDetailFragment playing(ActivityController<MainActivity> controller) {
        MovieDetailFragment f = VodDetailSupport.top(controller.get());
        // Both flags must hold: ready alone can come before playback starts.
        assertTrue("plays", Screen.settleUntil(30000, () -> f.playerReady && f.videoView.isPlaying()));
        return f;
    }

    private static int savedProgress(MovieDetailFragment f) {
        // Null when no url matching the playing one has been stored.
        VODMovieUrl saved = VodCache.getInstance().findMatchingUrl(f.playingUrl);
        return saved == null ? -1 : saved.getPlayProgress();
    }

    @Test
    public void posterOpensServedDetailPlaysAndResumes() {
        // The intent the home sent when its first poster was clicked during signIn.
        Intent intent = VodDetailSupport.posterIntent;
        ActivityController<MainActivity> controller = VodDetailSupport.start(intent);
        MovieDetailFragment f = playing(controller);
        int mid = f.movie.getMid();
        Map<String, Object> served = VodDetailSupport.CATALOGUE.findMovie(mid);
        assertEquals(served.get("name") + " (" + served.get("year") + ")", f.titleText.getText().toString());
        assertTrue(f.yearText.getText().toString().endsWith((String) served.get("lang")));
        assertTrue(f.directorText.getText().toString().endsWith((String) served.get("director")));
        assertTrue(f.actorText.getText().toString().endsWith((String) served.get("actor")));
        assertTrue(f.introText.getText().toString().endsWith((String) served.get("content")));
        // Minutes come from integer division: 5430 s gives 90 min.
        assertEquals(VodDetailSupport.seconds(mid, 0) / 60 + " min", f.durationView.getText().toString());
        assertTrue(f.areaText.getText().length() > 0);
        assertTrue("related movies", f.adapter.count > 0);
        // The player learnt the episode's length from the server.
        assertEquals(VodDetailSupport.seconds(mid, 0) * 1000L, f.duration);

        // Twenty seconds of looper time play the video for twenty seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        controller.pause().stop();
        int saved = savedProgress(f);
        // Stopping the activity saves at least the 20000 ms played.
        assertTrue("progress saved on leaving: " + saved, saved >= 20000);

        MovieDetailFragment again = playing(VodDetailSupport.start(intent));
        // The second start reopens the same movie and seeks to at least the saved position.
        assertTrue("resumes at " + again.videoView.getCurrentPosition(), again.videoView.getCurrentPosition() >= saved);
    }

    @Test
    public void aSynopsisClickedWithNoDetailOpensEmpty() {
        Intent intent = VodDetailSupport.movieIntent(102);
        ((VODMovie) intent.getParcelableExtra(RuntimeEnvironment.getApplication().getString(R.string.load_datas))).setMid(999999);
        MainActivity act = VodDetailSupport.start(intent).get();
        MovieDetailFragment f = VodDetailSupport.top(act);
        assertNull(f.movieDetail);
        f.introText.performClick();
        // Clicking the synopsis still opens its window, making two windows with the activity's.
        assertEquals(2, Screen.windows(act).size());
    }

    @Test
    public void aspectButtonsReachTheVideoAndTheBarHidesFiveSecondsAfterTheLastKey() {
        ActivityController<MainActivity> controller = VodDetailSupport.start(VodDetailSupport.movieIntent(102));
        MovieDetailFragment f = playing(controller);
        // A click on the video enters full screen and shows the control bar.
        f.videoRoot.performClick();
        Screen.settle(300);
        assertTrue(f.fullScreen && f.ctrlRoot.isShown());
        f.fullButton.performClick();
        assertEquals(IjkVideoView.AR_MATCH_PARENT, f.videoView.currentAspectRatio);
        f.autoButton.performClick();
        assertEquals(IjkVideoView.AR_ASPECT_FIT_PARENT, f.videoView.currentAspectRatio);
        assertTrue(f.autoButton.requestFocus());
        // Each key at 3 s restarts the 5 s hide delay, so the bar stays shown through all three.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue("shown after key " + i, f.ctrlRoot.isShown());
            Screen.press(controller.get(), "DPAD_LEFT");
        }
        // Four seconds after the last key are still within the 5 s delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(f.ctrlRoot.isShown());
        // Six seconds in total pass the delay, so the bar hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(f.ctrlRoot.isShown());
    }

    @Test
    public void episodePickerPlaysEpisodeTwo() {
        MovieDetailFragment f = playing(VodDetailSupport.start(VodDetailSupport.movieIntent(SERIES)));
        // Play files count from 1, so the first episode plays /1.m3u8.
        assertTrue(f.playingUrl.getUrl().endsWith("/1.m3u8"));
        // A series opens its picker by itself: one tab a 40 episodes.
        assertTrue(f.episodePopup.popup.isShowing());
        // Cell 1 on the first page is the second episode.
        f.episodePopup.downList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(f.episodePopup.popup.isShowing());
        assertTrue(Screen.settleUntil(30000, () -> f.playingUrl.getUrl().endsWith("/2.m3u8") && f.playerReady));
        // The play position counts from 0, so the second episode is 1.
        assertEquals(1, f.movie.getPlayPos());
        assertEquals(VodDetailSupport.seconds(SERIES, 1) * 1000L, f.duration);
        assertTrue(f.ctrlTitleText.getText().toString().contains("2"));

        // Picking the episode that plays toggles full screen.
        f.jsButton.performClick();
        Screen.settle(300);
        f.episodePopup.downList.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertTrue(f.fullScreen);
        assertTrue(f.playingUrl.getUrl().endsWith("/2.m3u8"));
    }

    @Test
    public void episodePagesOfForty() {
        MovieDetailFragment f = playing(VodDetailSupport.start(VodDetailSupport.movieIntent(SERIES)));
        // 85 episodes make two full pages of forty and a last page of 5.
        assertEquals(Arrays.asList("1-40", "41-80", "81-85"), f.movieDetail.getPageTitles());
        assertEquals(3, f.episodePopup.upAdapter.count);
        assertEquals(40, f.episodePopup.downAdapter.count);
        // Page index 2 starts at 2 * 40 = 80 and holds 85 - 80 = 5 episodes.
        f.episodePopup.upListener.onItemClick(null, 2);
        Screen.settle(300);
        assertEquals(80, f.episodePopup.downAdapter.startIndex);
        assertEquals(5, f.episodePopup.downAdapter.count);
        // Cell 3 of the third page is episode 84 (from 0).
        f.episodePopup.downList.findViewHolderForAdapterPosition(3).itemView.performClick();
        // 80 + 3 gives 83 counting from 0, and play files count from 1, hence /84.m3u8.
        assertTrue(Screen.settleUntil(30000, () -> f.playingUrl.getUrl().endsWith("/84.m3u8") && f.playerReady));
        // Shown again, the picker opens on the page of the episode that plays.
        f.jsButton.performClick();
        Screen.settle(300);
        assertEquals(80, f.episodePopup.downAdapter.startIndex);
        // 83 % 40 = 3, the cell that was picked on that page.
        assertEquals(3, f.episodePopup.downAdapter.playPosition % 40);
    }

    @Test
    public void nextAndPreviousWrapAround() {
        // A series of 8 episodes, never played: it starts at the first.
        MovieDetailFragment f = playing(VodDetailSupport.start(VodDetailSupport.movieIntent(224)));
        // The picker opened by itself, so it is closed before the buttons are clicked.
        f.episodePopup.dismissPopup();
        // Previous on the first episode wraps to the eighth, play position 7.
        f.prevButton.performClick();
        assertTrue(Screen.settleUntil(30000, () -> f.playingUrl.getUrl().endsWith("/8.m3u8") && f.playerReady));
        assertEquals(7, f.movie.getPlayPos());
        // Next on the last episode wraps to the first, play position 0.
        f.nextButton.performClick();
        assertTrue(Screen.settleUntil(30000, () -> f.playingUrl.getUrl().endsWith("/1.m3u8") && f.playerReady));
        assertEquals(0, f.movie.getPlayPos());
    }

    @Test
    public void progressIsSavedEveryThirtySecondsAndOnLeaving() {
        ActivityController<MainActivity> controller = VodDetailSupport.start(VodDetailSupport.movieIntent(102));
        MovieDetailFragment f = playing(controller);
        int before = savedProgress(f);
        // Twenty-five seconds stay under the 30 s period, so the saved value must not change.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertEquals("no save before 30 s", before, savedProgress(f));
        // Thirty-five seconds in total pass one period, giving a save of at least 30000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        int periodic = savedProgress(f);
        assertTrue("saved after 30 s: " + periodic, periodic >= 30000);
        // Ten more seconds and then leaving must add at least 10000 ms to the periodic value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        controller.pause().stop();
        assertTrue("saved on leaving", savedProgress(f) >= periodic + 10000);
    }

    @Test
    public void missingPlayFileRetriesThePlayUrl() {
        MovieDetailFragment f = playing(VodDetailSupport.start(VodDetailSupport.movieIntent(103)));
        // The server had named a file it does not have (the loader stores a detail's urls anew).
        VODMovieUrlDao dao = VodCache.getInstance().dataDb.daoSession.getVODMovieUrlDao();
        List<VODMovieUrl> urls = dao.loadAll();
        dao.deleteAll();
        for (VODMovieUrl url : urls) {
            // A null id lets the insert assign new keys to the rewritten rows.
            url.setId(null);
            url.setUrl("/vod/play/103/9.m3u8");
        }
        dao.insertInTx(urls);
        // A decoder change reloads the play url.
        f.sdButton.performClick();
        assertTrue(Screen.settleUntil(10000, () -> f.playingUrl.getUrl().endsWith("/9.m3u8")));
        // The pending request object before the failure; a different object later shows that a new
        // request was made.
        Object firstRequest = VodLoader.getInstance().movieUrlTask;
        Screen.settle(2000);
        // The player is not ready and the loading view stays up while the url is asked for again.
        assertFalse(f.playerReady);
        assertEquals(View.VISIBLE, f.loadRoot.getVisibility());
        assertNotSame("the url is asked for again", firstRequest, VodLoader.getInstance().movieUrlTask);
        assertTrue(f.playingUrl.getUrl().endsWith("/9.m3u8"));
    }
}
