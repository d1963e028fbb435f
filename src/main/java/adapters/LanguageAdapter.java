/*
 * Extends adapter.LanguageAdapter for use from a fragment. It reads the language tags from the
 * R.array.lang_tag resource and keeps their count and the attached RecyclerView. addRvItemListener
 * wraps an ItemEventListener in the parent's ItemListener so that item events reach it.
 */
package adapters;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

import listener.ItemListener;
import listeners.ItemEventListener;

/**
 * The language list of the go screens: the home's adapter.LanguageAdapter for a fragment, with
 * the tags of R.array.lang_tag in languages and its item events passed to an ItemEventListener.
 */
public final class LanguageAdapter extends adapter.LanguageAdapter {

    public RecyclerView recyclerView;

    public Fragment fragment;

    public String[] languages;

    public int languageCount;

    public LanguageAdapter(Fragment fragment) {
        // requireContext throws when the fragment is not attached, so the adapter can only be
        // built while it is attached.
        super(fragment.requireContext());
        this.fragment = fragment;
        this.languages = fragment.getResources().getStringArray(R.array.lang_tag);
        this.languageCount = this.languages.length;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The parent's attach handling runs first, and then the view is kept in recyclerView.
        this.recyclerView = recyclerView;
    }

    public void addRvItemListener(final ItemEventListener l) {
        addRvItemListener(new ItemListener() {
            // Scroll state changes are dropped. Clicks and selections pass through unchanged, and
            // onKeyEvent is mapped to onKeyDown.
            @Override
            public void onScrollStateChanged() {
            }

            @Override
            public void onItemClick(View view, int position) {
                l.onItemClick(view, position);
            }

            @Override
            public void onItemSelected(int position) {
                l.onItemSelected(position);
            }

            @Override
            public void onKeyEvent(int position, int keyCode) {
                l.onKeyDown(position, keyCode);
            }
        });
    }
}
