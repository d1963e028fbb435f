/*
 * Gives every item of a RecyclerView a gap on its right and below it, both read once from
 * dimension resources. JuJiWindow uses it on the ten-column episode grid, so cells are spaced both
 * across and down.
 */
package app.detail.popup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.android.skytv.mobile.R;

/**
 * 分集列表间隔
 * 
 */
public final class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
	public int bottomOffset;
	public int rightOffset;

	public ItemOffsetDecoration(final Context context) {
		final Resources resources = context.getResources();
		this.rightOffset = (int) resources.getDimension(R.dimen.juji_item_right_offset);
		this.bottomOffset = (int) resources.getDimension(R.dimen.juji_item_bottom_offset);
	}

	@Override
	public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent,
			final RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		// The offsets add to what the superclass set. With right 8 and bottom 6, each cell takes
		// 8px of extra width and 6px of extra height.
		outRect.right += rightOffset;
		outRect.bottom += bottomOffset;
	}
}
