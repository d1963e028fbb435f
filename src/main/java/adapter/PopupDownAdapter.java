/*
 * Shows one page of episode numbers and reports each cell's click, focus gain and key-down to one
 * ItemListener, with the cell's position within the page. startIndex is the page's first episode
 * and count is the number of cells. Each cell is labelled startIndex + position + 1 and is marked
 * when that episode equals playPosition. setSelection moves focus to a cell, and if the cell is
 * not laid out yet it scrolls there and retries in a posted runnable. focusedHolder tracks the
 * last focused cell, and selectedHolder tracks the last bound playing cell.
 */
package adapter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

import java.util.ArrayList;

import listener.ItemListener;

/**
 * The episode grid of the episode window: the cells of one page, episodes startIndex to endIndex - 1,
 * each labelled with its 1-based number. The cell of playPosition shows as selected; selectedIndex
 * is the cell focus returns to.
 */
public final class PopupDownAdapter extends RecyclerView.Adapter<PopupDownAdapter.ItemHolder> {
    public Context context;
    public RecyclerView recyclerView;
    public ItemListener listener;
    /**
     * 0-based episode index of the page's first cell. Adding an adapter position to it gives the
     * episode.
     */
    public int startIndex;
    public int endIndex;
    /**
     * Cell count reported to RecyclerView. The owner sets it together with startIndex.
     */
    public int count;
    public int selectedIndex;
    /**
     * -1 marks no cell, since episode indexes start at 0.
     */
    public int playPosition = -1;
    public ItemHolder focusedHolder;
    public ItemHolder selectedHolder;
    // The holders in use.
    public ArrayList<ItemHolder> items = new ArrayList<>();

    public PopupDownAdapter(Context context) {
        this.context = context;
    }

    public void addRvItemListener(ItemListener listener) {
        this.listener = listener;
    }

    /** Focuses the cell at index, scrolling to it first when it is not laid out. */
    public void setSelection(final int index) {
        // Does nothing when no list is attached or the index is outside 0..count-1.
        if (recyclerView == null || index < 0 || index >= count) return;
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(index);
        if (holder != null) {
            holder.itemView.requestFocus();
            return;
        }
        // scrollToPosition only requests a layout, so the holder does not exist yet. The posted
        // runnable looks it up again after that layout. If it is still missing, focus stays where
        // it was.
        recyclerView.scrollToPosition(index);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                if (recyclerView == null) return;
                RecyclerView.ViewHolder h = recyclerView.findViewHolderForAdapterPosition(index);
                if (h != null) h.itemView.requestFocus();
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vod_juji_item, parent, false);
        ItemHolder holder = new ItemHolder(this, view);
        // Every created holder is added and none is ever removed, so items grows with each holder
        // RecyclerView creates.
        if (items != null) items.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // For example, startIndex 40 and position 2 give episode 42, labelled 43. The cell is
        // marked when playPosition is 42.
        int episode = startIndex + position;
        holder.text.setText(String.valueOf(episode + 1));
        boolean selected = episode == playPosition;
        if (selected) selectedHolder = holder;
        // The state is set on every bind, so a recycled cell loses the mark from its previous
        // episode.
        holder.setSelected(this, selected);
    }

    public static final class ItemHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnFocusChangeListener, View.OnKeyListener {
        public final PopupDownAdapter adapter;
        public final TextView text;

        public ItemHolder(PopupDownAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
            text = itemView.findViewById(R.id.juji_item);
            itemView.setFocusable(true);
            itemView.setOnClickListener(this);
            itemView.setOnFocusChangeListener(this);
            itemView.setOnKeyListener(this);
        }

        public void setSelected(PopupDownAdapter adapter, boolean selected) {
            itemView.setSelected(selected);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (adapter.listener != null && position >= 0) adapter.listener.onItemClick(v, position);
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            int position = getAdapterPosition();
            // Focus loss and holders at -1 are ignored, so focusedHolder keeps the last cell that
            // really gained focus.
            if (!hasFocus || position < 0) return;
            adapter.focusedHolder = this;
            if (adapter.listener != null) adapter.listener.onItemSelected(position);
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            int position = getAdapterPosition();
            // Forwards every key code on key-down, with the page-relative position. Nothing is
            // consumed.
            if (event.getAction() == KeyEvent.ACTION_DOWN && adapter.listener != null && position >= 0) {
                adapter.listener.onKeyEvent(position, keyCode);
            }
            return false;
        }
    }
}
