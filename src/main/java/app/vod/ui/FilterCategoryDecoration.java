/*
 * Adds a fixed right-side gap, sized by a dimension resource, to every item of a RecyclerView.
 */
package app.vod.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

public final class FilterCategoryDecoration extends RecyclerView.ItemDecoration
{
    public int rightOffset;

    public FilterCategoryDecoration(@NonNull final Context _c)
    {
        super();
        // Read once in pixels and truncated to int.
        this.rightOffset = (int) _c.getResources().getDimension(R.dimen.cr_vod_filter_category_item_right_offset);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        // This is added on top of whatever the base call set, with no position check, so the last
        // item gets the gap as well.
        outRect.right += this.rightOffset;
    }
}
