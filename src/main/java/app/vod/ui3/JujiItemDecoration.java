/*
 * Gives each RecyclerView item a fixed gap on its right and bottom edges. Both gaps are read from
 * dimension resources at construction and truncated to int pixels.
 */
package app.vod.ui3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

public final class JujiItemDecoration extends RecyclerView.ItemDecoration {

    public int rightOffset ;
    public int bottomOffset ;

    public JujiItemDecoration(Context context){
        Resources resources=context.getResources();
        rightOffset=(int)resources.getDimension(R.dimen.vod_juji_item_right_offset);
        bottomOffset=(int)resources.getDimension(R.dimen.vod_juji_item_bottom_offset);
    }


    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State s) {
        super.getItemOffsets(outRect, view, parent, s);

        // The base call zeroes the rect first, so += yields exactly these gaps on every layout
        // pass.
        outRect.right += rightOffset;
        outRect.bottom +=bottomOffset ;

    }

}
