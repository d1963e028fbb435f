/*
 * Posted when focus leaves the grid's first column on LEFT: it opens the text list's root and
 * focuses that list's selected item.
 */
package app.focus;

import android.view.ViewGroup;

public final class MovieFocusRunnable implements Runnable{

    public final FavHistoryFragment.MovieClickListener listener;

    public MovieFocusRunnable(FavHistoryFragment.MovieClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        //设置可获取焦点
        listener.fragment.kindRightRoot.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listener.fragment.contentAdapter.requestSelectedFocus();
    }
}
