/*
 * Adds a fixed right-hand gap after every RecyclerView item. The gap comes from a dimension
 * resource, read once and truncated to whole pixels. The filter window shares one instance across
 * its area, language and year rows.
 */
package app.vod.ui3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

public final class FilterCategoryDecoration extends RecyclerView.ItemDecoration {

    public int rightOffset ;

    public FilterCategoryDecoration(Context context){
        Resources resources=context.getResources();
        rightOffset=(int)resources.getDimension(R.dimen.vod_filter_category_item_right_offset);
    }


    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State s) {
        super.getItemOffsets(outRect, view, parent, s);

        // The base call zeroes the rect first, so += leaves exactly the configured gap on each
        // pass.
        outRect.right += rightOffset;
    }

}
