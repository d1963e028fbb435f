package com.models.vod.newvod;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.skytv.mobile.R;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.rendara.listeners.OnSimpleActListener;
import com.rendara.utils.MLog;
import com.rendara.utils.Utils;

import app.dispatch.DispatchRunnable;
import app.update.StreamLoader;
import app.vod.details.MovieDetailFragment;
import app.vod.loader.VodLoader;
import app.vod.ui2.VodHistoryFragment;
import app.vod.ui2.VodMainFragment;
import app.vod.ui2.VodSearchFragment;
import util.ContextHelper;

/**
 * Host of the newvod screens. The first screen follows the home's extras: a VODMovie under
 * load_datas opens its detail page, the search kind (pid, kid and sort 2147483645) the search, any
 * other VODKind the browse screen on that kind, "fragment_Flag" 1 the history, and no extras the
 * browse screen. changeFragment replaces the shown screen and keeps the old one on the back stack;
 * back leaves a full-screen detail player first and closes the activity from the first screen. A
 * failed sign-in returns to the home with RESULT_OK and the error tips under "INFO_KEY".
 */
public class MainActivity extends FragmentActivity {
    private static final String TAG = "NewVod/Main";
    public static final int SEARCH_ID = 2147483645;

    public ActListener actListener;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(ContextHelper.wrapContext(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.vod_main_activity);
        MLog.d(TAG, "onCreate " + this);
        actListener = new ActListener(this);
        // A recreated activity gets its fragments back from the fragment manager.
        if (savedInstanceState == null) changeFragment(firstFragment(getIntent()));
    }

    public final Fragment firstFragment(Intent intent) {
        Parcelable data = intent == null ? null : intent.getParcelableExtra(getString(R.string.load_datas));
        if (data instanceof VODMovie) {
            return MovieDetailFragment.newInstance(this, (VODMovie) data);
        }
        if (data instanceof VODKind) {
            VODKind kind = (VODKind) data;
            if (kind.getPid() == SEARCH_ID && kind.getKid() == SEARCH_ID && kind.getSort() == SEARCH_ID) {
                return new VodSearchFragment();
            }
            return new VodMainFragment(kind);
        }
        if (intent != null && intent.getIntExtra("fragment_Flag", 0) == 1) {
            return new VodHistoryFragment(true);
        }
        return new VodMainFragment(null);
    }

    /** Shows fragment in place of the current screen, which stays on the back stack. */
    public void changeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.main_fragment_container, fragment)
                .addToBackStack(fragment.getClass().getSimpleName())
                .commit();
    }

    @Override
    public void onStart() {
        super.onStart();
        StreamLoader.getInstance().addActListener(actListener);
    }

    @Override
    public void onStop() {
        super.onStop();
        StreamLoader.getInstance().delActListener(actListener);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment top = fm.findFragmentById(R.id.main_fragment_container);
        if (top instanceof MovieDetailFragment) {
            MovieDetailFragment detail = (MovieDetailFragment) top;
            // A full-screen player is left first; with its controls shown, they are hidden first.
            if (detail.fullScreen) {
                if (detail.ctrlRoot != null && detail.ctrlRoot.isShown()) {
                    Utils.sendMsg(detail.handler, 57);
                } else {
                    if (detail.focusBorder != null) detail.focusBorder.setVisible(true);
                    detail.toggleFullScreen();
                }
                return;
            }
        }
        if (fm.getBackStackEntryCount() <= 1) {
            cleanUp();
            exit();
            return;
        }
        super.onBackPressed();
    }

    /** Stops listening for sign-in events and cancels the loads of the screens. */
    public void cleanUp() {
        if (actListener != null) {
            StreamLoader.getInstance().delActListener(actListener);
            actListener.activity = null;
            actListener = null;
        }
        VodLoader loader = VodLoader.getInstance();
        loader.cancelInitKindMovies();
        loader.cancelScanMovies();
        loader.cancelScanMoviesServer();
        loader.cancelMovieDetails();
        loader.cancelMovieUrl();
        loader.cancelSpeed();
        loader.cancelFavHistory();
    }

    public void exit() {
        finish();
    }

    /** Posted (DispatchRunnable case 17) to leave for the home after a failed sign-in. */
    public static final class FinishTask {
        public MainActivity activity;

        public FinishTask(MainActivity activity) {
            this.activity = activity;
        }
    }

    public static final class ActListener extends OnSimpleActListener {
        public MainActivity activity;

        public ActListener(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFailed() {
            final MainActivity act = activity;
            if (act == null) return;
            act.runOnUiThread(new DispatchRunnable(new FinishTask(act), 17));
        }
    }
}
