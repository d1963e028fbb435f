/*
 * Supplies the key cells of a D-pad grid. count decides how many cells exist and keys supplies
 * each cell's label. Focus, click and key events that arrive through DpadAdapter's hooks are
 * passed by position to the single ItemEventListener set by addRvItemListener. The grid view is
 * held so that DpadAdapter can reach it through list().
 */
package adapter;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

import app.adapter.DpadAdapter;
import app.listener.ItemEventListener;

/**
 * The key grid of the go search screen. keys holds the labels (single letters, T9 groups, or the
 * reserved "del", "empty" and "space"); fullMode is the full keyboard, otherwise T9.
 */
public class SearchKeyAdapter extends DpadAdapter<DpadAdapter.TextHolder> {

    public RecyclerView recyclerView;
    public String[] keys;
    public boolean fullMode;
    /**
     * The cell count is set apart from keys, so it can exceed keys.length. For example, count 28
     * with 27 keys leaves cell 27 blank.
     */
    public int count;
    public int selectedPosition;
    public ItemEventListener itemListener;

    public SearchKeyAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView list() {
        return recyclerView;
    }

    public void addRvItemListener(ItemEventListener listener) {
        itemListener = listener;
    }

    public void focusItem(int position) {
        focusAt(position);
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public TextHolder createHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.go_text_item, parent, false);
        return new TextHolder(v, v.findViewById(R.id.kind_item_text));
    }

    @Override
    public void bindHolder(TextHolder holder, int position) {
        // A null keys array, or a position past its end, binds an empty label instead of throwing.
        String key = keys == null || position >= keys.length ? "" : keys[position];
        holder.text.setText(key);
    }

    @Override
    public void onItemFocus(TextHolder holder, int position, boolean hasFocus) {
        // Only a focus gain is reported. Losing focus sends nothing.
        if (hasFocus && itemListener != null) itemListener.onItemSelected(position);
    }

    @Override
    public void onItemClicked(TextHolder holder, int position) {
        if (itemListener != null) itemListener.onItemClick(holder.itemView, position);
    }

    @Override
    public boolean onItemKey(TextHolder holder, int position, int keyCode, KeyEvent event) {
        if (itemListener != null) itemListener.onItemKey(position, keyCode);
        // The key is reported to the listener, but false is returned so this adapter does not mark
        // it as consumed.
        return false;
    }
}
