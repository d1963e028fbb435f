package casts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.android.skytv.mobile.R;
import com.renbevia.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import stubserver.StubServer;
import support.Screen;

/**
 * The home as a user with a paid account gets it: signed in, the offered update put off (its Cancel opens the exit
 * dialog, whose Cancel closes it), focus on the first top kind. Then the screens it starts for request 0, run as Android
 * runs them.
 */
final class HomeSession {
    final StubServer server;
    final ActivityController<MainActivity> home;
    final MainActivity main;

    HomeSession() throws Exception {
        server = Screen.startServer(0);
        home = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        main = home.get();
        Screen.signIn(main, 30);
        assertTrue(Screen.settleUntil(60000, () -> Screen.topWindow(main).findViewById(R.id.download_update_cancel) != null));
        Screen.topWindow(main).findViewById(R.id.download_update_cancel).performClick();
        Screen.topWindow(main).findViewById(R.id.cancel).performClick();
        assertEquals(1, Screen.windows(main).size());
        View topRv = main.findViewById(R.id.home_top_rv);
        assertTrue(Screen.settleUntil(10000, topRv::hasFocus));
    }

    /** The home started expected for request 0; it pauses and stops behind the new screen. */
    <T extends Activity> ActivityController<T> opened(Class<T> expected) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0, started.requestCode);
        assertEquals(expected.getName(), started.intent.getComponent().getClassName());
        home.pause();
        ActivityController<T> screen = Robolectric.buildActivity(expected, started.intent).setup();
        home.stop();
        Screen.settle(300);
        return screen;
    }

    /** Back on the screen: it finishes with RESULT_OK and INFO_KEY; the home comes back and gets the result. */
    void back(ActivityController<? extends Activity> screen) {
        Activity act = screen.get();
        Screen.press(act, "BACK");
        assertTrue(act.isFinishing());
        ShadowActivity result = shadowOf(act);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertTrue(result.getResultIntent().hasExtra("INFO_KEY"));
        screen.pause();
        home.restart();
        shadowOf(main).receiveResult(screen.getIntent(), result.getResultCode(), result.getResultIntent());
        home.resume();
        screen.stop().destroy();
        Screen.settle(500);
    }
}
