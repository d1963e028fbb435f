/*
 * Reads the locally cached page of movies for a batch query without any network call. The query's
 * settings, filters and language are put in a map and serialized with Gson. That JSON becomes both
 * the cache key matched against the QueryKey column and query.lastJson, which MovieListLoader
 * later reads to delete rows of the same query and to pass to its parser. One list is emitted and
 * the stream completed, unless the subscriber has already disposed.
 */
package app.vod;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.models.vod.db.gens.VodMovieDao;
import com.prinolix.db.datas.VodMovie;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import storage.DbHelper;
import v4.MovieBatchQuery;

public final class MovieCacheLoader implements ObservableOnSubscribe<List<VodMovie>> {

    public final MovieBatchQuery params;

    public MovieCacheLoader(final MovieBatchQuery params) {
        super();
        this.params = params;
    }

    @Override
    public final void subscribe(final ObservableEmitter<List<VodMovie>> emitter) {
        MovieBatchQuery query = this.params;
        HashMap<String, Object> map = new HashMap<>();
        map.put("method", query.method);
        List<VodMovie> movies = null;
        // No topic is ever set here, so the filter branch is always taken
        if (TextUtils.isEmpty(null)) {
            map.put("ui_page", query.uiPage);
            map.put("sortType", query.sortType);
            map.put("sortord", 1);
            map.put("searchType", -1);
            map.put("scanType", query.scanType);
            map.put("recommendType", 0);
            if (!TextUtils.isEmpty(query.searchValue)) {
                map.put("searchValue", query.searchValue);
            }
            query.putParam(map, "year", query.filters.getOrDefault("year", null));
            query.putParam(map, "earlier_year", query.filters.getOrDefault("earlier_year", null));
            query.putParam(map, "type_class", query.filters.getOrDefault("type_class", null));
            query.putParam(map, "vod_language", query.filters.getOrDefault("vod_language", null));
            query.putParam(map, "area", query.filters.getOrDefault("area", null));
        } else {
            map.put("topicId", null);
            if (!TextUtils.isEmpty(null)) {
                map.put("topicName", null);
            }
        }
        if (!TextUtils.isEmpty(query.sysLanguage)) {
            map.put("sysLanguage", query.sysLanguage);
        }
        query.putParam(map, "type_id", query.filters.getOrDefault("type_id", null));
        // Any change to the map's entries gives a different key, so rows saved under the old key
        // are no longer found by this lookup.
        String queryKey = query.lastJson = new Gson().toJson(map);
        DbHelper dbHelper = DbHelper.getInstance();
        // A refresh skips the database and emits an empty list; on refresh, MovieListLoader
        // deletes the rows stored under this key.
        if (query.refresh) {
            movies = new ArrayList<>();
        } else {
            int startIndex = query.startIndex;
            int limit = query.limit;
            try {
                QueryBuilder<VodMovie> builder = dbHelper.database.session.movieDao.queryBuilder();
                builder.where(VodMovieDao.Properties.QueryKey.eq(queryKey));
                // startIndex counts pages, not rows: with startIndex 2 and limit 20 the offset is
                // 40, giving rows 40 to 59 in Id order.
                builder.offset(startIndex * limit);
                builder.limit(limit);
                builder.orderAsc(VodMovieDao.Properties.Id);
                movies = builder.list();
            } catch (Exception e) {
                // A failed query leaves movies null, which becomes an empty list below, so the
                // subscriber gets an empty page rather than an error.
                e.getMessage();
            }
            Objects.toString(movies);
            if (movies == null) {
                movies = new ArrayList<>();
            }
            movies.size();
        }
        ObservableEmitter<List<VodMovie>> createEmitter = emitter;
        if (!createEmitter.isDisposed()) {
            createEmitter.onNext(movies);
            createEmitter.onComplete();
        }
    }

}
