package app.vod.details;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.row.RowSelector;

/**
 * View holder of a details row whose items are chosen through a selector; code 14 of
 * app.dispatch.DispatchRunnable focuses its selected item again.
 */
public class VodDetailsHolder extends RecyclerView.ViewHolder {
    public RowSelector selectionHelper;

    public VodDetailsHolder(View itemView, RowSelector selectionHelper) {
        super(itemView);
        this.selectionHelper = selectionHelper;
    }
}
