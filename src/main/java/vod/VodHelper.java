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
 * poster movies of the first kind (message 30), both under the load_datas key.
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
     * refresh asks the server for the kinds again instead of reusing the stored ones.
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

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(context.getString(R.string.load_datas), kinds);
                Utils.sendMsg(handler, bundle, 28);

                ArrayList<VODMovie> movies = new ArrayList<>(HOME_MOVIE_NUM);
                if (!kinds.isEmpty()) {
                    VODKind topKind = kinds.get(0);
                    VODKind homeKind = new VODKind();
                    homeKind.setName(topKind.getName());
                    homeKind.setPid(HOME_PID);
                    homeKind.setKid(topKind.getKid());
                    homeKind.setSort(topKind.getSort());
                    List list = repository.loadMovieList(context, repository.buildListParams(topKind, true, 1, HOME_MOVIE_NUM));
                    repository.savePageInfo(homeKind, list, 0, true);
                    VodCache cache = VodCache.getInstance();
                    for (int i = 0; i < HOME_MOVIE_NUM; i++) {
                        VODMovie movie = cache.findMovieAt(HOME_PID, topKind.getKid(), i);
                        if (null == movie) {
                            break;
                        }
                        movies.add(movie);
                    }
                }
                outer.movieList = movies;

                bundle = new Bundle();
                bundle.putParcelableArrayList(context.getString(R.string.load_datas), movies);
                Utils.sendMsg(handler, bundle, 30);

                Thread.sleep(1);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                clear();
            }
        }
    }
}
