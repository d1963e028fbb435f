package com.renbevia.playback;

import android.content.Intent;
import android.os.Bundle;

import com.android.skytv.mobile.R;
import com.rendara.data.UsrInfo;
import com.renbevia.BaseActivity;

import app.dispatch.DispatchRunnable;
import app.view.ViewUtils;

/**
 * Playback screen started by the home (home_playback_v) with request code 0. Its date bar lists
 * the days whose programmes can be played back.
 */
public class PlaybackAct extends BaseActivity {

    public DateBar dateBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback_act_layout);
        dateBar = (DateBar) findViewById(R.id.week_root_v);
        // Posted so it runs once the layout is attached, like the home's first focus request
        dateBar.post(new DispatchRunnable(this, 20));
    }

    /**
     * The date may have changed while the screen was away, so the bar goes back to the current
     * date each time the screen comes up (code 21).
     */
    @Override
    public void onResume() {
        super.onResume();
        if (dateBar != null) {
            dateBar.post(new DispatchRunnable(new DateResetTask(this), 21));
        }
    }

    /**
     * The task posted from onCreate (code 20): the first focus request of the screen.
     */
    public static void runDelayedTask(PlaybackAct act) {
        if (act.dateBar == null) return;
        ViewUtils.setFocus(act.dateBar, true, true);
    }

    public static DateBar getDateBar(PlaybackAct act) {
        return act.dateBar;
    }

    /**
     * Back returns to the home with RESULT_OK and the current error tips under INFO_KEY, which the
     * home's onActivityResult reads.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("INFO_KEY", UsrInfo.Ins().getErrTips());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onExecDestroy() {
        dateBar = null;
    }

    /**
     * Code 21: the date bar is filled with the current dates and today is selected.
     */
    public static final class DateResetTask {
        public PlaybackAct activity;

        public DateResetTask(PlaybackAct activity) {
            this.activity = activity;
        }
    }
}
