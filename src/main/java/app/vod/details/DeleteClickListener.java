/*
 * Confirm handler for deleting one entry on the history screen. It shows a loading message, then
 * reads the fragment's current kind and the movie at the movie adapter's selected position. It
 * asks VodLoader to update that movie's favorite/history state with both flags false, reporting
 * through the fragment's handler. With no movie, it hides the loading view instead. The dialog is
 * dismissed in either case.
 */
package app.vod.details;

import android.content.Context;
import android.content.DialogInterface;

import com.android.skytv.mobile.R;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;

import app.vod.loader.VodLoader;
import app.vod.ui2.VodHistoryFragment;

public final class DeleteClickListener implements DialogInterface.OnClickListener {
    public final VodHistoryFragment owner;
    public DeleteClickListener(final VodHistoryFragment fragment) {
        owner = fragment;
    }
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        owner.showLoading(owner.getString(R.string.deling));
        VodLoader loader = VodLoader.getInstance();
        Context context = owner.getContext();
        VODKind kind = owner.kindAdapter.currentKind();
        int position = owner.movieAdapter.selectedPos;
        VODMovie movie = null;
        // A position outside the list leaves movie null; then nothing is deleted, since a null
        // movie would clear the whole list.
        try {
            movie = owner.movieAdapter.movies.get(position);
        } catch (Exception e) {}
        if (movie != null) {
            loader.updateFavHistory(context, kind, movie, false, false, owner.handler);
        } else {
            owner.hideLoading();
        }
        dialog.dismiss();
    }
}
