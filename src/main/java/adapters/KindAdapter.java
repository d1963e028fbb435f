/*
 * Binds a list of VODKind names and marks rows through two view states. The row whose adapter
 * position equals selected is set selected, and every row is set activated while deactivated is
 * true. refreshSelection reapplies both states to the rows currently laid out, and
 * onBindViewHolder applies them to rows bound later, so the two paths must agree. Focus gains,
 * clicks and D-pad keys are passed by position to one ListCallback. Each focus gain or click
 * reapplies the states after the listener call.
 */
package adapters;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;
import com.models.vod.datas.VODKind;

import java.util.ArrayList;

import app.ui.callback.ListCallback;

/**
 * Vertical list of kinds on the browse screen. The row at selected keeps its selected look while
 * the column is deactivated (focus moved to another column); a focused row reports itself through
 * onItemSelected, D-pad keys through onItemKey(position, keyCode) and clicks through
 * onItemClick.
 */
public class KindAdapter extends RecyclerView.Adapter<KindAdapter.KindHolder> {
    public RecyclerView recyclerView;
    public ListCallback listener;
    public ArrayList<VODKind> items;
    public int itemCount;
    /**
     * The value is -1 until a row is chosen, and while it stays -1, focus gains are not reported.
     */
    public int selected = -1;
    public boolean deactivated;

    public KindAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void addRvItemListener(ListCallback listener) {
        this.listener = listener;
    }

    public VODKind getItem(int position) {
        if (items == null || position < 0 || position >= items.size()) return null;
        return items.get(position);
    }

    /** The column loses focus but keeps showing its selected row. */
    public void deactivate() {
        deactivated = true;
        refreshSelection();
    }

    /** Undoes deactivate. */
    public void restoreFocus() {
        deactivated = false;
        refreshSelection();
    }

    public void refreshSelection() {
        if (recyclerView == null) return;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            child.setSelected(recyclerView.getChildAdapterPosition(child) == selected);
            // The activated state is set on every laid-out row, not just the selected one, so row
            // styling can tell that the whole column is inactive.
            child.setActivated(deactivated);
        }
    }

    /** Focuses the selected row, scrolling to it first when it is not laid out. */
    public void focusSelected() {
        // This does nothing when no row is selected or when selected is at or past itemCount.
        if (recyclerView == null || selected < 0 || selected >= itemCount) return;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(selected);
        if (holder != null) {
            holder.itemView.requestFocus();
        } else {
            recyclerView.scrollToPosition(selected);
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (recyclerView == null) return;
                    // selected is read when the retry runs, so a value changed in the meantime is
                    // the one that gets focused.
                    RecyclerView.ViewHolder h = recyclerView.findViewHolderForAdapterPosition(selected);
                    if (h != null) h.itemView.requestFocus();
                }
            });
        }
    }

    public void release() {
        // items is cleared in place and then dropped. With recyclerView set to null,
        // refreshSelection and focusSelected return at once afterwards.
        if (items != null) items.clear();
        items = null;
        itemCount = 0;
        listener = null;
        recyclerView = null;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public KindHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_kind_item, parent, false);
        return new KindHolder(this, view);
    }

    @Override
    public void onBindViewHolder(KindHolder holder, int position) {
        VODKind kind = getItem(position);
        holder.text.setText(kind == null ? "" : kind.getName());
        holder.itemView.setSelected(position == selected);
        holder.itemView.setActivated(deactivated);
    }

    public static final class KindHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
        public final KindAdapter adapter;
        public final TextView text;

        public KindHolder(KindAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            text = itemView.findViewById(R.id.kind_item_text);
            itemView.setFocusable(true);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (adapter.listener != null && position >= 0) adapter.listener.onItemClick(v, position);
            // The states are reapplied after the listener call, so any change that call makes to
            // selected shows on the laid-out rows.
            adapter.refreshSelection();
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int position = getAdapterPosition();
            // With no row selected yet, the focus is the window's default one on its first layout, not a choice.
            if (!hasFocus || position < 0 || adapter.selected < 0) return;
            if (adapter.listener != null) adapter.listener.onItemSelected(position);
            adapter.refreshSelection();
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            int position = getAdapterPosition();
            // Only key-down of the four D-pad directions is forwarded, and returning false leaves
            // the key unconsumed.
            if (event.getAction() == KeyEvent.ACTION_DOWN && adapter.listener != null && position >= 0) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        adapter.listener.onItemKey(position, keyCode);
                        break;
                    default:
                        break;
                }
            }
            return false;
        }
    }
}
