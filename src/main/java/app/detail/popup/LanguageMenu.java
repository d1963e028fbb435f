/*
 * Shows a vertical list of languages in a focusable popup. On a click it stores the choice in the
 * app preferences, applies it and recreates the hosting activity. The constructor wires up the
 * adapter, decoration and click listener. The dismiss listener then drops the activity, fragment,
 * popup, adapter and listener references, so after one dismissal the instance has no popup left to
 * show.
 */
package app.detail.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapters.LanguageAdapter;
import com.android.skytv.mobile.R;
import com.rendara.utils.AppAdapter;
import com.models.skygo.datas.base.BaseActivity;
import com.utils.AppMain;
import listeners.ItemEventListener;
import util.ViewUtils;
import ui.detail.LanguageItemOffsetDecoration;

/**
 * 语言列表
 * 
 */
public final class LanguageMenu {
	public RecyclerView recyclerView;
	public LanguageAdapter languageAdapter;
	public PopupWindow popupWindow;
	public Fragment fragment;
	public LanguageClickListener clickListener;
	public BaseActivity activity;

	public LanguageMenu(final Fragment fragment) {
		this.fragment = fragment;
		// The fragment's activity must be a BaseActivity, or this cast throws.
		this.activity = (BaseActivity) fragment.getActivity();

		final View contentView = LayoutInflater.from(activity).inflate(
				R.layout.go_language_menu_layout, null);

		recyclerView = (RecyclerView) contentView.findViewById(R.id.language_rv);
		recyclerView.addItemDecoration(new LanguageItemOffsetDecoration(this.fragment.getContext()));
		final LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		languageAdapter = new LanguageAdapter(this.fragment);
		recyclerView.setAdapter(languageAdapter);
		clickListener = new LanguageClickListener(this);
		languageAdapter.addRvItemListener(clickListener);
		final Resources resources = activity.getResources();
		popupWindow = new PopupWindow(contentView, (int) resources.getDimension(R.dimen.main_language_window_width),
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clearing these references lets the fragment and activity go once the menu
				// closes. Any later click stops at the null menu check.
				activity = null;
				LanguageMenu.this.fragment = null;
				popupWindow = null;

				if (languageAdapter != null) {
					languageAdapter.release();
					languageAdapter.recyclerView = null;
					languageAdapter.fragment = null;
					languageAdapter.languages = null;
					if (languageAdapter.items != null) {
						languageAdapter.items.clear();
						languageAdapter.items = null;
					}
					languageAdapter = null;
				}
				if (clickListener != null) {
					clickListener.menu = null;
					clickListener = null;
				}
			}
		});
	}

	/**
	 * Only clicks act; selection and key events are ignored.
	 */
	public static final class LanguageClickListener implements ItemEventListener {
		public LanguageMenu menu;

		public LanguageClickListener(LanguageMenu menu) {
			this.menu = menu;
		}

		@Override
		public void onItemSelected(final int position) {
		}

		@Override
		public void onItemClick(final View itemView, final int position) {
			if (menu == null) return;

			final LanguageAdapter adapterOfMenu = menu.languageAdapter;
			final String[] languages;
			final String lang;
			// A position outside 0 to languageCount - 1, or a missing array, yields no language.
			if (position >= 0 && position < adapterOfMenu.languageCount
					&& (languages = adapterOfMenu.languages) != null) {
				lang = languages[position];
			} else {
				lang = null;
			}
			// With no language at that position the click changes nothing.
			if (lang == null) return;
			final Context context = itemView.getContext();
			// The entry "sys" is treated as no preference: the key is removed rather than saved.
			final String prefLang = (lang.equals("sys") ? "" : lang);

			final AppAdapter adapter = AppAdapter.getInstance();
			final String key = AppMain.res().getString(R.string.app_language);
			final String storedLang = adapter.getStr(key);
			// Storage is written and the language applied only when the choice differs from what
			// is stored. For example, stored "en" and chosen "en" skips both steps.
			if (TextUtils.isEmpty(prefLang)) {
				if (storedLang != prefLang) {
					adapter.remove(key);
					ViewUtils.applyLanguage(context, prefLang);
				}
			} else if (TextUtils.isEmpty(storedLang) || !storedLang.equals(prefLang)) {
				adapter.saveStr(key, prefLang);
				ViewUtils.applyLanguage(context, prefLang);
			}

			// The activity is flagged through setActRestarted and then recreated, even when no
			// preference changed.
			if (menu.activity != null) {
				menu.activity.setActRestarted(true);
				menu.activity.recreate();
			}

			// Dismissing last runs the dismiss listener's cleanup, which nulls the fields used
			// above.
			menu.popupWindow.dismiss();
		}

		@Override
		public void onKeyDown(final int position, final int keyCode) {
		}
	}
}
