package com.models.skygo.datas.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.skytv.mobile.R;
import com.models.skygo.utils.FragmentStack;
import com.rendara.data.UsrInfo;

/**
 * Base of the go activity. Fragments are pushed with changeFragment into main_fragment_container,
 * one back stack entry each, and FragmentStack follows the back stack. stopExtras runs at most
 * once per started period and destroyExtras at most once per instance.
 */
public class BaseActivity extends FragmentActivity implements FragmentManager.OnBackStackChangedListener {

    private boolean actRestarted;
    private boolean extrasStopped, extrasDestroyed;
    private boolean infoOk;

    public boolean isActRestarted() {
        return actRestarted;
    }

    public void setActRestarted(boolean actRestarted) {
        this.actRestarted = actRestarted;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fragments are not restored from a saved state: the subclass pushes its first fragment in
        // every onCreate, so a restored copy would stand twice on the stack.
        super.onCreate(null);
        FragmentStack.instance = null;
        getSupportFragmentManager().addOnBackStackChangedListener(this);
    }

    /**
     * Hides the current top fragment and shows fragment above it as a new back stack entry.
     */
    public void changeFragment(Fragment fragment) {
        FragmentStack stack = FragmentStack.getInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (stack.count > 0 && stack.fragments != null) {
            ft.hide(stack.fragments.get(stack.count - 1));
        }
        ft.add(R.id.main_fragment_container, fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
        stack.push(fragment);
    }

    @Override
    public void onBackStackChanged() {
        FragmentStack.getInstance().trim(getSupportFragmentManager().getBackStackEntryCount());
    }

    @Override
    public void onStart() {
        super.onStart();
        extrasStopped = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the subclass whether the user state changed while the activity was away; the
        // first resume counts a user already signed in as a change, so the screen loads at once.
        boolean ok = UsrInfo.Ins().isInfoOK();
        boolean changed = ok != infoOk;
        infoOk = ok;
        onActStateChanged(changed);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        prepareExit();
    }

    @Override
    public void onDestroy() {
        getSupportFragmentManager().removeOnBackStackChangedListener(this);
        // exitApp has dropped the stack when the user left with back; any other end drops it here.
        FragmentStack.instance = null;
        super.onDestroy();
    }

    /**
     * Runs stopExtras once until the next onStart.
     */
    public void prepareExit() {
        if (extrasStopped) return;
        extrasStopped = true;
        stopExtras();
    }

    /**
     * Runs destroyExtras once per instance.
     */
    public void exitApp() {
        if (extrasDestroyed) return;
        extrasDestroyed = true;
        destroyExtras();
    }

    public void onActStateChanged(boolean changed) {
    }

    public void stopExtras() {
    }

    public void destroyExtras() {
    }
}
