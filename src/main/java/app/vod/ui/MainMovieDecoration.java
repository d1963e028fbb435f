/*
 * Adds a right and bottom gap, taken from dimension resources, to every item of a RecyclerView.
 */
package app.vod.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

public final class MainMovieDecoration extends RecyclerView.ItemDecoration
{
    public int leftOffset;

    public int bottomOffset;

    public MainMovieDecoration(@NonNull final Context _c)
    {
        super();
        Resources resources = _c.getResources();
        // Both are pixel values, read once and truncated to int.
        this.leftOffset = (int) resources.getDimension(R.dimen.cr_vod_main_movie_left_offset);
        this.bottomOffset =
                (int) resources.getDimension(R.dimen.cr_vod_main_movie_bottom_offset);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);

        // leftOffset is applied to the right edge, so each item's gap sits after it while left
        // keeps the base value; with no position check, the last item gets both gaps too.
        outRect.right += this.leftOffset;
        outRect.bottom += this.bottomOffset;
    }
}
