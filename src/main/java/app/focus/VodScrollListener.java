/*
 * Restores focus after the main video list scrolls: once scrolling stops, the item at
 * contentAdapter.selectedPos is asked to take focus.
 */
package app.focus;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.rendara.utils.MLog;

public final class VodScrollListener extends RecyclerView.OnScrollListener {
    public final MainFragment fragment;

    public VodScrollListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        MLog.d(MainFragment.TAG, "newState selIndex=" + newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            MLog.d(MainFragment.TAG, "IDLE selIndex=" + fragment.contentAdapter.selectedPos);
            // Acts only when the list lets descendants take focus and holds focus itself, so a
            // scroll while focus is elsewhere leaves focus where it is.
            if (fragment.contentList.getDescendantFocusability() == ViewGroup.FOCUS_AFTER_DESCENDANTS && fragment.contentList.isFocused()) {
                int selectIdx = fragment.contentAdapter.selectedPos;
                fragment.contentAdapter.requestItemFocus(selectIdx);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }
}
