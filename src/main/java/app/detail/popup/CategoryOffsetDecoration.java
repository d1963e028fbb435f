/*
 * Adds a fixed gap to the right of every item in a RecyclerView. The gap is read once from a
 * dimension resource when the decoration is built, and JuJiWindow attaches it to the horizontal
 * category row.
 */
package app.detail.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

/**
 * 分集列表分类列表间隔
 *
 */
public final class CategoryOffsetDecoration extends RecyclerView.ItemDecoration {

    public int rightOffset;

    public CategoryOffsetDecoration(final Context context) {
        final Resources resources = context.getResources();
        // getDimension returns pixels as a float, and the cast truncates it, so 12.7 becomes 12.
        this.rightOffset = (int) resources.getDimension(R.dimen.juji_category_right_offset);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State
            state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Adding to outRect.right, rather than setting it, keeps any offset the superclass already
        // put there.
        outRect.right += rightOffset;
    }
}
