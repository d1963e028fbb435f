/*
 * Adds a fixed right gap and bottom gap to every item of a RecyclerView. Both are read once from
 * dimensions at construction, so a resource change needs a new decoration.
 */
package ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

public final class JujiItemDecoration extends RecyclerView.ItemDecoration {
    public int rightOffset;
    public int bottomOffset;

    public JujiItemDecoration(@NonNull Context context) {
        super();
        final Resources res = context.getResources();
        rightOffset = (int) res.getDimension(R.dimen.cr_vod_juji_item_right_offset);
        bottomOffset = (int) res.getDimension(R.dimen.cr_vod_juji_item_bottom_offset);
    }

    @Override
    public final void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // += keeps what the base call already put in outRect instead of overwriting it.
        outRect.right += rightOffset;
        outRect.bottom += bottomOffset;
    }
}
