/*
 * Spaces keyboard keys in a RecyclerView by adding to each item's right and bottom offsets. It
 * uses the full-keyboard pair when fullKeyMode is true and the T9 pair otherwise.
 */
package ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

public final class FullKeyItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The *LeftOffset values are added to the right edge of the item, not the left.
     */
    public int t9LeftOffset;
    public int t9BottomOffset;
    public int fullLeftOffset;
    public int fullBottomOffset;
    /**
     * False by default, so T9 spacing applies until it is set; offsets are taken during layout, so
     * a change shows after the next layout pass.
     */
    public boolean fullKeyMode;

    /**
     * Dimensions are cast to int, which truncates fractional pixels: 12.75 becomes 12.
     */
    public FullKeyItemDecoration(@NonNull Context context) {
        super();
        final Resources res = context.getResources();
        fullLeftOffset = (int) res.getDimension(R.dimen.cr_vod_full_key_left_offset_full);
        fullBottomOffset = (int) res.getDimension(R.dimen.cr_vod_full_key_bottom_offset_full);
        t9LeftOffset = (int) res.getDimension(R.dimen.cr_vod_full_key_left_offset_t9);
        t9BottomOffset = (int) res.getDimension(R.dimen.cr_vod_full_key_bottom_offset_t9);
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if(fullKeyMode){
            outRect.right += fullLeftOffset;
            outRect.bottom += fullBottomOffset;
        }else{
            outRect.right += t9LeftOffset;
            outRect.bottom += t9BottomOffset;
        }
    }
}
