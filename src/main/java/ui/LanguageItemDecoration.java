/*
 * Adds a fixed bottom gap, read once from cr_vod_language_item_bottom_offset, below every item of
 * a RecyclerView, and leaves the other edges as the base call sets them.
 */
package ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

public final class LanguageItemDecoration extends RecyclerView.ItemDecoration {
    public int bottomOffset;

    public LanguageItemDecoration(@NonNull Context context) {
        super();
        final Resources res = context.getResources();
        // Casting to int truncates fractional pixels, so 7.9 becomes 7.
        bottomOffset = (int) res.getDimension(R.dimen.cr_vod_language_item_bottom_offset);
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.bottom += bottomOffset;
    }
}
