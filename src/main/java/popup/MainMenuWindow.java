/*
 * Builds a focusable popup menu of four buttons for a fragment in a BaseActivity and routes their
 * clicks. The constructor inflates the layout, binds one shared MenuClickListener to all four
 * buttons and wraps the view in a PopupWindow of fixed width and wrapped height. Search and
 * fav-history replace the activity's fragment, while filter and language open a popup over a
 * MainFragment. The menu closes after each click.
 */
package popup;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;

import com.android.skytv.mobile.R;
import com.models.skygo.datas.base.BaseActivity;
import app.detail.popup.FilterPopup;
import app.detail.popup.LanguageMenu;
import app.focus.MainFragment;
import app.focus.SearchResultFragment;

import app.focus.FavHistoryFragment;

import java.util.Objects;

public final class MainMenuWindow {
    public Fragment fragment;
    public BaseActivity activity;
    public Button searchButton, filterButton, favHistoryButton, languageButton;
    public MenuClickListener menuListener;
    public PopupWindow popupWindow;

    public MainMenuWindow(Fragment fragment) {
        if (fragment == null) {
            new IllegalArgumentException("fragment params not null for MainMenuWindow Object");
        }
        this.fragment = fragment;
        // The fragment must already be attached so that getActivity() supplies the activity for
        // inflation and resources, and that activity must be a BaseActivity or the cast fails.
        activity = (BaseActivity) this.fragment.getActivity();

        // Inflated with no parent because the PopupWindow below owns the view.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.go_main_menu_layout, null);
        searchButton = (Button) contentView.findViewById(R.id.main_menu_search);
        filterButton = (Button) contentView.findViewById(R.id.main_menu_filter);
        favHistoryButton = (Button) contentView.findViewById(R.id.main_menu_fav_history);
        languageButton = (Button) contentView.findViewById(R.id.main_menu_language);

        menuListener = new MenuClickListener(this);
        searchButton.setOnClickListener(menuListener);
        filterButton.setOnClickListener(menuListener);
        favHistoryButton.setOnClickListener(menuListener);
        languageButton.setOnClickListener(menuListener);

        Resources resources = activity.getResources();
        int width = (int) resources.getDimension(R.dimen.main_menu_window_width);
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        // Focusable and touchable let the menu take D-pad keys and touches; the non-null
        // background lets an outside touch or back dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Routes clicks by view id. Filter and language act only when the owning fragment is a
     * MainFragment (the screen with the filter); otherwise they just close the menu.
     */
    public static final class MenuClickListener implements View.OnClickListener {
        public MainMenuWindow menuWindow;

        public MenuClickListener(MainMenuWindow menuWindow) {
            this.menuWindow = menuWindow;
        }

        @Override
        public final void onClick(View v) {
            // A listener built without a window does nothing, not even dismiss.
            if (menuWindow == null) return;
            switch (v.getId()) {
                case R.id.main_menu_search:
                    menuWindow.activity.changeFragment(new SearchResultFragment());
                    break;
                case R.id.main_menu_filter: {
                    if (menuWindow.fragment instanceof MainFragment) {
                        MainFragment filterFragment = (MainFragment) menuWindow.fragment;
                        // The filter popup is made once and kept on the fragment, so later opens
                        // reuse it and its picks.
                        if (filterFragment.filterPopup == null) {
                            filterFragment.filterPopup = new FilterPopup(filterFragment, filterFragment.getView());
                        }
                        FilterPopup filterWindow = filterFragment.filterPopup;
                        // Shown at the bottom of the fragment's root view.
                        filterWindow.popupWindow.showAtLocation(filterFragment.getView(), Gravity.BOTTOM, 0, 0);
                        // Rebinds the lists so the shown selection matches the stored picks.
                        filterWindow.updateViews(null, null, filterWindow.anchorView, filterWindow.contentView,
                                filterWindow.categoryAdapter, null);
                    }
                    break;
                }
                case R.id.main_menu_fav_history:
                    menuWindow.activity.changeFragment(new FavHistoryFragment());
                    break;
                case R.id.main_menu_language: {

                    if (menuWindow.fragment instanceof MainFragment) {
                        MainFragment filterFragment = (MainFragment) menuWindow.fragment;
                        // A new LanguageMenu is built on every click, unlike the cached filter
                        // popup, and is centred on the fragment's view.
                        Objects.requireNonNull(filterFragment);
                        LanguageMenu languageWindow = new LanguageMenu(filterFragment);
                        languageWindow.popupWindow.showAtLocation(filterFragment.getView(), Gravity.CENTER, 0, 0);
                    }
                    break;
                }
                default:
                    break;
            }

            // Runs for every id that gets here, unknown ones included, so the menu does not stay
            // open after a click.
            menuWindow.popupWindow.dismiss();

        }
    }
}
