/*
 * Base activity that turns the platform stop and destroy callbacks into once-only hooks,
 * onExecStop and onExecDestroy, each guarded by a public flag. onStart clears the stop flag so
 * every start/stop cycle can fire the stop hook again, while the destroy hook fires at most once
 * per instance. It also wraps the base context before attaching it and rescales resources to a
 * 1920-unit design width on every getResources call.
 */
package com.renbevia;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import com.blankj.utilcode.util.AdaptScreenUtils;

import util.ContextHelper;

public class BaseActivity extends Activity {

    public boolean execStopped, execDestroyed;

    public void onExecStop() {
    }

    public void onExecDestroy() {
    }

    /**
     * Calling this before onStop runs the hook early and suppresses the call onStop would make,
     * until the next onStart resets the flag.
     */
    public void execStop() {
        if (execStopped) return;
        execStopped = true;
        onExecStop();
    }

    public void execDestroy() {
        if (execDestroyed) return;
        execDestroyed = true;
        onExecDestroy();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        execDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        execStopped = false;
    }

    private boolean actRestarted;


    public boolean isActRestarted() {
        return actRestarted;
    }

    public void setActRestarted(boolean actRestarted) {
        this.actRestarted = actRestarted;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Final so subclasses cannot skip execStop; they override onExecStop instead.
     */
    @Override
    public final void onStop() {
        super.onStop();
        execStop();
    }

    @Override
    public final void attachBaseContext(Context newBase) {

        Context newContext = ContextHelper.wrapContext(newBase);
        super.attachBaseContext(newContext);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        AdaptScreenUtils.adaptWidth(res, 1920);
        return res;
    }
}
