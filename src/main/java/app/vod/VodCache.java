/*
 * Caches a video-on-demand catalog and the user's favorites, history and playback progress in two
 * greenDAO databases, reached through a lazily created singleton. Kinds and paged catalog movies
 * live in the data database. Favorite and history movies and their per-url play progress live in
 * the other database. A saved movie is one row carrying both an IsFav and an IsHistory flag, so
 * the add and remove methods share that row and delete it, with its url rows, only when neither
 * list still needs it. Most writes are followed by detachAll on the affected DAO, so later queries
 * reload rows from the database instead of returning identity-cached objects.
 */
package app.vod;

import com.h3vod.data.db.VODKindDao;
import com.h3vod.data.db.VODMovieDao;
import com.h3vod.data.db.VODMovieUrlDao;
import com.rendara.utils.MLog;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieUrl;

import app.vod.cache.VodDbHolder;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.List;

public final class VodCache {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile VodCache instance;
    /**
     * Each holder is built from a file name and exposes the daoSession that every query here goes
     * through.
     */
    public VodDbHolder dataDb = new VodDbHolder("data.db");
    public VodDbHolder otherDb = new VodDbHolder("oth.db");

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * building an instance.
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

    /**
     * Counts kinds whose parent id is -4; the sort order set here has no effect on a count.
     */
    public int countTopKinds() {
        QueryBuilder<VODKind> queryBuilder = this.dataDb.daoSession.getVODKindDao().queryBuilder();
        queryBuilder.where(VODKindDao.Properties.Pid.eq(-4));
        queryBuilder.orderAsc(VODKindDao.Properties.Sort);
        return (int) queryBuilder.count();
    }

    /**
     * insertInTx runs the whole list in one transaction, so one failing row, for example a
     * duplicate key, aborts all of them. The catch then retries each row alone and silently drops
     * the ones that still fail. An empty list inserts nothing.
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

    /**
     * unique() returns null when no kind matches and throws when more than one row has this pid
     * and kid pair, so callers rely on the pair being unique.
     */
    public VODKind findKind(int pid, int kid) {
        QueryBuilder<VODKind> queryBuilder = this.dataDb.daoSession.getVODKindDao().queryBuilder();
        queryBuilder.where(VODKindDao.Properties.Pid.eq(pid), VODKindDao.Properties.Kid.eq(kid));
        return queryBuilder.unique();
    }

    /**
     * The cast relies on the query returning an ArrayList; rows come back ordered by Sort
     * ascending.
     */
    public ArrayList<VODKind> loadKinds(int pid) {
        QueryBuilder<VODKind> queryBuilder = this.dataDb.daoSession.getVODKindDao().queryBuilder();
        queryBuilder.where(VODKindDao.Properties.Pid.eq(pid));
        queryBuilder.orderAsc(VODKindDao.Properties.Sort);
        return (ArrayList) queryBuilder.list();
    }

    /**
     * Returns the kinds under parent -4 with this kid, in Sort order, as a raw ArrayList.
     */
    public ArrayList loadTopKindsByKid(int kid) {
        QueryBuilder<VODKind> queryBuilder = this.dataDb.daoSession.getVODKindDao().queryBuilder();
        queryBuilder.where(VODKindDao.Properties.Pid.eq(-4), VODKindDao.Properties.Kid.eq(kid));
        queryBuilder.orderAsc(VODKindDao.Properties.Sort);
        return (ArrayList) queryBuilder.list();
    }

    /**
     * Copies only the paging counters and the name onto the stored row, leaving its pid, kid and
     * other columns as they were. Any exception is swallowed, including the one thrown when
     * findKind returns null, so a missing row or failed update leaves the database unchanged
     * without notice.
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
            detachKinds();
        } catch (Exception ignored) {
        }
    }

    /**
     * Upsert keyed on mid, url and urlIndex: a matching row only gets its progress and total
     * progress overwritten; otherwise the passed object is inserted as a new row.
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
     * where takes the mid condition plus the array, so all three must match; unique() throws if
     * more than one row matches.
     */
    public VODMovieUrl findMatchingUrl(VODMovieUrl movieUrl) {
        QueryBuilder<VODMovieUrl> queryBuilder = this.otherDb.daoSession.getVODMovieUrlDao().queryBuilder();
        WhereCondition[] conditions = new WhereCondition[2];
        conditions[0] = VODMovieUrlDao.Properties.Url.eq(movieUrl.getUrl());
        conditions[1] = VODMovieUrlDao.Properties.UrlIndex.eq(movieUrl.getUrlIndex());
        queryBuilder.where(VODMovieUrlDao.Properties.Mid.eq(movieUrl.getMid()), conditions);
        return queryBuilder.unique();
    }

    /**
     * Returns every progress row for the movie's mid in the other database, with no order set.
     */
    public List<VODMovieUrl> loadMovieUrls(VODMovie movie) {
        QueryBuilder<VODMovieUrl> queryBuilder = this.otherDb.daoSession.getVODMovieUrlDao().queryBuilder();
        queryBuilder.where(VODMovieUrlDao.Properties.Mid.eq(movie.getMid()));
        return queryBuilder.list();
    }

    public VODMovieUrl queryVodMovieUrl(VODMovie movie) {
        MLog.d("a", String.format("queryVodMovieUrl playPos=%d", Integer.valueOf(movie.getPlayPos())));
        QueryBuilder<VODMovieUrl> queryBuilder = this.dataDb.daoSession.getVODMovieUrlDao().queryBuilder();
        queryBuilder.where(VODMovieUrlDao.Properties.Mid.eq(movie.getMid()));
        // The play position selects which of the movie's urls is returned
        queryBuilder.offset(movie.getPlayPos());
        queryBuilder.limit(1);
        List<VODMovieUrl> list = queryBuilder.list();
        // An offset past the last row yields an empty list. With three urls for the mid, playPos 3
        // returns null while playPos 2 returns the third. No order is set, so the database decides
        // which url sits at each offset.
        if (list == null || list.size() <= 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * deleteInTx removes the given rows in one transaction; the detach keeps stale url objects
     * from being returned later.
     */
    public void deleteMovieUrls(List<VODMovieUrl> list) {
        VODMovieUrlDao movieUrlDao = this.otherDb.daoSession.getVODMovieUrlDao();
        movieUrlDao.deleteInTx(list);
        detachMovieUrls();
    }

    /**
     * A saved movie is identified by kid, pid and mid together; unique() throws if that triple
     * appears twice.
     */
    public VODMovie findMovie(VODMovie movie) {
        QueryBuilder<VODMovie> queryBuilder = this.otherDb.daoSession.getVODMovieDao().queryBuilder();
        WhereCondition[] conditions = new WhereCondition[2];
        conditions[0] = VODMovieDao.Properties.Pid.eq(movie.getPid());
        conditions[1] = VODMovieDao.Properties.Mid.eq(movie.getMid());
        queryBuilder.where(VODMovieDao.Properties.Kid.eq(movie.getKid()), conditions);
        return queryBuilder.unique();
    }

    public void detachMovieUrls() {
        this.otherDb.daoSession.getVODMovieUrlDao().detachAll();
    }

    /**
     * Does nothing when the movie was never saved. The row is deleted only when it is not also in
     * history, and its url progress rows go with it.
     */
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
            // Both DAOs are detached because either table may have changed.
            detachMovies();
            detachMovieUrls();
        }
    }

    public List<VODMovie> loadMoviesByKid(int kid) {
        QueryBuilder<VODMovie> queryBuilder = this.dataDb.daoSession.getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.Kid.eq(kid));
        return queryBuilder.list();
    }

    /**
     * Page size depends on the list: pid 2147483646 uses 14, kid -1 uses 8, all others 10. For
     * example, pid 5, kid -1, page 2 gives offset 16 and limit 8, the 17th to 24th rows. No order
     * is set.
     */
    public List<VODMovie> loadMoviePage(int pid, int kid, int page) {
        int pageSize;
        if (pid == 2147483646) {
            pageSize = 14;
        } else {
            pageSize = kid == -1 ? 8 : 10;
        }
        QueryBuilder<VODMovie> queryBuilder = this.dataDb.daoSession.getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.Pid.eq(pid), VODMovieDao.Properties.Kid.eq(kid));
        queryBuilder.offset(page * pageSize);
        queryBuilder.limit(pageSize);
        return queryBuilder.list();
    }

    /**
     * Fetches the single catalog movie at a zero-based position within the pid and kid pair, or
     * null when offset is at or past the count.
     */
    public VODMovie findMovieAt(int pid, int kid, int offset) {
        QueryBuilder<VODMovie> queryBuilder = this.dataDb.daoSession.getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.Pid.eq(pid), VODMovieDao.Properties.Kid.eq(kid));
        queryBuilder.offset(offset);
        queryBuilder.limit(1);
        List<VODMovie> list = queryBuilder.list();
        if (list == null || list.size() <= 0) {
            return null;
        }
        return list.get(0);
    }

    /**
     * Deletes every catalog movie under the pid and kid pair in one transaction, then clears the
     * data database's movie cache.
     */
    public void deleteMovies(int pid, int kid) {
        QueryBuilder<VODMovie> queryBuilder = this.dataDb.daoSession.getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.Pid.eq(pid), VODMovieDao.Properties.Kid.eq(kid));
        List<VODMovie> list = queryBuilder.list();
        if (list != null) {
            this.dataDb.daoSession.getVODMovieDao().deleteInTx(list);
            detachDataMovies();
        }
    }

    /**
     * The long count is narrowed to int.
     */
    public int countMovies(int pid, int kid) {
        QueryBuilder<VODMovie> queryBuilder = this.dataDb.daoSession.getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.Pid.eq(pid), VODMovieDao.Properties.Kid.eq(kid));
        return (int) queryBuilder.count();
    }

    /**
     * Each favorite goes through removeFavorite, which clears the flag or deletes the row and its
     * urls depending on IsHistory. For movies the loaded object shows as not in history, url rows
     * are deleted again afterwards.
     */
    public void removeAllFavorites() {
        QueryBuilder<VODMovie> queryBuilder = this.otherDb.daoSession.getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.IsFav.eq(Boolean.TRUE));
        List<VODMovie> list = queryBuilder.list();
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

    /**
     * Mirrors removeFavorite: clears IsHistory when the movie is still a favorite, otherwise
     * deletes the row and its url progress rows. Does nothing if the movie was never saved.
     */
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

    /**
     * Same sweep as removeAllFavorites but over rows with IsHistory true, again deleting url rows
     * for those the loaded object shows as not favorite.
     */
    public void removeAllHistory() {
        QueryBuilder<VODMovie> queryBuilder = this.otherDb.daoSession.getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.IsHistory.eq(Boolean.TRUE));
        List<VODMovie> list = queryBuilder.list();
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
     * Marks an existing row as favorite, keeping its history flag. Otherwise it inserts the passed
     * object with IsFav set, which also changes the caller's object.
     */
    public void addFavorite(VODMovie movie) {
        VODMovie existing = findMovie(movie);
        if (existing != null) {
            existing.setIsFav(true);
            this.otherDb.daoSession.getVODMovieDao().update(existing);
        } else {
            movie.setIsFav(true);
            this.otherDb.daoSession.getVODMovieDao().insert(movie);
        }
        detachMovies();
    }

    /**
     * Like addFavorite, but it also refreshes the stored playPos. On insert the whole passed movie
     * is stored with IsHistory set.
     */
    public void addHistory(VODMovie movie) {
        VODMovie existing = findMovie(movie);
        if (existing != null) {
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
        QueryBuilder<VODMovie> queryBuilder = this.otherDb.daoSession.getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.IsFav.eq(Boolean.TRUE));
        return (int) queryBuilder.count();
    }

    /**
     * Pages hold a fixed 10 favorites: page 3 reads offset 30, rows 31 to 40, and a page past the
     * end is empty. No order is set.
     */
    public List<VODMovie> loadFavoritesPage(int page) {
        QueryBuilder<VODMovie> queryBuilder = this.otherDb.daoSession.getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.IsFav.eq(Boolean.TRUE));
        queryBuilder.offset(page * 10);
        queryBuilder.limit(10);
        return queryBuilder.list();
    }

    public int countHistory() {
        QueryBuilder<VODMovie> queryBuilder = this.otherDb.daoSession.getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.IsHistory.eq(Boolean.TRUE));
        return (int) queryBuilder.count();
    }

    /**
     * Uses the same 10-row paging as favorites, over rows flagged IsHistory.
     */
    public List<VODMovie> loadHistoryPage(int page) {
        QueryBuilder<VODMovie> queryBuilder = this.otherDb.daoSession.getVODMovieDao().queryBuilder();
        queryBuilder.where(VODMovieDao.Properties.IsHistory.eq(Boolean.TRUE));
        queryBuilder.offset(page * 10);
        queryBuilder.limit(10);
        return queryBuilder.list();
    }

    /**
     * Clears the other database's movie cache; detachDataMovies does the same for the data
     * database, whose rows are separate.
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

    /**
     * A plain insert with no fallback, so a failing row throws to the caller, unlike saveKinds.
     */
    public void insertKind(VODKind kind) {
        this.dataDb.daoSession.getVODKindDao().insert(kind);
    }

    /**
     * Counts the top kinds (pid 0).
     */
    public int getKindCount() {
        // Unlike countTopKinds, which matches parent -4, this matches parent 0 and sets no order.
        QueryBuilder<VODKind> queryBuilder = this.dataDb.daoSession.getVODKindDao().queryBuilder();
        queryBuilder.where(VODKindDao.Properties.Pid.eq(0));
        return (int) queryBuilder.count();
    }
}
