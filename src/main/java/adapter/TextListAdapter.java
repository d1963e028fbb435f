/*
 * Shows a list of strings as text rows in a D-pad list, tracks the focused row in selectedIndex
 * and passes events to one ItemEventListener. While kept is true, the row at selectedIndex is
 * drawn in KindAdapter.KEPT_COLOR. keepSelectedState turns kept on, and requestSelectedFocus turns
 * it off and focuses that row again. Each switch calls notifyItemChanged, so only that row rebinds
 * with the new colour.
 */
package adapter;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

import java.util.List;

import app.adapter.DpadAdapter;
import app.listener.ItemEventListener;

/**
 * The go favourites screen's middle list of text entries. selectedIndex is the focused entry; its
 * row stays marked while focus is elsewhere.
 */
public class TextListAdapter extends DpadAdapter<DpadAdapter.TextHolder> {

    public RecyclerView recyclerView;
    public List<String> datas;
    public int count;
    public int selectedIndex;
    public boolean kept;
    public ItemEventListener itemListener;

    public TextListAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView list() {
        return recyclerView;
    }

    public void addRvItemListener(ItemEventListener listener) {
        itemListener = listener;
    }

    public void requestSelectedFocus() {
        kept = false;
        // The row is rebound before focusAt, so it turns white again at the time it takes focus.
        notifyItemChanged(selectedIndex);
        focusAt(selectedIndex);
    }

    public void keepSelectedState() {
        kept = true;
        notifyItemChanged(selectedIndex);
    }

    /**
     * The list is cleared in place before it is dropped, so any other holder of the same list also
     * sees it empty. count drops to 0, so the adapter reports no rows.
     */
    public void release() {
        if (datas != null) {
            datas.clear();
            datas = null;
        }
        count = 0;
        itemListener = null;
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
        String text = datas == null || position >= datas.size() ? null : datas.get(position);
        holder.text.setText(text == null ? "" : text);
        // Only the row at selectedIndex takes the kept colour, and only while kept is true. Every
        // other row is white.
        holder.text.setTextColor(kept && position == selectedIndex ? KindAdapter.KEPT_COLOR : Color.WHITE);
    }

    @Override
    public void onItemFocus(TextHolder holder, int position, boolean hasFocus) {
        if (!hasFocus) return;
        // selectedIndex is set before the listener call, so a listener that reads it sees the new
        // row.
        selectedIndex = position;
        if (itemListener != null) itemListener.onItemSelected(position);
    }

    @Override
    public void onItemClicked(TextHolder holder, int position) {
        if (itemListener != null) itemListener.onItemClick(holder.itemView, position);
    }

    @Override
    public boolean onItemKey(TextHolder holder, int position, int keyCode, KeyEvent event) {
        if (itemListener != null) itemListener.onItemKey(position, keyCode);
        return false;
    }
}
