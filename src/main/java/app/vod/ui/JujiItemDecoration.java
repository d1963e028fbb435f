/*
 * Adds the same right and bottom gap to every RecyclerView item, with both sizes read from
 * dimension resources.
 */
package app.vod.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

public final class JujiItemDecoration extends RecyclerView.ItemDecoration
{
    public int rightOffset;
    public int bottomOffset;

    public JujiItemDecoration(final Context _c)
    {
        super();
        Resources resources = _c.getResources();
        // Both are read once in pixels and truncated to int, so later resource changes do not
        // reach an existing instance.
        this.rightOffset = (int) resources.getDimension(R.dimen.cr_vod_juji_item_right_offset);
        this.bottomOffset = (int) resources.getDimension(R.dimen.cr_vod_juji_item_bottom_offset);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        // There is no position check, so edge items also get both gaps, added to the base call's
        // values.
        outRect.right += this.rightOffset;
        outRect.bottom += this.bottomOffset;
    }
}
