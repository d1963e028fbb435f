package app.vod.details;

import android.content.Context;

import com.models.vod.datas.VODKind;

import data.VodLoader;

public final class SaveKindRunnable implements Runnable {
    public final VodMainFragment owner;
    public SaveKindRunnable(final VodMainFragment fragment) {
        owner = fragment;
    }
    @Override
    public final void run() {
        VodLoader loader = VodLoader.getInstance();
        Context context = owner.f();
        VODKind kind = null;
        // Index 1 on the second tab, 0 otherwise. A missing entry leaves kind null, and that null
        // is still passed to requestKind.
        try {
            kind = owner.kindAdapter.kinds.get(owner.isSecondTab ? 1:0);
        } catch (Exception e) {}
        loader.requestKind(context, owner.handler, kind, true, true);
    }
}
