/*
 * Wraps each AndroidX fragment lifecycle callback with a debug log under one shared tag. Two flags
 * gate the subclass hooks. The stop flag is re-armed on every start, so execStop runs once per
 * start/stop cycle. The destroy flag is never cleared, so execDestroy runs at most once for the
 * instance.
 */
package ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.rendara.utils.MLog;

/**
 * Logs each lifecycle step. onStop and onDestroy forward at most once to execStop and
 * execDestroy, which subclasses override.
 */
public class LifecycleFragment extends Fragment {

    public static final String TAG = LifecycleFragment.class.getSimpleName();

    public ViewGroup containerView;

    /**
     * Set once in onDestroy and never reset; it is what keeps execDestroy from running a second
     * time on this instance.
     */
    public boolean destroyed;
    /**
     * Cleared by onStart and set by onStop.
     */
    public boolean stopped;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        MLog.d(TAG, "onCreate");
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        MLog.d(TAG, "onActivityCreated");
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        MLog.d(TAG, "onViewCreated");
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        MLog.d(TAG, "onPause");
    }

    @Override
    public void onStart() {
        super.onStart();

        MLog.d(TAG, "onStart");
        // Re-arms the stop hook. For example, the sequence start, stop, start, stop calls execStop
        // twice, while two onStop calls with no start between them call it once.
        stopped = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.d(TAG, "onDestroy");

        MLog.d(TAG, String.format("execDestroy %b", destroyed));
        if (!destroyed) {
            destroyed = true;
            // The subclass hook runs after the framework's onDestroy but before containerView is
            // cleared, so the hook can still reach the container.
            execDestroy();

            // Clearing this drops the fragment's last reference to the container view.
            containerView = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.d(TAG, "onDestroyView");
    }

    @Override
    public void onStop() {
        super.onStop();
        MLog.d(TAG, "onStop");

        MLog.d(TAG, String.format("execStop %b", stopped));
        if (!stopped) {
            stopped = true;
            execStop();
        }
    }

    public void execDestroy() {
        MLog.d(TAG, "execExStop");
    }

    public void execStop() {
        MLog.d(TAG, "execExStop");
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        MLog.d(TAG, "onDetach");
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        MLog.d(TAG, "onAttach");
    }

    @Override
    public final void onAttachFragment(Fragment fragment) {
        MLog.d(TAG, "onAttachFragment");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateView(inflater, container);
    }

    /**
     * The two-argument form subclasses override; the framework's three-argument call lands here.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        MLog.d(TAG, "onCreateView");
        // Returning null means the fragment has no view unless a subclass overrides this form.
        return null;
    }

}
