/*
 * Opens the favourites and history screen on a click by handing a new FavHistoryFragment to the
 * main fragment's navigator, and does nothing while no navigator is set.
 */
package app.focus;

import android.view.View;

public final class FavHistoryClickListener implements View.OnClickListener {
    public final MainFragment fragment;

    public FavHistoryClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MainFragment.MainNavigator nav = fragment.host;
        if(nav != null) {
            FavHistoryFragment favFmt = new FavHistoryFragment();
            nav.changeFragment(favFmt);
        }
    }
}
