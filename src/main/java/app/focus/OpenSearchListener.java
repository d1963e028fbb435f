/*
 * Opens the search results screen on a click by handing a new SearchResultFragment to the main
 * fragment's navigator, and does nothing while no navigator is set.
 */
package app.focus;

import android.view.View;

public final class OpenSearchListener implements View.OnClickListener {

    public final MainFragment fragment;

    public OpenSearchListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        MainFragment.MainNavigator nav = fragment.host;
        if(nav != null) {
            SearchResultFragment searchFmt = new SearchResultFragment();
            nav.changeFragment(searchFmt);
        }
    }
}
