package base;

import ui.fragment.LifecycleFragment;

/**
 * Base of the go favourites and search screens: the lifecycle logging fragment with the go hook
 * names. The views come from the two-argument onCreateView.
 */
public class BaseFragment extends LifecycleFragment {

    @Override
    public void execStop() {
        super.execStop();
        execExStop();
    }

    @Override
    public void execDestroy() {
        super.execDestroy();
        execExDestroy();
    }

    /**
     * Runs at most once per started period, from onStop.
     */
    public void execExStop() {
    }

    /**
     * Runs at most once per instance, from onDestroy.
     */
    public void execExDestroy() {
    }
}
