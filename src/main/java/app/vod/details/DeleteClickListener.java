package app.vod.details;

import android.content.Context;
import android.content.DialogInterface;

import com.android.skytv.mobile.R;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;

import data.VodLoader;

/**
 * Deletes the selected movie of the current kind, showing the deleting text first.
 */
public final class DeleteClickListener implements DialogInterface.OnClickListener {
    public final VodMainFragment owner;
    public DeleteClickListener(final VodMainFragment fragment) {
        owner = fragment;
    }
    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        owner.showLoading(owner.r(R.string.deling));
        VodLoader loader = VodLoader.getInstance();
        Context context = owner.f();
        VODKind kind = owner.kindAdapter.currentKind();
        int position = owner.movieAdapter.selectedPos;
        VODMovie movie = null;
        // A position outside the list leaves movie null, and null is passed to deleteMovies
        // unchanged.
        try {
            movie = owner.movieAdapter.movies.get(position);
        } catch (Exception e) {}
        loader.deleteMovies(context, kind, movie, false, false, owner.handler);
        dialog.dismiss();
    }
}
