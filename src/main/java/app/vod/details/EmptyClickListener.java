package app.vod.details;

import android.content.DialogInterface;

import com.android.skytv.mobile.R;

import data.VodLoader;

/**
 * Shows the emptying text, asks the loader to delete the current kind's movies, then closes the
 * dialog.
 */
public final class EmptyClickListener implements DialogInterface.OnClickListener {
    public final VodMainFragment owner;

    public EmptyClickListener(final VodMainFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        owner.showLoading(owner.r(R.string.emptying));
        // a null movie clears the whole kind
        VodLoader.getInstance().deleteMovies(owner.f(), owner.kindAdapter.currentKind(), null, false, false, owner.handler);
        dialog.dismiss();
    }
}
