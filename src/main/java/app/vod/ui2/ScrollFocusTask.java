package app.vod.ui2;

/**
 * Posted on resume of the browse screen: focuses the selected item of the grid (0), the child
 * kinds (1) or the kinds (2).
 */
public final class ScrollFocusTask implements Runnable {
    public final VodMainFragment fragment;
    public final int target;

    public ScrollFocusTask(VodMainFragment fragment, int target) {
        this.fragment = fragment;
        this.target = target;
    }

    @Override
    public void run() {
        switch (target) {
            case 0:
                if (fragment.contentAdapter != null) fragment.contentAdapter.focusSelected();
                break;
            case 1:
                if (fragment.childKindAdapter != null) fragment.childKindAdapter.refresh();
                break;
            default:
                if (fragment.kindAdapter != null) {
                    fragment.kindAdapter.restoreFocus();
                    fragment.kindAdapter.focusSelected();
                }
                break;
        }
    }
}
