package app.ui.callback;

import android.view.View;

/**
 * Callbacks from a paged list for page selection, visible range, load-more and item clicks.
 */
public interface ListCallback {
    void onPageSelected(int position);
    void onPageRangeChanged(int currentRangeStart, int currentRangeEnd);
    void onLoadMore();
    void onItemClick(View item, int position);
}
