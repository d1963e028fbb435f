package app.vod.details;

import android.content.Context;

import com.models.vod.datas.VODKind;

import app.vod.loader.VodLoader;
import app.vod.ui2.VodHistoryFragment;

public final class SaveKindRunnable implements Runnable {
    public final VodHistoryFragment owner;
    public SaveKindRunnable(final VodHistoryFragment fragment) {
        owner = fragment;
    }
    @Override
    public final void run() {
        VodLoader loader = VodLoader.getInstance();
        Context context = owner.getContext();
        VODKind kind = null;
        // Index 1 on the second tab, 0 otherwise. A missing entry leaves kind null, and that null
        // is still passed to scanFavHistory.
        try {
            kind = owner.kindAdapter.kinds.get(owner.isSecondTab ? 1:0);
        } catch (Exception e) {}
        loader.scanFavHistory(context, owner.handler, kind, true, true);
    }
}
