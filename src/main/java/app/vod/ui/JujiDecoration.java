/*
 * Gives every item of a RecyclerView the same extra right margin, taken from a dimension resource.
 */
package app.vod.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

public final class JujiDecoration extends RecyclerView.ItemDecoration
{
    public int rightOffset;

    public JujiDecoration(final Context _c)
    {
        super();
        // Pixels from getDimension, truncated to int and read once in the constructor.
        this.rightOffset =
                (int) _c.getResources().getDimension(R.dimen.cr_vod_juji_category_right_offset);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        // This applies to every item, the last one included, on top of the base call's offsets.
        outRect.right+=this.rightOffset;
    }
}
