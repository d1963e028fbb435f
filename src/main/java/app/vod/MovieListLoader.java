/*
 * Fetches one page of movies from the server for a batch query, saves them locally and emits them.
 * On refresh the rows cached under the query's lastJson are deleted first. scanType picks the
 * request: 1 posts videoSearch with the search text, 2 calls OKHttpUtils.getStrFromBody with null,
 * and any other value posts getVideoList with the paging and filter values. The reply's
 * data.data_list is parsed and saved through DbHelper. The paging fields of the shared query are
 * reset when the server total changes or a refresh was asked for.
 */
package app.vod;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.OKHttpUtils;
import com.rendara.utils.Utils;
import com.models.vod.db.gens.VodMovieDao;
import com.prinolix.db.datas.VodMovie;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import parser.MovieParser;
import storage.DbHelper;
import v4.MovieBatchQuery;

public final class MovieListLoader implements ObservableOnSubscribe<List<VodMovie>> {

    public final MovieBatchQuery params;
    public final Context context;

    public MovieListLoader(final MovieBatchQuery params, final Context context) {
        super();
        this.params = params;
        this.context = context;
    }

    @Override
    public final void subscribe(final ObservableEmitter<List<VodMovie>> emitter) {
        DbHelper dbHelper = DbHelper.getInstance();
        MovieBatchQuery query = this.params;
        if (query.refresh) {
            // Drop the cached rows of this query; paging is kept and the total cleared
            String lastJson = query.lastJson;
            QueryBuilder<VodMovie> builder = dbHelper.database.session.movieDao.queryBuilder();
            builder.where(VodMovieDao.Properties.QueryKey.eq(lastJson));
            builder.buildDelete().executeDeleteWithoutDetachingEntities();
            dbHelper.database.session.movieDao.detachAll();
            // The four paging values are read, reset and then written back, so only total ends
            // cleared and page is raised to at least 1: page 0 becomes 1, page 3 stays 3.
            int page = query.page;
            int number = query.number;
            int limit = query.limit;
            int startIndex = query.startIndex;
            query.page = 1;
            query.startIndex = 0;
            query.total = 0;
            query.page = Math.max(1, page);
            query.number = number;
            query.limit = limit;
            query.startIndex = startIndex;
        }
        int scanType = query.scanType;
        String response;
        if (scanType != 1) {
            if (scanType != 2) {
                int page = query.page;
                int number = query.number;
                // The filters are read as strings from the query; an empty value leaves its key
                // out of the request.
                String typeId = query.getParam("type_id");
                String year = query.getParam("year");
                String earlierYear = query.getParam("earlier_year");
                String typeClass = query.getParam("type_class");
                String vodLanguage = query.getParam("vod_language");
                String area = query.getParam("area");
                HashMap<String, Object> map = new HashMap<>();
                map.put("number", number);
                map.put("page", page);
                if (!TextUtils.isEmpty(typeId)) {
                    // type_id is sent as a number, so a non-numeric value makes parseInt throw out
                    // of subscribe.
                    map.put("type_id", Integer.parseInt(typeId));
                }
                int sortType = query.sortType;
                // A sortType of -1 leaves sorting out of the request.
                if (-1 != sortType) {
                    map.put("sortType", sortType);
                }
                // earlier_year takes precedence: when both it and year are set, only earlier_year
                // is sent.
                if (!TextUtils.isEmpty(earlierYear)) {
                    map.put("earlier_year", earlierYear);
                } else if (!TextUtils.isEmpty(year)) {
                    map.put("year", year);
                }
                if (!TextUtils.isEmpty(typeClass)) {
                    map.put("type_class", typeClass);
                }
                if (!TextUtils.isEmpty(vodLanguage)) {
                    map.put("vod_language", vodLanguage);
                }
                if (!TextUtils.isEmpty(area)) {
                    map.put("area", area);
                }
                response = UrlResolver.post(this.context, query, map, "getVideoList");
            } else {
                response = OKHttpUtils.getIns().getStrFromBody(null);
            }
        } else {
            HashMap<String, Object> map = new HashMap<>();
            String typeId = query.getParam("type_id");
            if (!TextUtils.isEmpty(typeId)) {
                map.put("type_id", Integer.parseInt(typeId));
            }
            String vodLanguage = query.getParam("vod_language");
            if (!TextUtils.isEmpty(vodLanguage)) {
                map.put("vod_language", vodLanguage);
            }
            map.put("number", query.number);
            map.put("page", query.page);
            map.put("sortord", 1);
            map.put("searchType", -1);
            if (!TextUtils.isEmpty(query.searchValue)) {
                map.put("searchValue", query.searchValue);
            }
            response = UrlResolver.post(this.context, query, map, "videoSearch");
        }
        Utils.saveFileContentForPath("/sdcard/vod_tags_movies.txt", response);
        // An empty or null reply ends in onError with no message; nothing is saved and the paging
        // fields are not reset.
        if (!TextUtils.isEmpty(response)) {
            MovieBatchQuery current = this.params;
            ArrayList<VodMovie> movies;
            int total;
            if (TextUtils.isEmpty(response)) {
                movies = null;
                total = 0;
            } else {
                JsonObject data = JsonHelper.getAsObject(JsonHelper.getAsObject(response), "data");
                JsonArray dataList = JsonHelper.getAsArray(data, "data_list");
                // total_quantity is the server's count of all matches, compared below with the
                // total stored on the query.
                total = JsonHelper.getAsInt(data, "total_quantity");
                int count;
                // A missing data_list yields an empty list, which is still saved and emitted as a
                // normal page.
                if (dataList == null) {
                    count = 0;
                } else {
                    count = dataList.size();
                }
                movies = new ArrayList<>(count);
                String lastJson = current.lastJson;
                for (int i = 0; i < count; i++) {
                    // Each entry is parsed with the query's lastJson; entries parsed as null are
                    // left out.
                    VodMovie movie = MovieParser.parse(dataList.get(i), lastJson);
                    if (movie != null) {
                        movies.add(movie);
                        movie.toString();
                    }
                }
            }
            dbHelper.saveMovies(movies);
            movies.size();
            MovieBatchQuery latest = this.params;
            // Paging restarts whenever the server total differs from the stored one or a refresh
            // was pending: with 100 stored and 120 returned, total becomes 120, page 1 and
            // startIndex 0. Clearing refresh means the next MovieCacheLoader run reads from the
            // database again.
            if (latest.refresh || total != latest.total) {
                latest.total = total;
                latest.page = 1;
                latest.startIndex = 0;
                latest.refresh = false;
            }
            ObservableEmitter<List<VodMovie>> createEmitter = emitter;
            if (!createEmitter.isDisposed()) {
                createEmitter.onNext(movies);
                createEmitter.onComplete();
            }
        } else {
            ObservableEmitter<List<VodMovie>> createEmitter = emitter;
            if (!createEmitter.isDisposed()) {
                createEmitter.onError(new Throwable());
            }
        }
    }
}
