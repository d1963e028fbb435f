package app.ui.callback;

import android.view.View;

/**
 * Callbacks from a D-pad list: an item focused, a key pressed on an item, load-more and item clicks.
 */
public interface ListCallback {
    void onItemSelected(int position);
    void onItemKey(int position, int keyCode);
    void onLoadMore();
    void onItemClick(View item, int position);
}
