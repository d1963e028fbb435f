/*
 * Spaces the keys of a RecyclerView keyboard using one of two right-and-bottom offset pairs,
 * picked by fullMode each time offsets are queried.
 */
package app.vod.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

public final class FullKeyDecoration extends RecyclerView.ItemDecoration
{
    /**
     * False by default, so the T9 pair applies until it is set; a change takes effect only when
     * RecyclerView next asks for item offsets, as on its next layout.
     */
    public boolean fullMode;
    public int fullLeftOffset;
    public int fullBottomOffset;
    public int t9LeftOffset;
    public int t9BottomOffset;

    public FullKeyDecoration(final Context _c)
    {
        super();
        Resources resources = _c.getResources();
        // All four values are pixels read once and truncated to int.
        this.fullLeftOffset =
                (int) resources.getDimension(R.dimen.cr_vod_full_key_left_offset_full);
        this.fullBottomOffset =
                (int) resources.getDimension(R.dimen.cr_vod_full_key_bottom_offset_full);
        this.t9LeftOffset =
                (int) resources.getDimension(R.dimen.cr_vod_full_key_left_offset_t9);
        this.t9BottomOffset =
                (int) resources.getDimension(R.dimen.cr_vod_full_key_bottom_offset_t9);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        if(this.fullMode)
        {
            // The left offset values are added to the right edge; left and top keep whatever the
            // base call set.
            outRect.right += this.fullLeftOffset;
            outRect.bottom += this.fullBottomOffset;
        }
        else
        {
            outRect.right += this.t9LeftOffset;
            outRect.bottom += this.t9BottomOffset;
        }
    }
}
