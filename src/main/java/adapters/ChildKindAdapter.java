package adapters;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The child kind column of the browse screen: a kind list whose selected row can be focused again
 * when focus comes back to the column.
 */
public final class ChildKindAdapter extends KindAdapter {

    public ChildKindAdapter(RecyclerView recyclerView) {
        super(recyclerView);
    }

    /** Reactivates the column and focuses its selected row. */
    public void refresh() {
        deactivated = false;
        refreshSelection();
        focusSelected();
    }
}
