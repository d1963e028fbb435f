/*
 * Confirm handler for emptying the current kind on the history screen. It shows a loading message,
 * calls VodLoader.updateFavHistory with both flags false and the fragment's handler, then
 * dismisses the dialog.
 */
package app.vod.details;

import android.content.DialogInterface;

import com.android.skytv.mobile.R;

import app.vod.loader.VodLoader;
import app.vod.ui2.VodHistoryFragment;

public final class EmptyClickListener implements DialogInterface.OnClickListener {
    public final VodHistoryFragment owner;

    public EmptyClickListener(final VodHistoryFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        owner.showLoading(owner.getString(R.string.emptying));
        // a null movie clears the whole kind
        VodLoader.getInstance().updateFavHistory(owner.getContext(), owner.kindAdapter.currentKind(), null, false, false, owner.handler);
        dialog.dismiss();
    }
}
