package app.vod;

import android.content.Context;

import app.net.NetManager;
import stream.StreamHandler;
import v4.MovieBatchQuery;

import java.util.List;
import java.util.Objects;

/**
 * A non-empty list from the list source passes through unchanged. An empty one is replaced by a
 * fetch through MovieListLoader with the same params and context.
 */
public final class DetailRequestMapper implements b6.a_2 {
    public final ApiService apiService;
    public final Context context;
    public final MovieBatchQuery params;

    @Override
    public final Object apply(Object obj) {
        List list = (List) obj;
        y5.b_2 observable;
        if (list.isEmpty()) {
            ApiService apiService = this.apiService;
            Context context = this.context;
            MovieBatchQuery movieBatchQuery = this.params;
            Objects.requireNonNull(apiService);
            MovieListLoader loader = new MovieListLoader(movieBatchQuery, context);
            f6.b_2 source = new f6.b_2<>(loader);
            StreamHandler handler = new StreamHandler();
            observable = new f6.g_2<>(source, handler).j(k6.a_2.b);
        } else {
            observable = new f6.f_2<>(list);
        }
        return observable;
    }

    public DetailRequestMapper(ApiService apiService, NetManager netManager, Context context, MovieBatchQuery movieBatchQuery) {
        this.apiService = apiService;
        this.context = context;
        this.params = movieBatchQuery;
    }
}
