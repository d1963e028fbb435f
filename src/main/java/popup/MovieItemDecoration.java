/*
 * Gives each movie grid item a right gap and a bottom gap, both read once in pixels from dimension
 * resources.
 */
package popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

public final class MovieItemDecoration extends RecyclerView.ItemDecoration {
    public int leftOffset, bottomOffset;

    public MovieItemDecoration(Context context) {
        Resources resources = context.getResources();
        leftOffset = (int) resources.getDimension(R.dimen.main_movie_left_offset);
        bottomOffset = (int) resources.getDimension(R.dimen.main_movie_bottom_offset);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        parent.getChildAdapterPosition(view);
        // The value named leftOffset goes on the right edge; with the base offsets at zero, each
        // item's rect becomes (0, 0, leftOffset, bottomOffset).
        outRect.right += leftOffset;
        outRect.bottom += bottomOffset;
    }
}
