/*
 * Adds a fixed right-hand gap after every RecyclerView item. The gap is read once from a dimension
 * resource and truncated to whole pixels.
 */
package app.vod.ui3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

public final class JujiCategoryDecoration extends RecyclerView.ItemDecoration {

    public int rightOffset ;

    public JujiCategoryDecoration(Context context){
        Resources resources=context.getResources();
        rightOffset=(int)resources.getDimension(R.dimen.vod_juji_category_right_offset);
    }


    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State s) {
        super.getItemOffsets(outRect, view, parent, s);

        // The base call zeroes the rect first, so the gap is never added twice.
        outRect.right += rightOffset;
    }

}
