/*
 * Picks the source of a movie list inside the pipeline VodRepository.loadMovieList builds: a list
 * emitted upstream passes on unchanged when it has items, and only an empty one is replaced by a
 * load through MovieListLoader.
 */
package app.vod;

import android.content.Context;

import app.net.NetManager;
import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;
import stream.StreamHandler;
import v4.MovieBatchQuery;

import java.util.List;
import java.util.Objects;

public final class DetailRequestMapper implements Function {
    public final UrlResolver apiService;
    public final Context context;
    public final MovieBatchQuery params;

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        Observable observable;
        // For an empty list, MovieListLoader runs on the io scheduler, and StreamHandler decides
        // through retryWhen whether a failure resubscribes; a null apiService throws before any of
        // that is built.
        if (list.isEmpty()) {
            UrlResolver apiService = this.apiService;
            Context context = this.context;
            MovieBatchQuery movieBatchQuery = this.params;
            Objects.requireNonNull(apiService);
            MovieListLoader loader = new MovieListLoader(movieBatchQuery, context);
            Observable source = Observable.create(loader);
            StreamHandler handler = new StreamHandler();
            observable = source.retryWhen(handler).subscribeOn(Schedulers.io());
        } else {
            observable = Observable.just(list);
        }
        return observable;
    }

    public DetailRequestMapper(UrlResolver apiService, NetManager netManager, Context context, MovieBatchQuery movieBatchQuery) {
        this.apiService = apiService;
        this.context = context;
        this.params = movieBatchQuery;
    }
}
