package com.renbevia.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.skytv.mobile.R;
import com.rendara.data.UsrInfo;
import com.renbevia.BaseActivity;

import app.dispatch.DispatchRunnable;
import app.view.ViewUtils;

/**
 * Live screen started by the home (home_live_v) with request code 0.
 */
public class LiveAct extends BaseActivity {

    public View channelLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_act_layout);
        channelLayout = findViewById(R.id.channelLayout);
        // Posted so it runs once the layout is attached, like the home's first focus request
        channelLayout.post(new DispatchRunnable(this, 19));
    }

    /**
     * The task posted from onCreate (code 19): the first focus request of the screen.
     */
    public static void runDelayedTask(LiveAct act) {
        if (act.channelLayout == null) return;
        ViewUtils.setFocus(act.channelLayout, true, true);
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
        channelLayout = null;
    }
}
