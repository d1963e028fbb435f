package listener;

import android.view.View;

/**
 * Events of a list adapter's items.
 */
public interface ItemListener {

    void onScrollStateChanged();

    void onItemClick(View view, int position);

    void onItemSelected(int position);

    void onKeyEvent(int position, int keyCode);
}
