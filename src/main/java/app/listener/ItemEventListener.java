package app.listener;

import android.view.View;

/**
 * Events of a D-pad list item: focus (selection), click and a key pressed on it.
 */
public interface ItemEventListener {
    void onItemSelected(int position);

    void onItemClick(View view, int position);

    void onItemKey(int position, int keyCode);
}
