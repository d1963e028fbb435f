/*
 * Parses one page of a kind's movie list from JSON, updates the kind's paging counters when the
 * server total changes, and stores the parsed movies. parseMovies fills the public movies list and
 * the totalDecreased flag for callers to read after it returns, and it resets both at the start of
 * each call. Movies go to the search-movie table when the kind id is -1 and to the movie table
 * otherwise. release drops the parser and the list.
 */
package app.vod.parse;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rendara.utils.HostUtil;
import com.rendara.utils.JsonHelper;
import com.rendara.utils.MLog;
import com.models.skygo.datas.GoSearchMovie;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;

import app.db.MovieRepository;
import app.translation.TranslationStore;
import org.greenrobot.greendao.query.Query;
import langutil.ContextHelper;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Parses the movie list of a kind and stores it in the database.
 */
public final class VodMovieParser
{
    public JsonParser jsonParser;
    /**
     * These hold the results of the last parseMovies call. movies stays null when the JSON was
     * empty, and totalDecreased is set only when a smaller total pulled the saved page back.
     */
    public ArrayList<GoVODMovie> movies;
    public boolean totalDecreased;

    public VodMovieParser()
    {
        jsonParser = new JsonParser();
    }

    /**
     * ignoreCount forces the kind's paging to reset even when the server total matches the stored
     * one.
     */
    public final void parseMovies(Context context,
            String json, GoVODKind goVODKind, boolean ignoreCount)
    {
        movies = null;
        totalDecreased = false;
        if (TextUtils.isEmpty(json))
        {
            return;
        }

        // parse json file
        JsonObject rootObj;
        {
            JsonElement root = jsonParser.parse(json);
            rootObj = root.getAsJsonObject();
            if (rootObj == null)
            {
                return;
            }
        }

        MovieRepository movieRepository = MovieRepository.getInstance();

        JsonObject dataObj = JsonHelper.getAsObject(rootObj, "data");
        // A missing data object or list gives a size of 0, so no movies are stored, though the
        // kind update below can still run.
        JsonArray moviesArray = (dataObj != null) ? JsonHelper.getAsArray(dataObj, "list") : null;

        final int size = (moviesArray == null) ? 0 : moviesArray.size();
        MLog.d("b", String.format("VODMovieParser parse %d movies", size));

        int totalMovieNum = JsonHelper.getAsInt(dataObj, "totalCount", 0);
        MLog.d("b", "VODMovieParser parse kindTotalMovieNum = " + totalMovieNum);

        int kindTotalMovieNum = goVODKind.total;
        int channelId = goVODKind.pid;
        int kid = goVODKind.kid;
        ArrayList<StringBuilder> sbsForIds = new ArrayList<>(0);
        StringBuilder sbForIds = new StringBuilder();
        ArrayList<StringBuilder> sbsForDirectors = new ArrayList<>(0);
        StringBuilder sbForDirectors = new StringBuilder();

        SparseIntArray numOfRowsQueried = new SparseIntArray();
        TranslationStore dbInstance = TranslationStore.getInstance();
        Query translationQuery = dbInstance.queryEntries();

        int tvPageSize, dbPageSize;
        // A channel id of -1 uses pages of 80 on TV and 8 in the database; any other id uses 100
        // and 10.
        if (channelId == -1)
        {
            tvPageSize = 80;
            dbPageSize = 8;
        }
        else
        {
            tvPageSize = 100;
            dbPageSize = 10;
        }

        // Paging is recomputed only when the server total differs from the stored total or
        // ignoreCount is set.
        if (kindTotalMovieNum != totalMovieNum || ignoreCount)
        {
            // number of pages you should query
            int tvPageCount = totalMovieNum / tvPageSize;

            int tailNum = totalMovieNum % tvPageSize;
            if (tailNum != 0)
            {
                tvPageCount++;
            }

            int dbPageCount = totalMovieNum / dbPageSize;

            int dbTailNum = totalMovieNum % dbPageSize;
            if (dbTailNum != 0)
            {
                dbPageCount++;
            }

            // A zero total or ignoreCount restarts paging at page -1 and TV page 1.
            if (totalMovieNum == 0 || ignoreCount)
            {
                goVODKind.setPage(-1);
                goVODKind.lastTvPage = 1;
            }
            // partial update checkup
            else if (totalMovieNum < kindTotalMovieNum)
            {
                // Clamps the TV page to the new last page; lastDbPage becomes dbPageCount - 1, or -1 when
                // there is at most one database page.
                if (goVODKind.lastTvPage >= tvPageCount)
                {
                    // Example: 15 movies on a channel with pages of 100 give a tvPageCount of 1. A
                    // stored lastTvPage of 2 is clamped to 1, and a dbPageCount of 2 sets page 1.
                    totalDecreased = true;
                    goVODKind.setPage(dbPageCount > 1 ? dbPageCount - 1 : -1);
                    goVODKind.lastTvPage = tvPageCount;
                }
            }

            // The counters are saved only inside this branch; an unchanged total with ignoreCount
            // false leaves the stored kind untouched.
            goVODKind.tailNum = tailNum;
            goVODKind.tvPageCount = tvPageCount; // tv 的页数
            goVODKind.setPageCount(dbPageCount); // database 的页数
            goVODKind.total = totalMovieNum;
            goVODKind.toString();

            movieRepository.updateKind(goVODKind);
            movieRepository.detachKinds();
        }

        movies = new ArrayList<>(size);
        JsonObject obj;
        GoVODMovie dataMovie;

        HostUtil server = HostUtil.Ins();
        int movieId;
        String movieName;
        String movieUuid;

        ContextHelper.getDstLang(context);
        for (int i = 0; i < size; i++)
        {
            try
            {
                if (sbForDirectors.length() >= 1500)
                { // split every 1500 chars
                    sbsForDirectors.add(sbForDirectors);
                    sbForDirectors = new StringBuilder();
                }

                if (sbForIds.length() >= 1500)
                {
                    sbsForIds.add(sbForIds);
                    sbForIds = new StringBuilder();
                }

                // The cast throws for a non-object entry. The catch below prints it and drops that
                // movie, so movies can end up shorter than size.
                obj = (JsonObject) moviesArray.get(i);
                dataMovie = new GoVODMovie();

                movieName = JsonHelper.getAsString(obj, "name", "");
                dataMovie.name = movieName;

                movieId = JsonHelper.getAsInt(obj, "id", 0);
                dataMovie.id = dataMovie.mid = movieId;

                String url = JsonHelper.getAsString(obj, "img", "");
                if (!TextUtils.isEmpty(url))
                {
                    // Relative image paths get the current data host prefixed; an empty img value
                    // stays empty.
                    if (!url.startsWith("http"))
                    {
                        url = String.format("%s%s", server.getCurDataHost(), url);
                    }
                }
                movieUuid = JsonHelper.getAsString(obj, "uuid", "");

                dataMovie.uuid = movieUuid;
                dataMovie.imageUrl = url;
                dataMovie.pid = channelId;
                dataMovie.kid = kid;
                // Missing director, actor, content and year fall back to fixed placeholder text
                // rather than to empty strings.
                dataMovie.director = JsonHelper.getAsString(obj, "director", "未知");
                dataMovie.actor = JsonHelper.getAsString(obj, "actor", "未知");
                dataMovie.content = JsonHelper.getAsString(obj, "content", "无");
                dataMovie.year = JsonHelper.getAsString(obj, "year", "未知");
                dataMovie.position = -1;
                movies.add(dataMovie);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                // For channel -1 the list is re-sorted by name length after each item, shortest
                // first.
                if (channelId == -1)
                {
                    Collections.sort(movies, new MovieNameComparator());
                }
            }
        }

        // Nothing is written when the page held no movies, so the stored rows stay as they were.
        if (size > 0)
        {
            // For kind -1, each movie is copied field by field into a search-movie row, and all
            // rows are written in one transaction that replaces rows with matching keys.
            if (kid == -1)
            {
                // This local list shadows the field; this.movies is the source of the copy.
                ArrayList<GoSearchMovie> movies = new ArrayList<>();
                GoSearchMovie searchMovie = null;
                GoVODMovie movie;
                for (int i = 0; i < this.movies.size(); i++)
                {
                    searchMovie = new GoSearchMovie();
                    movie = this.movies.get(i);

                    searchMovie.dbId = movie.dbId;
                    searchMovie.id = searchMovie.mid = movie.mid;
                    searchMovie.pid = movie.pid;
                    searchMovie.kid = movie.kid;
                    searchMovie.position = movie.position;
                    searchMovie.name = movie.name;
                    searchMovie.imageUrl = movie.imageUrl;
                    searchMovie.uuid = movie.uuid;
                    searchMovie.year = movie.year;
                    searchMovie.content = movie.content;
                    searchMovie.director = movie.director;
                    searchMovie.actor = movie.actor;
                    searchMovie.tag = movie.tag;
                    searchMovie.remark = movie.remark;
                    movies.add(searchMovie);
                }

                movieRepository.goDataDb.session.getGoSearchMovieDao().insertOrReplaceInTx(movies);
                movieRepository.detachSearchMovies();
                movieRepository.detachSearchMovies();
            }
            else
            {
                // Other kinds store the parsed GoVODMovie objects themselves in one replacing
                // transaction.
                movieRepository.goDataDb.session.getGoVODMovieDao().insertOrReplaceInTx(this.movies);
                movieRepository.detachDataMovies();
                movieRepository.detachDataMovies();
            }
        }
    }

    /**
     * After this call parseMovies needs a new instance, since it calls jsonParser directly.
     */
    public final void release()
    {
        jsonParser = null;
        movies = null;
    }
}
