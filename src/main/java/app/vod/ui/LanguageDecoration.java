/*
 * Adds a bottom gap, taken from a dimension resource, to every item of a RecyclerView;
 * LanguagePopup attaches it to its language list.
 */
package app.vod.ui;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

public final class LanguageDecoration extends RecyclerView.ItemDecoration
{
    public int bottomOffset;

    public LanguageDecoration(Context context)
    {
        super();
        // Pixels, truncated to int and read once.
        this.bottomOffset =
                (int) context.getResources().getDimension(R.dimen.cr_vod_language_item_bottom_offset);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state)
    {
        super.getItemOffsets(outRect, view, parent, state);
        // Every item gets the gap, the last one too, so the list also ends with the same space
        // below it.
        outRect.bottom += this.bottomOffset;
    }
}
