package app.focus;

import android.view.View;

import app.db.MovieRepository;
import app.vod.loader.VodLoader;
import com.h3vod.data.db.GoVODKindDao;
import com.models.skygo.datas.GoVODKind;

public final class KindReloadClickListener implements View.OnClickListener {
    public final MainFragment fragment;

    public KindReloadClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Pending server and kind loads are cancelled before currentKind is replaced and a new
        // kind load starts.
        VodLoader.getInstance().cancelServerMovies();
        VodLoader.getInstance().cancelKindMovies();
        // Reloads the shown kind from its stored row (kindInfo is display text, not a kind name)
        // and makes it the current kind.
        GoVODKind kind = fragment.currentKind == null ? null : MovieRepository.getInstance().getKindByPidAndKid(fragment.currentKind.pid, fragment.currentKind.kid);
        if (kind != null) fragment.currentKind = kind;

        VodLoader.getInstance().initKindMovies(fragment.currentKind,fragment.getContext(),fragment.messageHandler, 3," ");

    }
}
