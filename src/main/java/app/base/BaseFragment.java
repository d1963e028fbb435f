package app.base;

import android.view.ViewGroup;

/**
 * Base of the go main screen and detail page: the go base fragment with the hook names these
 * screens use, the retained root view and the hidden state the fragment stack gives it.
 */
public class BaseFragment extends base.BaseFragment {

    public ViewGroup rootView;

    /**
     * True while the fragment is hidden under another one on the stack.
     */
    public boolean hidden;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
    }

    @Override
    public void execExStop() {
        super.execExStop();
        onExStop();
    }

    @Override
    public void execExDestroy() {
        super.execExDestroy();
        onExDestroy();
    }

    /**
     * Runs at most once per started period, from onStop.
     */
    public void onExStop() {
    }

    /**
     * Runs at most once per instance, from onDestroy.
     */
    public void onExDestroy() {
    }
}
