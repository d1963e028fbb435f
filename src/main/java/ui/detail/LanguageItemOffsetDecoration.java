/*
 * Adds a fixed gap below every item in a RecyclerView, sized from a dimension resource that is
 * read once when the decoration is built.
 */
package ui.detail;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

public final class LanguageItemOffsetDecoration extends RecyclerView.ItemDecoration {
    public int bottomOffset;

    public LanguageItemOffsetDecoration(Context context) {
        final Resources res = context.getResources();
        bottomOffset = (int) res.getDimension(R.dimen.language_item_bottom_offset);
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Adds to whatever the base call left in outRect rather than overwriting it.
        outRect.bottom += bottomOffset;
    }

}
