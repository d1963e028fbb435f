/*
 * Posted runnable that hands D-pad focus to the selected item of one filter row. It first lets the
 * row's container pass focus to its children again, then looks up the holder at the adapter's
 * selected position. If that item is not attached, it scrolls there and posts a CategoryScrollTask
 * or YearScrollTask for the position. Otherwise it focuses the item view at once. When both
 * adapters are given, the category adapter is the one used.
 */
package app.vod.ui3;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import adapter.CategoryAdapter;
import adapter.CategoryScrollTask;
import adapter.YearAdapter;
import adapter.YearScrollTask;
import helpers.ViewUtils;

public final class FocusTask implements Runnable {

    public final LinearLayout layout;
    public final CategoryAdapter categoryAdapter;
    public final YearAdapter yearAdapter;

    public FocusTask(LinearLayout layout, CategoryAdapter categoryAdapter, YearAdapter yearAdapter) {
        this.layout = layout;
        this.categoryAdapter=categoryAdapter;
        this.yearAdapter=yearAdapter;
    }

    @Override
    public final void run() {
        // Undoes the FOCUS_BLOCK_DESCENDANTS that updateColumnFocus puts on a row being left, so
        // this row's items can take focus again.
        layout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        if(categoryAdapter!=null){

            int position=categoryAdapter.selectedPosition;

            // A position of -1, or itemCount or more (any position at all when the row is empty),
            // skips focusing and leaves only the unblocking above.
            if(position>=0&& position<categoryAdapter.itemCount){
                categoryAdapter.selectedHolder = (CategoryAdapter.CategoryHolder) categoryAdapter.recycler.findViewHolderForAdapterPosition(position);

                // findViewHolderForAdapterPosition gives null for an item with no attached view,
                // such as one scrolled off-screen. Scrolling first lets a layout pass create it
                // before the posted task runs.
                if(categoryAdapter.selectedHolder==null){
                    categoryAdapter.recycler.scrollToPosition(position);
                    categoryAdapter.recycler.post(new CategoryScrollTask(categoryAdapter,position));
                }else{
                    ViewUtils.applyFocus(categoryAdapter.selectedHolder.itemView,true,true);
                }

            }

        }else if(yearAdapter!=null){
            int position=yearAdapter.selectedPosition;
            if(position>=0&& position<yearAdapter.itemCount){
                yearAdapter.selectedHolder = (YearAdapter.YearHolder) yearAdapter.recycler.findViewHolderForAdapterPosition(position);

                if(yearAdapter.selectedHolder==null){
                    yearAdapter.recycler.scrollToPosition(position);
                    yearAdapter.recycler.post(new YearScrollTask(yearAdapter,position));
                }else{
                    ViewUtils.applyFocus(yearAdapter.selectedHolder.itemView,true,true);
                }

            }
        }
    }
}
