package fragment.log;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.rendara.utils.MLog;

public class LoggingFragment extends Fragment {

    public static final String TAG = LoggingFragment.class.getSimpleName();

    public boolean stopExecuted,
            destroyExecuted;

    @Override
    public final void onAttachFragment(Fragment fragment) {
        MLog.d(TAG, "onAttachFragment");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MLog.d(TAG, "onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MLog.d(TAG, "onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MLog.d(TAG, "onCreateView");
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MLog.d(TAG, "onViewCreated");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MLog.d(TAG, "onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        MLog.d(TAG, "onStart");
        // Re-arms the stop hook, so the next onStop call runs execStop again.
        stopExecuted = false;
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
    public final void onStop() {
        super.onStop();
        MLog.d(TAG, "onStop");
        MLog.d(TAG, String.format("execStop %b", stopExecuted));
        // The flag limits execStop to one call per onStart; a repeated onStop without an onStart in between only
        // logs.
        if (!stopExecuted) {
            stopExecuted = true;
            execStop();
        }
    }

    /**
     * Hook run from onStop at most once between onStart calls; subclasses override it.
     */
    public void execStop() {
        MLog.d(TAG, "execExStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MLog.d(TAG, "onDestroyView");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        MLog.d(TAG, "onDestroy");
        MLog.d(TAG, String.format("execDestroy %b", destroyExecuted));
        // destroyExecuted is never cleared, so this block runs at most once per instance, even if
        // onDestroy is called again.
        if (!destroyExecuted) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
            destroyExecuted = true;
            execDestroy();
        }
    }

    /**
     * Hook run from onDestroy at most once per instance.
     */
    public void execDestroy() {
        MLog.d(TAG, "execExStop");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        MLog.d(TAG, "onDetach");
    }

}
