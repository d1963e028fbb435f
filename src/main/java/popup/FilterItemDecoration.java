/*
 * Adds a fixed right gap after each filter category item in a RecyclerView, read once in pixels
 * from a dimension resource.
 */
package popup;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

public final class FilterItemDecoration extends RecyclerView.ItemDecoration {
    public int rightOffset;

    public FilterItemDecoration(Context context) {
        rightOffset = (int) context.getResources().getDimension(R.dimen.filter_category_item_right_offset);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // The base class sets the rectangle to zero first, so the right gap equals rightOffset and
        // the other sides stay zero.
        outRect.right += rightOffset;
    }
}
