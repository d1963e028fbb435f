/*
 * Lists the page numbers in pages as text rows of a DpadAdapter and reports a clicked row's
 * number, not its position, to one PageSelectListener. A null pages list gives no rows.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

import java.util.ArrayList;

import app.adapter.DpadAdapter;
import listener.PageSelectListener;

/**
 * The page numbers of the page jump dialog; a click reports the number.
 */
public class PageAdapter extends DpadAdapter<DpadAdapter.TextHolder> {

    public RecyclerView recyclerView;
    public ArrayList<Integer> pages;
    public PageSelectListener listener;

    public PageAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerView list() {
        return recyclerView;
    }

    public void setOnItemClickListener(PageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return pages == null ? 0 : pages.size();
    }

    @Override
    public TextHolder createHolder(ViewGroup parent) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.go_text_item, parent, false);
        return new TextHolder(v, v.findViewById(R.id.kind_item_text));
    }

    @Override
    public void bindHolder(TextHolder holder, int position) {
        // With pages null, getItemCount is 0, so no row reaches this bind.
        holder.text.setText(String.valueOf(pages.get(position)));
    }

    @Override
    public void onItemClicked(TextHolder holder, int position) {
        // The checks drop clicks whose position is no longer in pages. For example, pages [1, 2,
        // 3] reports 2 for position 1.
        if (listener != null && pages != null && position < pages.size()) {
            listener.onPageSelected(pages.get(position));
        }
    }
}
