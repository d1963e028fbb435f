/*
 * Builds a popup menu with a language list, a check-update entry and a playback-acceleration
 * toggle. Picking a language saves or removes the app language setting, sets the translate flag,
 * releases the window and recreates the activity. The update entry starts an update check and
 * releases the window. release dismisses the popup and clears the references to the activity,
 * adapter and listener, and it also runs whenever the popup is dismissed.
 */
package ui.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.coorchice.library.SuperTextView;
import com.rendara.utils.AppAdapter;
import com.renbevia.BaseActivity;
import com.utils.AppMain;

import java.util.ArrayList;

import adapter.LanguageAdapter;
import helper.ContextHelper;
import listener.ItemListener;
import app.update.StreamLoader;

public final class LanguageWindow implements View.OnClickListener {

    public PopupWindow popup;
    public RecyclerView languageList;
    public LanguageAdapter languageAdapter;
    public LanguageItemListener itemListener;
    public BaseActivity activity;
    /**
     * Language tags from a string array resource, indexed by list position in onItemClick.
     */
    public String[] languageTags;
    public SuperTextView checkUpdateView;
    public LinearLayout accelerationLayout;
    public TextView accelerationStatus;

    public LanguageWindow(BaseActivity activity) {
        if (activity == null) {
            new IllegalArgumentException("activity params not null for LangWindow Object");
        }
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.resolution_menu_layout, null);
        checkUpdateView = contentView.findViewById(R.id.check_update);
        checkUpdateView.setOnClickListener(this);
        accelerationLayout = contentView.findViewById(R.id.home_ex_layout_play_acceleration_v);
        accelerationStatus = contentView.findViewById(R.id.home_ex_layout_play_acceleration_status_v);
        accelerationLayout.setOnClickListener(this);
        // Shows the stored acceleration state before the popup is first shown.
        refreshAccelerationStatus();
        languageList = contentView.findViewById(R.id.resolution_rv);
        languageList.addItemDecoration(new LanguageItemOffsetDecoration(activity));
        languageList.setLayoutManager(new LinearLayoutManager(this.activity));
        languageAdapter = new LanguageAdapter(this.activity);
        languageList.setAdapter(languageAdapter);
        itemListener = new LanguageItemListener(this);
        languageAdapter.addRvItemListener(itemListener);
        Resources res = this.activity.getResources();
        languageTags = res.getStringArray(R.array.lang_tag);
        popup = new PopupWindow(contentView, (int) res.getDimension(R.dimen.main_language_window_width), ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setFocusable(true);
        popup.setTouchable(true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        // Any dismissal runs release, which sets popup to null, so this window is used for a
        // single showing.
        popup.setOnDismissListener(this::release);
    }

    /**
     * Returns early when the status view is absent. Both the selected state and the text follow
     * the stored flag.
     */
    public final void refreshAccelerationStatus() {
        if (accelerationStatus == null) { return; }
        final boolean enabled = AppMain.isPlaybackAccelerationEnabled();
        accelerationStatus.setSelected(enabled);
        accelerationStatus.setText(enabled ? R.string.play_acceleration_on : R.string.play_acceleration_off);
    }

    public final void release() {
        // Dismissing runs the dismiss listener, which calls release again before this call
        // continues. The null checks on the adapter and listener let both passes finish.
        popup.dismiss();
        activity = null;
        popup = null;
        languageTags = null;
        if (languageAdapter != null) {
            languageAdapter.release();
            languageAdapter.activity = null;
            languageAdapter.listener = null;
            ArrayList items = languageAdapter.items;
            if (items != null) {
                items.clear();
                languageAdapter.items = null;
            }
            languageAdapter = null;
        }
        if (itemListener != null) {
            itemListener.owner = null;
            itemListener = null;
        }
    }

    @Override
    public final void onClick(View view) {
        if (view == null) { return; }
        // The update entry is matched by checkUpdateView's id, and the acceleration row by its
        // resource id.
        if (view.getId() == checkUpdateView.getId()) {
            StreamLoader.getInstance().checkUpdate(false);
            // The update check starts before release clears the window's references.
            release();
        } else if (R.id.home_ex_layout_play_acceleration_v == view.getId()) {
            // Flips the stored flag and refreshes the status, and the popup stays open.
            AppMain.setPlaybackAccelerationEnabled(!AppMain.isPlaybackAccelerationEnabled());
            refreshAccelerationStatus();
        }
    }


    public static final class LanguageItemListener implements ItemListener {

        public LanguageWindow owner;

        public LanguageItemListener(LanguageWindow owner) {
            this.owner = owner;
        }

        @Override
        public void onScrollStateChanged() { }

        @Override
        public void onItemClick(View view, int position) {
            final LanguageWindow owner = this.owner;
            if (owner == null) { return; }
            // position indexes languageTags directly, so the list order must match the lang_tag
            // array.
            String tag = owner.languageTags[position];
            // Any tag containing CN turns translation off; every other tag, including sys, turns
            // it on.
            if (tag.contains("CN")) {
                AppMain.setTranslateOpen(false);
            } else {
                AppMain.setTranslateOpen(true);
            }
            final Context context = view.getContext();
            if (tag.equals("sys")) {
                // sys becomes an empty tag, which removes the stored language rather than saving
                // one.
                tag = "";
            }
            final AppAdapter appAdapter = AppAdapter.getInstance();
            final String key = AppMain.res().getString(R.string.app_language);
            final String saved = appAdapter.getStr(key);
            // The setting changes only when it differs. An empty tag removes a saved value. Any
            // other tag is saved when nothing is stored or the stored tag is different. Picking
            // the tag already saved writes nothing and skips setLanguage.
            if (TextUtils.isEmpty(tag)) {
                if (!TextUtils.isEmpty(saved)) {
                    appAdapter.remove(key);
                    ContextHelper.setLanguage(context, tag);
                }
            } else if (TextUtils.isEmpty(saved) || !saved.equals(tag)) {
                appAdapter.saveStr(key, tag);
                ContextHelper.setLanguage(context, tag);
            }

            // Read before release, which sets owner.activity to null.
            BaseActivity activity = owner.activity;
            owner.release();
            if (activity != null) {
                // Runs for every pick, whether or not the setting changed; the activity is marked
                // as restarted before it is recreated.
                activity.setActRestarted(true);
                activity.recreate();
            }
            return;
        }

        @Override
        public void onItemSelected(int position) { }

        @Override
        public void onKeyEvent(int position, int keyCode) { }

    }


}
