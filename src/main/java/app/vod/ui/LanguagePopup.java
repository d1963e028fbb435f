/*
 * Builds a single-use popup that lists languages in a vertical RecyclerView backed by
 * LanguageAdapter. Clicking a row maps its position to a language code. The click then saves or
 * removes the app language key through AppAdapter, applies the choice with UiHelper, recreates the
 * activity and dismisses the window. Dismissal drops every reference the popup holds and cuts the
 * listener's link back to it, so the popup cannot be shown again afterward.
 */
package app.vod.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.rendara.utils.AppAdapter;
import com.models.crvod.base.BaseActivity;
import com.utils.AppMain;

import adapters.LanguageAdapter;
import helpers.UiHelper;
import listeners.RvItemListener;

public final class LanguagePopup
{
    public PopupWindow popupWindow;

    public LanguageItemListener itemListener;

    public LanguageAdapter adapter;

    public RecyclerView recyclerView;

    public Fragment fragment;

    public BaseActivity activity;

    public LanguagePopup(@NonNull final Fragment _f)
    {
        super();
        this.fragment = _f;
        // The object from c() must be a BaseActivity, or the cast throws; this is the activity
        // recreated after a choice.
        this.activity = (BaseActivity)this.fragment.c();
        View view = LayoutInflater.from(this.activity).inflate(R.layout.cr_vod_language_menu_layout, null);
        this.recyclerView = view.findViewById(R.id.language_rv);
        this.recyclerView.addItemDecoration(new LanguageDecoration(this.fragment.f()));
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this.activity, RecyclerView.VERTICAL, false));
        this.recyclerView.setAdapter(this.adapter = new LanguageAdapter(this.fragment));
        this.adapter.addRvItemListener(this.itemListener = new LanguageItemListener(this));

        Resources resources = this.activity.getResources();
        int width = (int) resources.getDimension(R.dimen.cr_vod_main_language_window_width);

        this.popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the list takes D-pad focus; the background drawable lets outside touches
        // and back dismiss the window.
        this.popupWindow.setFocusable(true);
        this.popupWindow.setTouchable(true);
        this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
        this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                // Clearing these lets the activity, fragment and adapter data be collected once
                // the window is gone; with popupWindow now null, this instance cannot be shown
                // again.
                activity = null;
                fragment = null;
                popupWindow = null;
                if(adapter != null)
                {
                    adapter.release();
                    adapter.fragment = null;
                    adapter.context = null;
                    adapter.languageCodes = null;
                    if(adapter.items != null)
                    {
                        adapter.items.clear();
                        adapter.items = null;
                    }
                    adapter = null;
                }

                if(itemListener != null)
                {
                    // Breaking this link makes any late click on the old listener return at once.
                    itemListener.popup = null;
                    itemListener = null;
                }
            }
        });
    }

    public static final class LanguageItemListener implements RvItemListener
    {
        public LanguagePopup popup;

        public LanguageItemListener(final LanguagePopup _p)
        {
            super();
            this.popup = _p;
        }

        /**
         * Focus and change events need no response here.
         */
        @Override
        public void onItemFocused(final int _pos)
        {

        }

        @Override
        public void onItemChanged(final int _pos, final int _which)
        {

        }

        @Override
        public void onItemClick(final View _v, final int _pos)
        {
            if(this.popup == null)
                return;
            final LanguageAdapter languageAdapter = this.popup.adapter;
            String language;
            // Valid positions run from 0 to languageCount-1; any other position, or a null code
            // array, gives null.
            if(_pos >= 0 && _pos < languageAdapter.languageCount && languageAdapter.languageCodes != null)
                language = languageAdapter.languageCodes[_pos];
            else
                language = null;
            final Context context = _v.getContext();
            // The "sys" entry becomes an empty string, which removes the saved key instead of
            // storing a value, as a null language (a position outside the list) does.
            if("sys".equals(language))
                language = "";
            final AppAdapter adapter = AppAdapter.getInstance();
            final String key =
                    AppMain.res().getString(R.string.app_language);
            String str = adapter.getStr(key);
            if(TextUtils.isEmpty(language))
            {
                if(str != language)
                {
                    adapter.remove(key);
                    UiHelper.applyLanguage(context, language);
                }
            }
            else if(TextUtils.isEmpty(str) || !str.equals(language))
            {
                // A non-empty choice is saved and applied only when nothing is stored or the
                // stored value differs: with "en" stored, a click on "fr" saves "fr", while
                // clicking the stored "fr" again changes nothing here.
                adapter.saveStr(key, language);
                UiHelper.applyLanguage(context, language);
            }
            // The activity is recreated on every click, even when nothing was saved, and the
            // restart flag is set before that happens.
            if(this.popup.activity != null)
            {
                this.popup.activity.setActRestarted(true);
                this.popup.activity.recreate();
            }
            // This must stay last: the dismiss listener clears popup.popupWindow and this
            // listener's popup field, so the reference is null afterward.
            this.popup.popupWindow.dismiss();
        }
    }
}
