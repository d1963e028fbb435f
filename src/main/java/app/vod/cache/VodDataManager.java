/*
 * Single access point for the VOD SQLite stores. A data database holds kinds, paged movies and
 * their URLs. An other database holds the user's favorite and history movies and saved URL
 * progress. Each favorite/history movie is one row, matched by kid, pid and mid, that carries both
 * an IsFav and an IsHistory flag. Adding sets a flag or inserts the row; removing clears one flag,
 * and deletes the row plus its URLs only when the other flag is already off. After each write, the
 * method calls the detach method for the DAO it touched.
 */
package app.vod.cache;

import com.h3vod.data.db.SrcName2OthDao;
import com.h3vod.data.db.VODKindDao;
import com.h3vod.data.db.VODMovieDao;
import com.h3vod.data.db.VODMovieUrlDao;
import com.rendara.utils.MLog;
import com.models.vod.datas.SrcName2Oth;
import com.models.vod.datas.VODKind;
import com.models.vod.datas.VODMovie;
import com.models.vod.datas.VODMovieUrl;

import h7.Property;

import java.util.ArrayList;
import java.util.List;

import m7.QueryBuilder;
import m7.WhereCondition;
import m7.f_2;

public final class VodDataManager {
    /**
     * Published through the double-checked lock in getInstance; volatile makes a thread that sees
     * it non-null also see the fully built database holders.
     */
    public static volatile VodDataManager instance;
    /**
     * dataDb serves kinds, paged movies and play-position URL lookups; otherDb holds
     * favorite/history rows and saved URL progress.
     */
    public VodDbHolder dataDb, otherDb;
    /**
     * Opens both database files right away, so the first getInstance call does the disk work of
     * creating or opening them.
     */
    public VodDataManager() {
        dataDb = new VodDbHolder("cr_vod_data.db");
        otherDb = new VodDbHolder("cr_vod_oth.db");
    }
    public static VodDataManager getInstance() {
        // The unlocked check skips the monitor once the instance exists; the second check inside
        // stops two threads that both saw null from each opening the databases.
        if (instance == null) {
            synchronized (VodDataManager.class) {
                if (instance == null) {
                    instance = new VodDataManager();
                }
            }
        }
        return instance;
    }

    public final void detachUrls() {
        VODMovieUrlDao vmuDao = otherDb.daoSession.getVODMovieUrlDao();
        vmuDao.detachAll();
    }
    public final void detachMovies() {
        VODMovieDao vmDao = otherDb.daoSession.getVODMovieDao();
        vmDao.detachAll();
    }
    public final void detachKinds() {
        VODKindDao vkDao = dataDb.daoSession.getVODKindDao();
        vkDao.detachAll();
    }
    /**
     * Targets dataDb's movie DAO, unlike detachMovies, which targets otherDb's.
     */
    public final void detachDataMovies() {
        VODMovieDao vmDao = dataDb.daoSession.getVODMovieDao();
        vmDao.detachAll();
    }
    /**
     * Looks up the stored row by kid, pid and mid rather than using the argument, so a freshly
     * built movie object works too. A row still marked as history only loses its favorite flag;
     * otherwise the row and every URL with its mid are deleted. When the lookup gives null,
     * nothing is changed. Example: a movie that is both favorite and history keeps its row here
     * and is deleted only by a later removeHistory.
     */
    public final void removeFavorite(VODMovie favMovie) {
        VODMovie existdMovie = findMovie(favMovie);
        if (existdMovie != null) {
            if (existdMovie.getIsHistory()) {
                existdMovie.setIsFav(false);
                otherDb.daoSession.getVODMovieDao().update(existdMovie);
            } else {
                otherDb.daoSession.getVODMovieDao().delete(existdMovie);
                List<VODMovieUrl> movieUrls = queryMovieUrls(existdMovie);
                deleteUrls(movieUrls);
            }
            detachMovies();
            detachUrls();
        }
    }

    /**
     * Mirror of removeFavorite: the history flag is cleared when the row is still a favorite;
     * otherwise the row and its URLs are deleted.
     */
    public final void removeHistory(VODMovie hisMovie) {
        VODMovie existdMovie = findMovie(hisMovie);
        if (existdMovie != null) {
            if (existdMovie.getIsFav()) {
                existdMovie.setIsHistory(false);
                otherDb.daoSession.getVODMovieDao().update(existdMovie);
            } else {
                otherDb.daoSession.getVODMovieDao().delete(existdMovie);
                List<VODMovieUrl> movieUrls = queryMovieUrls(existdMovie);
                deleteUrls(movieUrls);
            }
            detachMovies();
            detachUrls();
        }
    }

    /**
     * Deletes the given URL rows in one transaction, then detaches the URL DAO.
     */
    public final void deleteUrls(final List<VODMovieUrl> movieUrls) {
        VODMovieUrlDao vmuDao = otherDb.daoSession.getVODMovieUrlDao();
        vmuDao.deleteInTx(movieUrls);
        detachUrls();
    }
    /**
     * Walks the rows returned for the condition IsFav true, treating a null result as an empty
     * list, and removes each through removeFavorite. For a listed row not marked as history, the
     * URLs with its mid are also queried and passed to deleteUrls. offset counts the rows
     * processed, so the final detach runs only when at least one row was handled.
     */
    public final void removeAllFavorites() {
        QueryBuilder<VODMovie> vmQB = otherDb.daoSession.getVODMovieDao().queryBuilder();
        final Property isFavProperty = VODMovieDao.Properties.IsFav;
        vmQB.i(new WhereCondition.PropertyCondition(isFavProperty, true));
        List<VODMovie> favList = vmQB.e();
        int offset = 0;
        for (final VODMovie favMovie : favList == null ? new ArrayList<VODMovie>() : favList) {
            this.removeFavorite(favMovie);
            offset++;
            if (!favMovie.getIsHistory()) {
                List<VODMovieUrl> movieUrls = queryMovieUrls(favMovie);
                deleteUrls(movieUrls);
            }
        }
        if (offset > 0) {
            detachUrls();
        }
    }

    /**
     * Same walk as removeAllFavorites with the roles swapped: rows with IsHistory true go through
     * removeHistory, and URLs are deleted for rows not marked as favorite.
     */
    public final void removeAllHistory() {
        QueryBuilder<VODMovie> vmQB = otherDb.daoSession.getVODMovieDao().queryBuilder();
        final Property isHistProperty = VODMovieDao.Properties.IsHistory;
        vmQB.i(new WhereCondition.PropertyCondition(isHistProperty, true));
        List<VODMovie> histList = vmQB.e();
        int offset = 0;
        for (final VODMovie histMovie : histList == null ? new ArrayList<VODMovie>() : histList) {
            this.removeHistory(histMovie);
            offset++;
            if (!histMovie.getIsFav()) {
                List<VODMovieUrl> movieUrls = queryMovieUrls(histMovie);
                deleteUrls(movieUrls);
            }
        }
        if (offset > 0) {
            detachUrls();
        }
    }

    /**
     * Queries otherDb's SrcName2Oth table with a single condition, comparing EnName against an
     * empty string.
     */
    public final f_2 queryNoEnNameSources() {
        QueryBuilder<SrcName2Oth> vmQB = otherDb.daoSession.getSrcName2OthDao().queryBuilder();
        final Property enNameProperty = SrcName2OthDao.Properties.EnName;
        vmQB.i(new WhereCondition.PropertyCondition(enNameProperty, ""));
        return vmQB.b();
    }
    /**
     * An existing row only gets IsFav set, keeping its stored play position. A new movie is
     * flagged and inserted as passed, so the caller's own object is changed.
     */
    public final void addFavorite(VODMovie favMovie) {
        VODMovie existdMovie = findMovie(favMovie);
        if (existdMovie != null) {
            existdMovie.setIsFav(true);
            otherDb.daoSession.getVODMovieDao().update(existdMovie);
        } else {
            favMovie.setIsFav(true);
            otherDb.daoSession.getVODMovieDao().insert(favMovie);
        }
        detachMovies();
    }
    /**
     * Unlike addFavorite, an existing row also takes the caller's play position, so the stored
     * position follows the latest call.
     */
    public final void addHistory(VODMovie hisMovie) {
        VODMovie existdMovie = findMovie(hisMovie);
        if (existdMovie != null) {
            existdMovie.setPlayPos(hisMovie.getPlayPos());
            existdMovie.setIsHistory(true);
            otherDb.daoSession.getVODMovieDao().update(existdMovie);
        } else {
            hisMovie.setIsHistory(true);
            otherDb.daoSession.getVODMovieDao().insert(hisMovie);
        }
        detachMovies();
    }

    /**
     * Matches on mid, URL and URL index through findMovieUrl. An existing row takes only the two
     * progress values from the argument; with no match, the argument itself is inserted.
     */
    public final void saveMovieUrl(VODMovieUrl movieUrl) {
        VODMovieUrl existdUrl = findMovieUrl(movieUrl);
        if (existdUrl != null) {
            existdUrl.setPlayProgress(movieUrl.getPlayProgress());
            existdUrl.setPlayTotalProgress(movieUrl.getPlayTotalProgress());
            otherDb.daoSession.getVODMovieUrlDao().update(existdUrl);
        } else {
            otherDb.daoSession.getVODMovieUrlDao().insert(movieUrl);
        }
        detachUrls();
    }
    /**
     * The builder's long result for the IsFav condition is cast to int.
     */
    public final int countFavorites() {
        QueryBuilder<VODMovie> vmQB = otherDb.daoSession.getVODMovieDao().queryBuilder();
        final Property isFavProperty = VODMovieDao.Properties.IsFav;
        vmQB.i(new WhereCondition.PropertyCondition(isFavProperty, true));
        return (int) vmQB.c();

    }
    /**
     * Passes pageindex*12 and 12 to the builder along with the IsFav condition; page 2 gives 24
     * and 12.
     */
    public final List<VODMovie> getFavoritePage(int pageindex) {
        QueryBuilder<VODMovie> vmQB = otherDb.daoSession.getVODMovieDao().queryBuilder();
        final Property isFavProperty = VODMovieDao.Properties.IsFav;
        vmQB.i(new WhereCondition.PropertyCondition(isFavProperty, true));
        vmQB.f(pageindex * 12);
        vmQB.d(12);
        return vmQB.e();
    }
    public final int countHistory() {
        QueryBuilder<VODMovie> vmQB = otherDb.daoSession.getVODMovieDao().queryBuilder();
        final Property isHistProperty = VODMovieDao.Properties.IsHistory;
        vmQB.i(new WhereCondition.PropertyCondition(isHistProperty, true));
        return (int) vmQB.c();
    }
    /**
     * Same numbers as getFavoritePage, with the IsHistory condition instead: page 0 gives 0 and
     * 12.
     */
    public final List<VODMovie> getHistoryPage(int pageindex) {
        QueryBuilder<VODMovie> vmQB = otherDb.daoSession.getVODMovieDao().queryBuilder();
        final Property isHistProperty = VODMovieDao.Properties.IsHistory;
        vmQB.i(new WhereCondition.PropertyCondition(isHistProperty, true));
        vmQB.f(pageindex * 12);
        vmQB.d(12);
        return vmQB.e();
    }
    /**
     * A saved URL row is identified by mid, URL string and URL index together; all three
     * conditions are added at once.
     */
    public final VODMovieUrl findMovieUrl(VODMovieUrl movieUrl) {
        QueryBuilder<VODMovieUrl> vmuQB = otherDb.daoSession.getVODMovieUrlDao().queryBuilder();
        final Property midProperty = VODMovieUrlDao.Properties.Mid;
        vmuQB.i(
                new WhereCondition.PropertyCondition(midProperty, movieUrl.getMid()),
                new WhereCondition.PropertyCondition(VODMovieUrlDao.Properties.Url, movieUrl.getUrl()),
                new WhereCondition.PropertyCondition(VODMovieUrlDao.Properties.UrlIndex, movieUrl.getUrlIndex()));
        return vmuQB.h();
    }
    /**
     * Every URL row in otherDb with the movie's mid, whatever its index; remove methods use this
     * to clear a movie's URLs.
     */
    public final List<VODMovieUrl> queryMovieUrls(final VODMovie movie) {
        QueryBuilder<VODMovieUrl> vmuQB = otherDb.daoSession.getVODMovieUrlDao().queryBuilder();
        final Property midProperty = VODMovieUrlDao.Properties.Mid;
        vmuQB.i(new WhereCondition.PropertyCondition(midProperty, movie.getMid()));
        return vmuQB.e();
    }
    public final VODKind queryKind(int kid) {
        QueryBuilder<VODKind> vkQB  = dataDb.daoSession.getVODKindDao().queryBuilder();
        final Property kidProperty = VODKindDao.Properties.Kid;
        vkQB.i(new WhereCondition.PropertyCondition(kidProperty, kid));
        return vkQB.h();
    }

    /**
     * Kinds in dataDb whose Pid equals the given kid; the builder's list is cast to ArrayList.
     */
    public final ArrayList<VODKind> queryChildKinds(int kid) {
        QueryBuilder vkQB  = dataDb.daoSession.getVODKindDao().queryBuilder();
        final Property pidProperty = VODKindDao.Properties.Pid;
        vkQB.i(new WhereCondition.PropertyCondition(pidProperty, kid));
        return (ArrayList<VODKind>) vkQB.e();
    }

    /**
     * The kid, pid and mid triple is how a stored favorite/history movie is found. Every add and
     * remove method goes through here before choosing between update and insert or delete.
     */
    public final VODMovie findMovie(VODMovie movie) {
        QueryBuilder<VODMovie> vmQB = otherDb.daoSession.getVODMovieDao().queryBuilder();
        final Property kidProperty = VODMovieDao.Properties.Kid;
        vmQB.i(
                new WhereCondition.PropertyCondition(kidProperty, movie.getKid()),
                new WhereCondition.PropertyCondition(VODMovieDao.Properties.Pid, movie.getPid()),
                new WhereCondition.PropertyCondition(VODMovieDao.Properties.Mid, movie.getMid()));
        return vmQB.h();
    }

    /**
     * Reads URLs from dataDb, not otherDb, and passes the movie's playPos and 1 to the builder. It
     * returns the first element of the list, or null when the list is null or empty. Example:
     * playPos 3 gives 3 and 1.
     */
    public final VODMovieUrl queryMovieUrlByPlayPos(VODMovie movie) {
        MLog.d("a", String.format("queryVodMovieUrl playPos=%d", movie.getPlayPos()));
        QueryBuilder<VODMovieUrl> vmuQB = dataDb.daoSession.getVODMovieUrlDao().queryBuilder();
        final Property midProperty = VODMovieUrlDao.Properties.Mid;
        vmuQB.i(new WhereCondition.PropertyCondition(midProperty, movie.getMid()));
        vmuQB.f(movie.getPlayPos());
        vmuQB.d(1);
        List<VODMovieUrl> vmuList = vmuQB.e();
        VODMovieUrl vmu = (vmuList != null && vmuList.size() > 0) ? vmuList.get(0) : null;
        return vmu;
    }

    public final List<VODMovie> queryMoviePage(int kid, int pageIndex) {
        // kind -1 is paged by 8, every other kind by 12
        int pageSize = (kid == -1) ? 8:12;
        QueryBuilder<VODMovie> vmQB = dataDb.daoSession.getVODMovieDao().queryBuilder();
        final Property kidProperty = VODMovieDao.Properties.Kid;
        vmQB.i(new WhereCondition.PropertyCondition(kidProperty, kid));
        // Example: kid -1 with pageIndex 3 gives 24 and 8; kid 5 with pageIndex 3 gives 36 and 12.
        vmQB.f(pageIndex*pageSize);
        vmQB.d(pageSize);
        return vmQB.e();
    }

    /**
     * Copies the page indices, totals and name from the argument onto the stored kind with the
     * same kid and writes it back; the stored row's other fields are kept. Any exception from the
     * lookup, the copying or the update is swallowed, so the caller gets no sign of failure.
     */
    public final void updateKind(VODKind vodKind) {
        try {
            VODKind existdKind = queryKind(vodKind.getKid());
            existdKind.setUiPageIndex(vodKind.getUiPageIndex());
            existdKind.setCachePageIndex(vodKind.getCachePageIndex());
            existdKind.setTotalMovieNum(vodKind.getTotalMovieNum());
            existdKind.setUiPageTotalNum(vodKind.getUiPageTotalNum());
            existdKind.setCachePageTotalNum(vodKind.getCachePageTotalNum());
            existdKind.setName(vodKind.getName());
            dataDb.daoSession.getVODKindDao().update(existdKind);
            detachKinds();
        }catch(Exception e) {}
    }
}
