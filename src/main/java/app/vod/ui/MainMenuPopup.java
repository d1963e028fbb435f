/*
 * Builds a menu popup whose search, filter, favorites/history and language buttons share one click
 * listener. The listener acts on the clicked button's id and then always dismisses the menu.
 * Filter constructs a VodFilterPopup and language shows a LanguagePopup, both only when the
 * fragment is a MainFragment. Search switches the activity to a new SearchFragment. The
 * constructor does not show the window; the caller shows popupWindow.
 */
package app.vod.ui;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.skytv.mobile.R;
import com.models.crvod.base.BaseActivity;

import fragments.MainFragment;
import fragments.SearchFragment;

public final class MainMenuPopup
{
    public MenuClickListener clickListener;

    public PopupWindow popupWindow;

    public Fragment fragment;

    public Button languageButton;

    public Button filterButton;

    public Button searchButton;

    public Button favHistoryButton;

    public BaseActivity activity;

    public MainMenuPopup(@NonNull final Fragment _f)
    {
        super();
        this.fragment = _f;
        // The object from c() must be a BaseActivity, or the cast throws.
        this.activity = (BaseActivity)this.fragment.c();
        View view = LayoutInflater.from(this.activity).inflate(R.layout.cr_vod_main_menu_layout, null);
        this.searchButton = view.findViewById(R.id.main_menu_search);
        this.filterButton = view.findViewById(R.id.main_menu_filter);
        this.favHistoryButton = view.findViewById(R.id.main_menu_fav_history);
        this.languageButton = view.findViewById(R.id.main_menu_language);

        this.clickListener = new MainMenuPopup.MenuClickListener(this);
        this.searchButton.setOnClickListener(this.clickListener);
        this.filterButton.setOnClickListener(this.clickListener);
        this.favHistoryButton.setOnClickListener(this.clickListener);
        this.languageButton.setOnClickListener(this.clickListener);

        Resources resources = this.activity.getResources();
        int width = (int) resources.getDimension(R.dimen.cr_vod_main_menu_window_width);

        this.popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
        // Focusable so the menu takes key focus; the background drawable lets back and outside
        // touches close it.
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
    }

    public static final class MenuClickListener implements View.OnClickListener
    {
        public MainMenuPopup menu;

        public MenuClickListener(@NonNull final MainMenuPopup _m)
        {
            super();
            this.menu = _m;
        }

        @Override
        public void onClick(final View _v)
        {
            if(this.menu == null)
                return;

            switch (_v.getId())
            {
                case R.id.main_menu_filter:
                {
                    if(this.menu.fragment instanceof MainFragment)
                    {
                        MainFragment fm = (MainFragment) this.menu.fragment;
                        // The new VodFilterPopup receives the fragment's handler and is not kept
                        // in any field here.
                        new VodFilterPopup(fm, fm.handler);
                    }
                    break;
                }

                case R.id.main_menu_language:
                {
                    if(this.menu.fragment instanceof MainFragment)
                    {
                        MainFragment fm = (MainFragment) this.menu.fragment;
                        LanguagePopup lp = new LanguagePopup(fm);
                        View root = fm.X;
                        // Shown centered in the window of fm.X, with no offset.
                        lp.popupWindow.showAtLocation(root, Gravity.CENTER, 0, 0);
                    }
                    break;
                }

                case R.id.main_menu_search:
                {
                    // This case works from any fragment, unlike filter and language.
                    SearchFragment search = new SearchFragment();
                    this.menu.activity.changeFragment(search);
                    break;
                }

                // The favorites/history button has no case, so its click only closes the menu.
                default:
                    break;
            }
            // Runs for every id, including after a fragment check fails.
            this.menu.popupWindow.dismiss();
        }
    }
}
