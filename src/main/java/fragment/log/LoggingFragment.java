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
    public void y(Bundle savedInstanceState) {
        super.y(savedInstanceState);
        MLog.d(TAG, "onCreate");
    }

    @Override
    public View z(LayoutInflater LayoutInflater, ViewGroup container) {
        MLog.d(TAG, "onCreateView");
        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        MLog.d(TAG, "onViewCreated");
    }

    @Override
    public void v(Bundle savedInstanceState) {
        super.v(savedInstanceState);
        MLog.d(TAG, "onActivityCreated");
    }

    @Override
    public void G() {
        super.G();
        MLog.d(TAG, "onStart");
        // Re-arms the stop hook, so the next H call runs execStop again.
        stopExecuted = false;
    }

    @Override
    public void F() {
        super.F();
        MLog.d(TAG, "onResume");
    }

    @Override
    public void E() {
        super.E();
        MLog.d(TAG, "onPause");
    }

    @Override
    public final void H() {
        super.H();
        MLog.d(TAG, "onStop");
        MLog.d(TAG, String.format("execStop %b", stopExecuted));
        // The flag limits execStop to one call per G; a repeated H without a G in between only
        // logs.
        if (!stopExecuted) {
            stopExecuted = true;
            execStop();
        }
    }

    /**
     * Hook run from H at most once between G calls; subclasses override it.
     */
    public void execStop() {
        MLog.d(TAG, "execExStop");
    }

    @Override
    public void B() {
        super.B();
        MLog.d(TAG, "onDestroyView");
    }

    @Override
    public final void A() {
        super.A();
        MLog.d(TAG, "onDestroy");
        MLog.d(TAG, String.format("execDestroy %b", destroyExecuted));
        // destroyExecuted is never cleared, so this block runs at most once per instance, even if
        // A is called again.
        if (!destroyExecuted) {
            z3.b_2.a().e(this);
            destroyExecuted = true;
            execDestroy();
        }
    }

    /**
     * Hook run from A at most once per instance.
     */
    public void execDestroy() {
        MLog.d(TAG, "execExStop");
    }

    @Override
    public void C() {
        super.C();
        MLog.d(TAG, "onDetach");
    }

}
