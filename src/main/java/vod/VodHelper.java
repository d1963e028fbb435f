package vod;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.android.skytv.mobile.R;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.rendara.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import app.update.StreamLoader;
import app.vod.VodCache;
import app.vod.VodRepository;

/**
 * Loads the home screen's VOD data on the loader's executor: the top kinds (message 28) and the
 * poster movies of the first kind (message 30), both under the load_datas key. Selecting another
 * top kind loads that kind's poster movies (loadKindMovies).
 */
public final class VodHelper {

    /**
     * The home's poster movies are stored under this pid with the kid of their top kind; openMovie
     * looks them up there.
     */
    public static final int HOME_PID = 2147483644;

    public static final int HOME_MOVIE_NUM = 5;

    public static VodHelper instance;

    public List<VODKind> kindList;

    public List<VODMovie> movieList;

    public Future<?> homeFuture;

    public HomeDataTask homeTask;

    /** The kind whose poster movies the slots should show; a load for any other kind posts nothing. */
    public volatile VODKind movieKind;

    public static VodHelper getInstance() {
        if (null == instance) {
            synchronized (VodHelper.class) {
                if (null == instance) {
                    instance = new VodHelper();
                }
            }
        }
        return instance;
    }

    /**
     * refresh asks the server for the kinds again instead of reusing the stored ones. The kinds
     * loaded replace the top kinds the VOD screen reads.
     */
    public final void loadHomeData(Activity activity, Handler handler, boolean refresh) {
        if (null != homeTask) {
            homeTask.clear();
            homeTask = null;
        }
        if (null != homeFuture) {
            homeFuture.cancel(true);
            homeFuture = null;
        }
        homeTask = new HomeDataTask(this, activity.getApplicationContext(), handler, refresh);
        homeFuture = StreamLoader.getInstance().submit(homeTask);
    }

    /**
     * Loads the five poster movies of kind (the top kind just selected) and posts them (message
     * 30).
     */
    public final void loadKindMovies(Activity activity, Handler handler, VODKind kind) {
        movieKind = kind;
        StreamLoader.getInstance().submit(new KindMoviesTask(this, activity.getApplicationContext(), handler, kind));
    }

    /**
     * Stores the first HOME_MOVIE_NUM movies of kind under HOME_PID and kind's kid (where openMovie
     * finds them) and posts them, unless another kind has been asked for meanwhile. A null kind
     * posts an empty list.
     */
    public final synchronized void postKindMovies(Context context, Handler handler, VODKind kind) {
        ArrayList<VODMovie> movies = new ArrayList<>(HOME_MOVIE_NUM);
        if (null != kind) {
            VodRepository repository = VodRepository.getInstance();
            VODKind homeKind = new VODKind();
            homeKind.setName(kind.getName());
            homeKind.setPid(HOME_PID);
            homeKind.setKid(kind.getKid());
            homeKind.setSort(kind.getSort());
            List list = repository.loadMovieList(context, repository.buildListParams(kind, true, 1, HOME_MOVIE_NUM));
            repository.savePageInfo(homeKind, list, 0, true);
            VodCache cache = VodCache.getInstance();
            for (int i = 0; i < HOME_MOVIE_NUM; i++) {
                VODMovie movie = cache.findMovieAt(HOME_PID, kind.getKid(), i);
                if (null == movie) {
                    break;
                }
                movies.add(movie);
            }
        }
        if (kind != movieKind) {
            return;
        }
        movieList = movies;
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(context.getString(R.string.load_datas), movies);
        Utils.sendMsg(handler, bundle, 30);
    }

    public static final class KindMoviesTask implements Runnable {

        public final VodHelper outer;

        public final Context context;

        public final Handler handler;

        public final VODKind kind;

        public KindMoviesTask(VodHelper outer, Context context, Handler handler, VODKind kind) {
            this.outer = outer;
            this.context = context;
            this.handler = handler;
            this.kind = kind;
        }

        @Override
        public final void run() {
            try {
                outer.postKindMovies(context, handler, kind);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static final class HomeDataTask implements Runnable {

        public VodHelper outer;

        public Context context;

        public Handler handler;

        public final boolean refresh;

        public HomeDataTask(VodHelper outer, Context context, Handler handler, boolean refresh) {
            this.outer = outer;
            this.context = context;
            this.handler = handler;
            this.refresh = refresh;
        }

        public final void clear() {
            outer = null;
            context = null;
            handler = null;
        }

        @Override
        public final void run() {
            if (null == outer) {
                return;
            }
            try {
                VodRepository repository = VodRepository.getInstance();
                repository.refreshKinds(context, refresh);
                ArrayList<VODKind> kinds = repository.loadTopKinds();
                outer.kindList = kinds;
                // The VOD screen reuses the stored top kinds (and keeps the home's movies) while
                // there are any, so it shows and preselects the same kinds.
                VodCache cache = VodCache.getInstance();
                cache.dataDb.daoSession.getVODKindDao().deleteInTx(cache.loadKinds(0));
                cache.saveKinds(kinds);
                cache.detachKinds();
                // Set before the kinds are posted, so a kind selected in the list wins.
                VODKind firstKind = kinds.isEmpty() ? null : kinds.get(0);
                outer.movieKind = firstKind;

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(context.getString(R.string.load_datas), kinds);
                Utils.sendMsg(handler, bundle, 28);

                outer.postKindMovies(context, handler, firstKind);

                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }
}
