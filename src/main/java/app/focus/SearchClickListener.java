package app.focus;

import android.view.View;

import app.db.MovieRepository;
import app.vod.loader.VodLoader;
import com.h3vod.data.db.GoVODKindDao;
import com.models.skygo.datas.GoVODKind;

public final class SearchClickListener implements View.OnClickListener {
    public final MainFragment fragment;

    public SearchClickListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Pending server and kind loads are cancelled before currentKind is replaced and a new
        // kind load starts.
        VodLoader.getInstance().cancelServerMovies();
        VodLoader.getInstance().cancelKindMovies();
        m7.g_2<GoVODKind> queryBuilder = MovieRepository.getInstance().goDataDb.daoSession.getGoVODKindDao().queryBuilder();
        h7.e_2 nameProperty = GoVODKindDao.Properties.Name;
        // Looks up the stored kind whose Name equals kindInfo and makes it the current kind.
        queryBuilder.i(new m7.i_2.b_2(nameProperty, fragment.kindInfo));
        fragment.currentKind =  queryBuilder.h();

        VodLoader.getInstance().initKindMovies(fragment.currentKind,fragment.f(),fragment.messageHandler, 3," ");

    }
}
