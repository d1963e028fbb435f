/*
 * Spaces keyboard keys in a RecyclerView by adding a right and a bottom gap to each item, taken
 * from one of two resource-defined pairs chosen by fullMode. The flag is read on every
 * getItemOffsets call, so flipping it changes an item only when its offsets are next computed, for
 * example after invalidateItemDecorations or a relayout.
 */
package app.vod.ui3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

/**
 * When fullMode is true the full-keyboard offsets are used; otherwise the T9 offsets are used.
 */
public final class KeyOffsetDecoration extends RecyclerView.ItemDecoration {

    /**
     * Not set by the constructor, so it starts false and the T9 pair applies until a caller sets
     * it.
     */
    public boolean fullMode;

    public int fullRightOffset,fullBottomOffset;
    public int t9RightOffset,t9BottomOffset;


    public KeyOffsetDecoration(Context context){
        Resources resources=context.getResources();
        // getDimension returns float pixels and the cast truncates, so 12.7 becomes 12.
        fullRightOffset=(int)resources.getDimension(R.dimen.vod_full_key_left_offset_full);
        fullBottomOffset=(int)resources.getDimension(R.dimen.vod_full_key_bottom_offset_full);
        t9RightOffset=(int)resources.getDimension(R.dimen.vod_full_key_left_offset_t9);
        t9BottomOffset=(int)resources.getDimension(R.dimen.vod_full_key_bottom_offset_t9);
    }


    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State s) {
        super.getItemOffsets(outRect, view, parent, s);

        if(fullMode){
            outRect.right += fullRightOffset;
            outRect.bottom +=fullBottomOffset ;
        }else{
            outRect.right += t9RightOffset;
            outRect.bottom +=t9BottomOffset ;
        }

    }

}
