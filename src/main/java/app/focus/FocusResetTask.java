package app.focus;

public final class FocusResetTask implements Runnable {

    public final FavHistoryFragment.ContentClickListener owner;

    @Override
    public final void run() {
        FavHistoryFragment f = owner.fragment;
        // 262144 is FOCUS_AFTER_DESCENDANTS, so the kind list's children can take focus.
        f.kindLeftRoot.setDescendantFocusability(262144);
        f.kindAdapter.focusCurrent();
    }

    public FocusResetTask(FavHistoryFragment.ContentClickListener owner) {
        this.owner = owner;
    }
}
