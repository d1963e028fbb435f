package com.models.crvod.newvod;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.skytv.mobile.R;

import app.dispatch.DispatchRunnable;

/**
 * VOD screen of the other version, started by the home's cr_vod button with request code 0. A
 * start overlay covers it at first and is hidden by a posted task (code 5); Back runs the finish
 * task (code 6), which returns to the home.
 */
public class MainActivity extends FragmentActivity {

    public View overlayView;
    /**
     * The posted overlay task while it is pending, so cleanUp can take it back.
     */
    public Runnable pendingOverlay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cr_vod_main_layout);
        overlayView = findViewById(R.id.start_v);
        overlayView.setVisibility(View.VISIBLE);
        // The overlay stays 2000 ms, the delay the skygo screen gives its start image
        setPendingOverlay(this, new DispatchRunnable(new HideOverlayTask(this), 5));
        overlayView.postDelayed(pendingOverlay, 2000);
    }

    public static View getOverlayView(MainActivity act) {
        return act.overlayView;
    }

    public static void setPendingOverlay(MainActivity act, Runnable task) {
        act.pendingOverlay = task;
    }

    @Override
    public void onBackPressed() {
        new DispatchRunnable(new FinishTask(this), 6).run();
    }

    public void cleanUp() {
        if (pendingOverlay != null) {
            overlayView.removeCallbacks(pendingOverlay);
            pendingOverlay = null;
        }
    }

    public void exit() {
        finish();
    }

    /**
     * Code 5: the overlay is hidden and the pending reference dropped.
     */
    public static final class HideOverlayTask {
        public MainActivity activity;

        public HideOverlayTask(MainActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * Code 6: the back stack is popped to its root entry, the result is set and the screen exits.
     */
    public static final class FinishTask {
        public MainActivity activity;

        public FinishTask(MainActivity activity) {
            this.activity = activity;
        }
    }
}
