/*
 * Adds a fixed right gap, read once from cr_vod_juji_category_right_offset, to every item of a
 * RecyclerView, on top of whatever the base call leaves in outRect.
 */
package ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

public final class JujiCategoryDecoration extends RecyclerView.ItemDecoration {
    public int rightOffset;

    public JujiCategoryDecoration(@NonNull Context context) {
        super();
        final Resources res = context.getResources();
        // The int cast truncates fractional pixels, so 10.5 becomes 10.
        rightOffset = (int) res.getDimension(R.dimen.cr_vod_juji_category_right_offset);
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.right += rightOffset;
    }
}
