package listeners;

import android.view.View;

/**
 * Events of a D-pad list item in the episode and language popups: focus (selection), click and a
 * key pressed on it.
 */
public interface ItemEventListener {
    void onItemSelected(int position);

    void onItemClick(View view, int position);

    void onKeyDown(int position, int keyCode);
}
