package home;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import com.android.skytv.mobile.R;
import com.rendara.data.UsrInfo;
import com.rendara.utils.HostUtil;
import com.renbevia.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.pay.dialog.DownloadUpdateDialog;
import app.update.StreamLoader;
import stubserver.StubServer;
import support.Screen;

/** Starts the stand-in server and the home, and signs in there with a paid account (10001, password 246810) as a user does. */
final class SignedInHome {
    final StubServer server;
    final ActivityController<MainActivity> controller;

    SignedInHome() throws Exception {
        server = Screen.startServer(0);
        controller = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        MainActivity home = controller.get();
        Screen.signIn(home, 30);
        assertTrue("the home shows kinds and posters", Screen.settleUntil(60000, () -> MainActivity.getHomeTopRvAdapter(home).itemCount > 0
                && MainActivity.getMovieTextViews(home)[0].getText().length() > 0));
        // The update check after sign-in offers the stand-in's newer version: the user declines it.
        if (Screen.settleUntil(20000, () -> update() != null)) update().findViewById(R.id.download_update_cancel).performClick();
        Screen.settle(300);
    }

    private static Dialog update() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof DownloadUpdateDialog && dialog.isShowing()) return dialog;
        }
        return null;
    }

    MainActivity home() {
        return controller.get();
    }

    /** The home is never destroyed (that ends the process): its loader and singletons are dropped instead. */
    void stop() {
        StreamLoader loader = StreamLoader.instance;
        if (loader != null) {
            loader.stopAll();
            loader.executor.shutdownNow();
            loader.singleExecutor.shutdownNow();
        }
        StreamLoader.instance = null;
        UsrInfo.Ins().release();
        HostUtil.Ins().release();
        server.stop();
    }
}
