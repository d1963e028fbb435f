package app.vod;

import androidx.activity.b_2;

import com.h3vod.data.db.VODKindDao;
import com.h3vod.data.db.VODMovieDao;
import com.h3vod.data.db.VODMovieUrlDao;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieUrl;

import database.DbConnection;

import h7.e_2;

import java.util.ArrayList;
import java.util.List;

import m7.g_2;
import m7.i_2;

/**
 * Uses two databases: data.db holds kinds and catalog movies, and oth.db holds favorite and
 * history movies and url play progress. Each method picks its database explicitly, so moving a
 * query changes which data it sees.
 */
public final class VodCache {
    public static VodCache instance;
    public DbConnection dataDb = new DbConnection("data.db");
    public DbConnection otherDb = new DbConnection("oth.db");

    /**
     * The first call creates the only instance and opens both database connections. Later calls
     * return that same object.
     */
    public static VodCache getInstance() {
        if (instance == null) {
            synchronized (VodCache.class) {
                if (instance == null) {
                    instance = new VodCache();
                }
            }
        }
        return instance;
    }

    public int countTopKinds() {
        g_2<VODKind> queryBuilder = this.dataDb.daoSession.getVODKindDao().queryBuilder();
        // -4 is the same Pid value used by loadTopKindsByKid, so change both together.
        e_2 property = VODKindDao.Properties.Pid;
        queryBuilder.i(b_2.k(property, property, -4));
        queryBuilder.g(VODKindDao.Properties.Sort);
        return (int) queryBuilder.c();
    }

    /**
     * Tries one batch insert first. If that throws, the loop below retries each row, and any row
     * that still fails is silently dropped.
     */
    public void saveKinds(List<VODKind> list) {
        try {
            this.dataDb.daoSession.getVODKindDao().insertInTx(list);
        } catch (Exception ignored) {
            // Fall back to inserting one by one so a single bad row does not drop the rest
            int size = list.size();
            for (int i = 0; i < size; i++) {
                VODKind kind = list.get(i);
                try {
                    this.dataDb.daoSession.getVODKindDao().insert(kind);
                } catch (Exception ignoredInsert) {
                }
            }
        }
    }

    public VODKind findKind(int pid, int kid) {
        g_2<VODKind> queryBuilder = this.dataDb.daoSession.getVODKindDao().queryBuilder();
        e_2 pidProperty = VODKindDao.Properties.Pid;
        i_2.b_2 pidCondition = b_2.k(pidProperty, pidProperty, pid);
        e_2 kidProperty = VODKindDao.Properties.Kid;
        queryBuilder.i(pidCondition, b_2.k(kidProperty, kidProperty, kid));
        return queryBuilder.h();
    }

    public ArrayList<VODKind> loadKinds(int pid) {
        g_2<VODKind> queryBuilder = this.dataDb.daoSession.getVODKindDao().queryBuilder();
        e_2 property = VODKindDao.Properties.Pid;
        queryBuilder.i(b_2.k(property, property, pid));
        queryBuilder.g(VODKindDao.Properties.Sort);
        return (ArrayList) queryBuilder.e();
    }

    public ArrayList loadTopKindsByKid(int kid) {
        g_2<VODKind> queryBuilder = this.dataDb.daoSession.getVODKindDao().queryBuilder();
        e_2 pidProperty = VODKindDao.Properties.Pid;
        i_2.b_2 pidCondition = b_2.k(pidProperty, pidProperty, -4);
        e_2 kidProperty = VODKindDao.Properties.Kid;
        queryBuilder.i(pidCondition, b_2.k(kidProperty, kidProperty, kid));
        queryBuilder.g(VODKindDao.Properties.Sort);
        return (ArrayList) queryBuilder.e();
    }

    /**
     * Copies only the paging counters and the name onto the stored row found by pid and kid. If no
     * row matches, or any step throws, the error is swallowed and nothing signals the caller.
     */
    public void updateKind(VODKind kind) {
        try {
            VODKind existing = findKind(kind.getPid(), kind.getKid());
            existing.setUiPageIndex(kind.getUiPageIndex());
            existing.setCachePageIndex(kind.getCachePageIndex());
            existing.setTotalMovieNum(kind.getTotalMovieNum());
            existing.setUiPageTotalNum(kind.getUiPageTotalNum());
            existing.setCachePageTotalNum(kind.getCachePageTotalNum());
            existing.setName(kind.getName());
            VODKindDao kindDao = this.dataDb.daoSession.getVODKindDao();
            kindDao.update(existing);
            // Clears the cached kind entities after the write, so later queries rebuild them from
            // the database.
            detachKinds();
        } catch (Exception ignored) {
        }
    }

    /**
     * Works as an upsert keyed by the fields findMatchingUrl compares. An existing row takes only
     * the two progress values from the argument.
     */
    public void saveMovieUrl(VODMovieUrl movieUrl) {
        VODMovieUrl existing = findMatchingUrl(movieUrl);
        if (existing != null) {
            existing.setPlayProgress(movieUrl.getPlayProgress());
            existing.setPlayTotalProgress(movieUrl.getPlayTotalProgress());
            VODMovieUrlDao movieUrlDao = this.otherDb.daoSession.getVODMovieUrlDao();
            movieUrlDao.update(existing);
        } else {
            VODMovieUrlDao movieUrlDao = this.otherDb.daoSession.getVODMovieUrlDao();
            movieUrlDao.insert(movieUrl);
        }
        detachMovieUrls();
    }

    /**
     * Matches on Mid, Url and UrlIndex together, so the same url at another index counts as a
     * different row.
     */
    public VODMovieUrl findMatchingUrl(VODMovieUrl movieUrl) {
        g_2<VODMovieUrl> queryBuilder = this.otherDb.daoSession.getVODMovieUrlDao().queryBuilder();
        i_2.b_2 midCondition = new i_2.b_2(VODMovieUrlDao.Properties.Mid, movieUrl.getMid());
        i_2[] conditions = new i_2[2];
        conditions[0] = new i_2.b_2(VODMovieUrlDao.Properties.Url, movieUrl.getUrl());
        conditions[1] = new i_2.b_2(VODMovieUrlDao.Properties.UrlIndex, movieUrl.getUrlIndex());
        queryBuilder.i(midCondition, conditions);
        return queryBuilder.h();
    }

    public List<VODMovieUrl> loadMovieUrls(VODMovie movie) {
        g_2<VODMovieUrl> queryBuilder = this.otherDb.daoSession.getVODMovieUrlDao().queryBuilder();
        queryBuilder.i(new i_2.b_2(VODMovieUrlDao.Properties.Mid, movie.getMid()));
        return queryBuilder.e();
    }

    /**
     * Returns null when playPos is at or beyond the number of urls stored for the movie.
     */
    public VODMovieUrl queryVodMovieUrl(VODMovie movie) {
        MLog.d("a", String.format("queryVodMovieUrl playPos=%d", Integer.valueOf(movie.getPlayPos())));
        g_2<VODMovieUrl> queryBuilder = this.dataDb.daoSession.getVODMovieUrlDao().queryBuilder();
        queryBuilder.i(new i_2.b_2(VODMovieUrlDao.Properties.Mid, movie.getMid()));
        // The play position selects which of the movie's urls is returned
        queryBuilder.f(movie.getPlayPos());
        queryBuilder.d(1);
        List<VODMovieUrl> list = queryBuilder.e();
        if (list == null || list.size() <= 0) {
            return null;
        }
        return list.get(0);
    }

    public void deleteMovieUrls(List<VODMovieUrl> list) {
        VODMovieUrlDao movieUrlDao = this.otherDb.daoSession.getVODMovieUrlDao();
        movieUrlDao.deleteInTx(list);
        detachMovieUrls();
    }

    public VODMovie findMovie(VODMovie movie) {
        g_2<VODMovie> queryBuilder = this.otherDb.daoSession.getVODMovieDao().queryBuilder();
        i_2.b_2 kidCondition = new i_2.b_2(VODMovieDao.Properties.Kid, movie.getKid());
        i_2[] conditions = new i_2[2];
        conditions[0] = new i_2.b_2(VODMovieDao.Properties.Pid, movie.getPid());
        conditions[1] = new i_2.b_2(VODMovieDao.Properties.Mid, movie.getMid());
        queryBuilder.i(kidCondition, conditions);
        return queryBuilder.h();
    }

    public void detachMovieUrls() {
        this.otherDb.daoSession.getVODMovieUrlDao().detachAll();
    }

    public void removeFavorite(VODMovie movie) {
        VODMovie existing = findMovie(movie);
        if (existing != null) {
            // Keep the row while it is still needed for the history list
            if (existing.getIsHistory()) {
                existing.setIsFav(false);
                this.otherDb.daoSession.getVODMovieDao().update(existing);
            } else {
                this.otherDb.daoSession.getVODMovieDao().delete(existing);
                deleteMovieUrls(loadMovieUrls(existing));
            }
            detachMovies();
            detachMovieUrls();
        }
    }

    public List<VODMovie> loadMoviesByKid(int kid) {
        g_2<VODMovie> queryBuilder = this.dataDb.daoSession.getVODMovieDao().queryBuilder();
        e_2 property = VODMovieDao.Properties.Kid;
        queryBuilder.i(b_2.k(property, property, kid));
        return queryBuilder.e();
    }

    public List<VODMovie> loadMoviePage(int pid, int kid, int page) {
        int pageSize;
        // Pid 2147483646 (Integer.MAX_VALUE - 1) gets 14 rows per page, kid -1 gets 8, all others
        // 10. Callers paging through the same pid and kid must expect that size, or pages will
        // skip or repeat rows.
        if (pid == 2147483646) {
            pageSize = 14;
        } else {
            pageSize = kid == -1 ? 8 : 10;
        }
        g_2<VODMovie> queryBuilder = this.dataDb.daoSession.getVODMovieDao().queryBuilder();
        e_2 pidProperty = VODMovieDao.Properties.Pid;
        i_2.b_2 pidCondition = b_2.k(pidProperty, pidProperty, pid);
        e_2 kidProperty = VODMovieDao.Properties.Kid;
        queryBuilder.i(pidCondition, b_2.k(kidProperty, kidProperty, kid));
        // For example, page 3 with kid -1 skips 24 rows and returns at most 8.
        queryBuilder.f(page * pageSize);
        queryBuilder.d(pageSize);
        return queryBuilder.e();
    }

    /**
     * Returns the single movie at this zero-based offset, or null when the offset is past the end.
     */
    public VODMovie findMovieAt(int pid, int kid, int offset) {
        g_2<VODMovie> queryBuilder = this.dataDb.daoSession.getVODMovieDao().queryBuilder();
        e_2 pidProperty = VODMovieDao.Properties.Pid;
        i_2.b_2 pidCondition = b_2.k(pidProperty, pidProperty, pid);
        e_2 kidProperty = VODMovieDao.Properties.Kid;
        queryBuilder.i(pidCondition, b_2.k(kidProperty, kidProperty, kid));
        queryBuilder.f(offset);
        queryBuilder.d(1);
        List<VODMovie> list = queryBuilder.e();
        if (list == null || list.size() <= 0) {
            return null;
        }
        return list.get(0);
    }

    public void deleteMovies(int pid, int kid) {
        g_2<VODMovie> queryBuilder = this.dataDb.daoSession.getVODMovieDao().queryBuilder();
        e_2 pidProperty = VODMovieDao.Properties.Pid;
        i_2.b_2 pidCondition = b_2.k(pidProperty, pidProperty, pid);
        e_2 kidProperty = VODMovieDao.Properties.Kid;
        queryBuilder.i(pidCondition, b_2.k(kidProperty, kidProperty, kid));
        List<VODMovie> list = queryBuilder.e();
        // After the delete, clears the cached data.db movies so deleted rows are not served again.
        if (list != null) {
            this.dataDb.daoSession.getVODMovieDao().deleteInTx(list);
            detachDataMovies();
        }
    }

    public int countMovies(int pid, int kid) {
        g_2<VODMovie> queryBuilder = this.dataDb.daoSession.getVODMovieDao().queryBuilder();
        e_2 pidProperty = VODMovieDao.Properties.Pid;
        i_2.b_2 pidCondition = b_2.k(pidProperty, pidProperty, pid);
        e_2 kidProperty = VODMovieDao.Properties.Kid;
        queryBuilder.i(pidCondition, b_2.k(kidProperty, kidProperty, kid));
        return (int) queryBuilder.c();
    }

    public void removeAllFavorites() {
        g_2<VODMovie> queryBuilder = this.otherDb.daoSession.getVODMovieDao().queryBuilder();
        queryBuilder.i(new i_2.b_2(VODMovieDao.Properties.IsFav, Boolean.TRUE));
        List<VODMovie> list = queryBuilder.e();
        // A null result is treated as an empty list, and nothing is detached in that case.
        int size = list == null ? 0 : list.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                VODMovie movie = list.get(i);
                removeFavorite(movie);
                if (!movie.getIsHistory()) {
                    deleteMovieUrls(loadMovieUrls(movie));
                }
            }
            detachMovieUrls();
        }
    }

    public void removeHistory(VODMovie movie) {
        VODMovie existing = findMovie(movie);
        if (existing != null) {
            // Keep the row while it is still needed for the favorites list
            if (existing.getIsFav()) {
                existing.setIsHistory(false);
                this.otherDb.daoSession.getVODMovieDao().update(existing);
            } else {
                this.otherDb.daoSession.getVODMovieDao().delete(existing);
                deleteMovieUrls(loadMovieUrls(existing));
            }
            detachMovies();
            detachMovieUrls();
        }
    }

    public void removeAllHistory() {
        g_2<VODMovie> queryBuilder = this.otherDb.daoSession.getVODMovieDao().queryBuilder();
        queryBuilder.i(new i_2.b_2(VODMovieDao.Properties.IsHistory, Boolean.TRUE));
        List<VODMovie> list = queryBuilder.e();
        int size = list == null ? 0 : list.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                VODMovie movie = list.get(i);
                removeHistory(movie);
                if (!movie.getIsFav()) {
                    deleteMovieUrls(loadMovieUrls(movie));
                }
            }
            detachMovieUrls();
        }
    }

    /**
     * Upsert keyed by Kid, Pid and Mid. An existing row keeps its other fields, and only its
     * favorite flag is set.
     */
    public void addFavorite(VODMovie movie) {
        VODMovie existing = findMovie(movie);
        if (existing != null) {
            existing.setIsFav(true);
            this.otherDb.daoSession.getVODMovieDao().update(existing);
        } else {
            // This marks the caller's own object, which is then the one inserted.
            movie.setIsFav(true);
            this.otherDb.daoSession.getVODMovieDao().insert(movie);
        }
        detachMovies();
    }

    public void addHistory(VODMovie movie) {
        VODMovie existing = findMovie(movie);
        if (existing != null) {
            // Only the play position is refreshed on a row that already exists.
            existing.setPlayPos(movie.getPlayPos());
            existing.setIsHistory(true);
            this.otherDb.daoSession.getVODMovieDao().update(existing);
        } else {
            movie.setIsHistory(true);
            this.otherDb.daoSession.getVODMovieDao().insert(movie);
        }
        detachMovies();
    }

    public int countFavorites() {
        g_2<VODMovie> queryBuilder = this.otherDb.daoSession.getVODMovieDao().queryBuilder();
        queryBuilder.i(new i_2.b_2(VODMovieDao.Properties.IsFav, Boolean.TRUE));
        return (int) queryBuilder.c();
    }

    /**
     * Fixed at 10 per page, so page 2 covers rows 20 to 29. This is independent of the sizes used
     * in loadMoviePage.
     */
    public List<VODMovie> loadFavoritesPage(int page) {
        g_2<VODMovie> queryBuilder = this.otherDb.daoSession.getVODMovieDao().queryBuilder();
        queryBuilder.i(new i_2.b_2(VODMovieDao.Properties.IsFav, Boolean.TRUE));
        queryBuilder.f(page * 10);
        queryBuilder.d(10);
        return queryBuilder.e();
    }

    public int countHistory() {
        g_2<VODMovie> queryBuilder = this.otherDb.daoSession.getVODMovieDao().queryBuilder();
        queryBuilder.i(new i_2.b_2(VODMovieDao.Properties.IsHistory, Boolean.TRUE));
        return (int) queryBuilder.c();
    }

    public List<VODMovie> loadHistoryPage(int page) {
        g_2<VODMovie> queryBuilder = this.otherDb.daoSession.getVODMovieDao().queryBuilder();
        queryBuilder.i(new i_2.b_2(VODMovieDao.Properties.IsHistory, Boolean.TRUE));
        queryBuilder.f(page * 10);
        queryBuilder.d(10);
        return queryBuilder.e();
    }

    /**
     * Clears the cached oth.db movie entities so the next query reflects the flags just written.
     */
    public void detachMovies() {
        this.otherDb.daoSession.getVODMovieDao().detachAll();
    }

    public void detachDataMovies() {
        this.dataDb.daoSession.getVODMovieDao().detachAll();
    }

    public void detachKinds() {
        this.dataDb.daoSession.getVODKindDao().detachAll();
    }
}
