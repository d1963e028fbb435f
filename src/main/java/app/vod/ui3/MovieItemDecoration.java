/*
 * Adds a fixed right and bottom gap to every RecyclerView item. The gaps are read once from
 * dimension resources and truncated to whole pixels. The base call zeroes the rect first, so each
 * item gets exactly these gaps on every layout pass.
 */
package app.vod.ui3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

public final class MovieItemDecoration extends RecyclerView.ItemDecoration {

    public int rightOffset ;
    public int bottomOffset ;

    public MovieItemDecoration(Context context){
        Resources resources=context.getResources();
        rightOffset=(int)resources.getDimension(R.dimen.vod_main_movie_left_offset);
        bottomOffset=(int)resources.getDimension(R.dimen.vod_main_movie_bottom_offset);
    }


    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State s) {
        super.getItemOffsets(rect, view, recyclerView, s);

        rect.right += rightOffset;
        rect.bottom +=bottomOffset ;

    }

}
