/*
 * Gathers the queries and writes for video kinds, movies, search movies and movie URLs over two
 * greenDAO databases. go_data.db holds the kinds, movies, search movies and URLs that the paged
 * and count queries read. go_oth.db holds favorites, history and saved URL positions. A movie is
 * matched by its kid, pid and mid together. One go_oth.db row carries both isFav and isHistory, so
 * clearing one flag deletes the row only when the other is already off. Writes here then detach
 * the touched DAO's identity cache, so later queries build fresh objects from the rows.
 */
package app.db;

import com.h3vod.data.db.GoSearchMovieDao;
import com.h3vod.data.db.GoVODKindDao;
import com.h3vod.data.db.GoVODMovieDao;
import com.h3vod.data.db.GoVODMovieUrlDao;
import com.rendara.utils.MLog;
import com.models.skygo.datas.GoSearchMovie;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;
import com.models.skygo.datas.GoVODMovieUrl;

import org.greenrobot.greendao.Property;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public final class MovieRepository {
    /**
     * The field is volatile, so a thread that sees a non-null value also sees a fully built
     * repository.
     */
    public static volatile MovieRepository instance;
    public DatabaseHolder goOthDb;
    public DatabaseHolder goDataDb;

    /**
     * The first call opens both database files on the calling thread; later calls return the same
     * object without locking.
     */
    public static MovieRepository getInstance() {
        if (null == instance) {
            synchronized (MovieRepository.class) {
                // Checked again under the lock because another thread may have created the
                // instance between the first check and entering the block.
                if (null == instance) {
                    instance = new MovieRepository();
                }
            }
        }
        return instance;
    }

    /**
     * Both files are opened here, so a failure to open either one is thrown out of getInstance.
     */
    public MovieRepository() {
        goDataDb = new DatabaseHolder("go_data.db");
        goOthDb = new DatabaseHolder("go_oth.db");
    }

    /**
     * greenDAO's unique returns null when no row matches and throws when more than one does.
     */
    public final GoVODKind getKindByPidAndKid(int pid, int kid) {
        QueryBuilder<GoVODKind> qb = goDataDb.session.getGoVODKindDao().queryBuilder();
        qb.where(GoVODKindDao.Properties.Pid.eq(pid), GoVODKindDao.Properties.Kid.eq(kid));
        return qb.unique();
    }

    /**
     * Filters on pid alone but still calls unique, so it succeeds only while at most one kind has
     * that pid.
     */
    public final GoVODKind getKindByPid(int pid) {
        QueryBuilder<GoVODKind> qb = goDataDb.session.getGoVODKindDao().queryBuilder();
        qb.where(GoVODKindDao.Properties.Pid.eq(pid));
        return qb.unique();
    }

    /**
     * Returns every kind in go_data.db, ascending by Sort, with kinds of all pids mixed in one
     * list.
     */
    public final ArrayList<GoVODKind> getAllKinds() {
        QueryBuilder<GoVODKind> qb = goDataDb.session.getGoVODKindDao().queryBuilder();
        qb.orderAsc(GoVODKindDao.Properties.Sort);
        return (ArrayList<GoVODKind>)qb.list();
    }

    public final ArrayList<GoVODKind> getKindsByPid(int pid) {
        QueryBuilder<GoVODKind> qb = goDataDb.session.getGoVODKindDao().queryBuilder();
        qb.where(GoVODKindDao.Properties.Pid.eq(pid));
        qb.orderAsc(GoVODKindDao.Properties.Sort);
        return (ArrayList<GoVODKind>)qb.list();
    }

    public final ArrayList<GoVODKind> getSortedKindsByKid(int kid) {
        QueryBuilder<GoVODKind> qb = goDataDb.session.getGoVODKindDao().queryBuilder();
        // The pid filter is fixed at -4 whatever the caller passes; only kid varies.
        qb.where(GoVODKindDao.Properties.Pid.eq(-4), GoVODKindDao.Properties.Kid.eq(kid));
        qb.orderAsc(GoVODKindDao.Properties.Sort);
        return (ArrayList<GoVODKind>)qb.list();
    }

    /**
     * Looks only in go_oth.db, so it finds favorite and history rows, not go_data.db movies;
     * returns null when no row matches.
     */
    public final GoVODMovie findMovie(GoVODMovie target) {
        QueryBuilder<GoVODMovie> qb = goOthDb.session.getGoVODMovieDao().queryBuilder();
        Property kid = GoVODMovieDao.Properties.Kid;
        Property pid = GoVODMovieDao.Properties.Pid;
        Property mid = GoVODMovieDao.Properties.Mid;
        qb.where(kid.eq(target.kid), pid.eq(target.pid), mid.eq(target.mid));
        return qb.unique();
    }

    /**
     * playPos is passed to qb.offset with qb.limit(1). Returns null when the list is null or empty.
     */
    public final GoVODMovieUrl findMovieUrl(GoVODMovie movie) {
        MLog.d("a", String.format("queryVodMovieUrl playPos=%d", movie.playPos));
        // Reads the go_data.db URL table, not the go_oth.db one that saveMovieUrl and getMovieUrls
        // use.
        QueryBuilder<GoVODMovieUrl> qb = goDataDb.session.getGoVODMovieUrlDao().queryBuilder();
        qb.where(GoVODMovieUrlDao.Properties.Kid.eq(movie.kid),
                GoVODMovieUrlDao.Properties.Pid.eq(movie.pid),
                GoVODMovieUrlDao.Properties.Mid.eq(movie.mid));
        // No order is set, so rows come in SQLite's return order: playPos 2 skips two matches and
        // yields the third.
        qb.offset(movie.playPos);
        qb.limit(1);
        List<GoVODMovieUrl> list = qb.list();
        return list!=null && list.size()>0? list.get(0) : null;
    }

    /**
     * The page size depends on the branch: 14 rows when pid is 2147483646, 8 search rows when kid
     * is -1, otherwise 10. The raw list holds GoSearchMovie objects in the kid -1 branch and
     * GoVODMovie objects in the others, so callers must cast by the same rule.
     */
    public final ArrayList getPagedMovies(int pid, int kid, int cp) {
        // This test comes before the kid test, so pid 2147483646 with kid -1 still reads the movie
        // table 14 rows at a time.
        if (pid == 2147483646) {
            int cs = 14;
            QueryBuilder<GoVODMovie> qb = goDataDb.session.getGoVODMovieDao().queryBuilder();
            qb.where(GoVODMovieDao.Properties.Pid.eq(pid), GoVODMovieDao.Properties.Kid.eq(kid));
            // cp is a zero-based page: cp 2 skips 28 rows and returns rows 29 to 42.
            qb.offset(cp * cs);
            qb.limit(cs);
            return (ArrayList)qb.list();
        } else if (kid == -1) {
            int cs = 8;
            QueryBuilder<GoSearchMovie> qb = goDataDb.session.getGoSearchMovieDao().queryBuilder();
            qb.where(GoSearchMovieDao.Properties.Pid.eq(pid), GoSearchMovieDao.Properties.Kid.eq(kid));
            qb.offset(cp * cs);
            qb.limit(cs);
            return (ArrayList)qb.list();
        } else {
            int cs = 10;
            QueryBuilder<GoVODMovie> qb = goDataDb.session.getGoVODMovieDao().queryBuilder();
            qb.where(GoVODMovieDao.Properties.Pid.eq(pid), GoVODMovieDao.Properties.Kid.eq(kid));
            // cp 3 skips 30 rows and returns rows 31 to 40, fewer on the last page and none past
            // it.
            qb.offset(cp * cs);
            qb.limit(cs);
            return (ArrayList)qb.list();
        }
    }

    /**
     * Pages 10 at a time like the default branch of getPagedMovies, but any kid under the pid
     * qualifies.
     */
    public final List<GoVODMovie> getMoviesPage(int pid, int cp) {
        int cs = 10;
        QueryBuilder<GoVODMovie> qb = goDataDb.session.getGoVODMovieDao().queryBuilder();
        qb.where(GoVODMovieDao.Properties.Pid.eq(pid));
        qb.offset(cp * cs);
        qb.limit(cs);

        return qb.list();
    }

    /**
     * The stored kind with the same pid and kid keeps its own key, and only the listed fields are
     * copied over. Any exception, including no stored kind, is swallowed and nothing is written.
     */
    public final void updateKind(GoVODKind kind) {
        try {
            // stored is the go_data.db row and keeps its own key; the incoming kind only supplies
            // values.
            GoVODKind stored = getKindByPidAndKid(kind.pid, kind.kid);
            stored.page = kind.page;
            stored.pageCount = kind.pageCount;
            stored.total = kind.total;
            stored.lastTvPage = kind.lastTvPage;
            stored.tvPageCount = kind.tvPageCount;
            stored.tailNum = kind.tailNum;
            stored.name = kind.name;
            stored.icon = kind.icon;
            stored.updateTime = kind.updateTime;
            goDataDb.session.getGoVODKindDao().update(stored);
            // Dropping cached kinds makes later queries build fresh objects from the updated row.
            detachKinds();
        } catch (Exception ex) {
        }
    }

    /**
     * Deletes every stored kind, before a new kind list is saved.
     */
    public final void clearKinds() {
        goDataDb.session.getGoVODKindDao().deleteAll();
        detachKinds();
    }

    /**
     * Each detach method empties one DAO's identity cache in one database, so the next query reads
     * rows afresh instead of handing back objects already in memory.
     */
    public final void detachMovieUrls() {
        goOthDb.session.getGoVODMovieUrlDao().detachAll();
    }

    public final void detachOthMovies() {
        goOthDb.session.getGoVODMovieDao().detachAll();
    }

    public final void detachSearchMovies() {
        goDataDb.session.getGoSearchMovieDao().detachAll();
    }

    public final void detachKinds() {
        goDataDb.session.getGoVODKindDao().detachAll();
    }

    public final void detachDataMovies() {
        goDataDb.session.getGoVODMovieDao().detachAll();
    }

    /**
     * Does nothing when the movie is not in go_oth.db. Otherwise the row either loses its favorite
     * flag or, when it is not history, is deleted along with its saved URLs.
     */
    public final void clearFavorite(GoVODMovie movie) {
        GoVODMovie stored = findMovie(movie);
        if (null != stored) {
            // keep the record while it is still in the history
            if (stored.isHistory) {
                stored.isFav = false;
                goOthDb.session.getGoVODMovieDao().update(stored);
            } else {
                goOthDb.session.getGoVODMovieDao().delete(stored);
                // The URLs are found by the kid, pid and mid still held in the deleted object, so
                // deleting the movie first does not hide them.
                List<GoVODMovieUrl> datas = getMovieUrls(stored);
                deleteMovieUrls(datas);
            }
            detachOthMovies();
            detachMovieUrls();
        }
    }

    /**
     * Mirrors clearFavorite with the roles of isFav and isHistory swapped.
     */
    public final void clearHistory(GoVODMovie movie) {
        GoVODMovie stored = findMovie(movie);
        if (null != stored) {
            // keep the record while it is still a favorite
            if (stored.isFav) {
                stored.isHistory = false;
                goOthDb.session.getGoVODMovieDao().update(stored);
            } else {
                goOthDb.session.getGoVODMovieDao().delete(stored);
                List<GoVODMovieUrl> list = getMovieUrls(stored);
                deleteMovieUrls(list);
            }
            detachOthMovies();
            detachMovieUrls();
        }
    }

    /**
     * Removes the given rows from go_oth.db in one transaction, then drops cached URL objects.
     */
    public final void deleteMovieUrls(List<GoVODMovieUrl> list) {
        goOthDb.session.getGoVODMovieUrlDao().deleteInTx(list);
        detachMovieUrls();
    }

    /**
     * Deletes the cached movies of one kind, from the search table too.
     */
    public final void deleteMovies(int pid, int kid) {
        QueryBuilder<GoVODMovie> qb = goDataDb.session.getGoVODMovieDao().queryBuilder();
        qb.where(GoVODMovieDao.Properties.Pid.eq(pid), GoVODMovieDao.Properties.Kid.eq(kid));
        // Each table's rows are deleted in their own transaction, so a failure in the search
        // delete leaves the movie delete in place.
        goDataDb.session.getGoVODMovieDao().deleteInTx(qb.list());
        QueryBuilder<GoSearchMovie> sqb = goDataDb.session.getGoSearchMovieDao().queryBuilder();
        sqb.where(GoSearchMovieDao.Properties.Pid.eq(pid), GoSearchMovieDao.Properties.Kid.eq(kid));
        goDataDb.session.getGoSearchMovieDao().deleteInTx(sqb.list());
        detachDataMovies();
        detachSearchMovies();
    }

    /**
     * Removes every go_data.db movie under a pid across all kids; unlike deleteMovies, it leaves
     * the search table untouched.
     */
    public final void deleteMoviesByPid(int pid) {
        QueryBuilder<GoVODMovie> qb = goDataDb.session.getGoVODMovieDao().queryBuilder();
        qb.where(GoVODMovieDao.Properties.Pid.eq(pid));
        List<GoVODMovie> list = qb.list();
        list.toString();
        goDataDb.session.getGoVODMovieDao().deleteInTx(list);
        detachDataMovies();
    }

    /**
     * Each favorite passes through clearFavorite. A movie also in history keeps its row with isFav
     * false, and the others are deleted with their URLs.
     */
    public final void removeAllFavorites() {
        QueryBuilder<GoVODMovie> qb = goOthDb.session.getGoVODMovieDao().queryBuilder();
        qb.where(GoVODMovieDao.Properties.IsFav.eq(true));
        List<GoVODMovie> list = qb.list();
        // A null or empty result skips both the loop and the final detach.
        int l = list == null ? 0 : list.size();
        if (l > 0) {
            for (int i=0; i<l; i++) {
                GoVODMovie m  = list.get(i);
                clearFavorite(m);
                // m was loaded before clearFavorite ran, so its isHistory is the value from that
                // load.
                if (!m.isHistory) {
                    List<GoVODMovieUrl> urls = getMovieUrls(m);
                    deleteMovieUrls(urls);
                }
            }

            detachMovieUrls();
        }
    }

    /**
     * Walks the history rows the same way, with clearHistory keeping rows that are still
     * favorites.
     */
    public final void removeAllHistory() {
        QueryBuilder<GoVODMovie> qb = goOthDb.session.getGoVODMovieDao().queryBuilder();
        qb.where(GoVODMovieDao.Properties.IsHistory.eq(true));
        List<GoVODMovie> list = qb.list();
        int l = list == null ? 0 : list.size();
        if (l > 0) {
            for (int i=0; i<l; i++) {
                GoVODMovie m  = list.get(i);
                clearHistory(m);
                if (!m.isFav) {
                    List<GoVODMovieUrl> urls = getMovieUrls(m);
                    deleteMovieUrls(urls);
                }
            }

            detachMovieUrls();
        }
    }

    /**
     * An existing row with the same kid, pid and mid only gains isFav and keeps its other columns.
     * Otherwise the caller's own object is changed and inserted.
     */
    public final void addFavorite(GoVODMovie favorite) {
        GoVODMovie stored = findMovie(favorite);
        if (null != stored) {
            stored.isFav = true;
            goOthDb.session.getGoVODMovieDao().update(stored);
        } else {
            favorite.isFav = true;
            // the row key belongs to go_data.db; go_oth.db gives the record its own
            favorite.dbId = null;
            goOthDb.session.getGoVODMovieDao().insert(favorite);
        }
        detachOthMovies();
    }

    /**
     * Works like addFavorite, but an existing row also takes the caller's playPos.
     */
    public final void addHistory(GoVODMovie history) {
        GoVODMovie stored = findMovie(history);
        if (null != stored) {
            stored.playPos = history.playPos;
            stored.isHistory = true;
            goOthDb.session.getGoVODMovieDao().update(stored);
        } else {
            history.isHistory = true;
            history.dbId = null;
            goOthDb.session.getGoVODMovieDao().insert(history);
        }
        detachOthMovies();
    }

    /**
     * A URL row counts as the same when kid, pid, mid, url and urlIndex all match. Then only
     * position and duration are overwritten; otherwise the caller's object is inserted with a new
     * key.
     */
    public final void saveMovieUrl(GoVODMovieUrl url) {
        GoVODMovieUrl stored = findExistingUrl(url);
        if (null != stored) {
            stored.position = url.position;
            stored.duration = url.duration;
            goOthDb.session.getGoVODMovieUrlDao().update(stored);
        } else {
            url.dbId = null;
            goOthDb.session.getGoVODMovieUrlDao().insert(url);
        }
        detachMovieUrls();
    }

    /**
     * Returns all go_data.db movies with this kid, whatever their pid, in no set order.
     */
    public final List<GoVODMovie> getMoviesByKid(int kid) {
        QueryBuilder<GoVODMovie> qb = goDataDb.session.getGoVODMovieDao().queryBuilder();
        qb.where(GoVODMovieDao.Properties.Kid.eq(kid));
        return qb.list();
    }

    /**
     * Unlike the paged queries, cp is passed unscaled with qb.limit(1). Returns null when nothing
     * matches.
     */
    public final GoVODMovie getMovie(int pid, int kid, int cp) {
        QueryBuilder<GoVODMovie> qb = goDataDb.session.getGoVODMovieDao().queryBuilder();
        qb.where(GoVODMovieDao.Properties.Pid.eq(pid), GoVODMovieDao.Properties.Kid.eq(kid));
        // cp 5 skips five matches and returns the sixth.
        qb.offset(cp);
        qb.limit(1);
        List<GoVODMovie> list = qb.list();
        return list==null || list.size()==0? null : list.get(0);
    }

    /**
     * qb.count returns a long, narrowed here to int.
     */
    public final int countMovies(int pid, int kid) {
        QueryBuilder<GoVODMovie> qb = goDataDb.session.getGoVODMovieDao().queryBuilder();
        qb.where(GoVODMovieDao.Properties.Pid.eq(pid), GoVODMovieDao.Properties.Kid.eq(kid));
        return (int)qb.count();
    }

    public final int countFavorites() {
        QueryBuilder<GoVODMovie> qb = goOthDb.session.getGoVODMovieDao().queryBuilder();
        qb.where(GoVODMovieDao.Properties.IsFav.eq(true));
        return (int)qb.count();
    }

    /**
     * Ten favorites per zero-based page: cp 2 skips 20 and returns up to 10. No order is set, so
     * pages follow SQLite's row order.
     */
    public final List<GoVODMovie> getFavoritesPage(int cp) {
        int cs = 10;
        QueryBuilder<GoVODMovie> qb = goOthDb.session.getGoVODMovieDao().queryBuilder();
        qb.where(GoVODMovieDao.Properties.IsFav.eq(true));
        qb.offset(cs * cp);
        qb.limit(cs);
        return qb.list();
    }

    public final int countHistory() {
        QueryBuilder<GoVODMovie> qb = goOthDb.session.getGoVODMovieDao().queryBuilder();
        qb.where(GoVODMovieDao.Properties.IsHistory.eq(true));
        return (int)qb.count();
    }

    /**
     * Ten history rows per page, paged as in getFavoritesPage.
     */
    public final List<GoVODMovie> getHistoryPage(int cp) {
        int cs = 10;
        QueryBuilder<GoVODMovie> qb = goOthDb.session.getGoVODMovieDao().queryBuilder();
        qb.where(GoVODMovieDao.Properties.IsHistory.eq(true));
        qb.offset(cs * cp);
        qb.limit(cs);
        return qb.list();
    }

    /**
     * saveMovieUrl uses this to choose between update and insert; unique throws if two rows share
     * all five columns.
     */
    public final GoVODMovieUrl findExistingUrl(GoVODMovieUrl url) {
        QueryBuilder<GoVODMovieUrl> qb = goOthDb.session.getGoVODMovieUrlDao().queryBuilder();
        Property kid = GoVODMovieUrlDao.Properties.Kid;
        Property pid = GoVODMovieUrlDao.Properties.Pid;
        Property mid = GoVODMovieUrlDao.Properties.Mid;
        qb.where(kid.eq(url.kid),
                pid.eq(url.pid),
                mid.eq(url.mid),
                GoVODMovieUrlDao.Properties.Url.eq(url.url),
                GoVODMovieUrlDao.Properties.UrlIndex.eq(url.urlIndex)
        );
        return qb.unique();
    }

    /**
     * Returns every go_oth.db URL row of a movie, matched only by kid, pid and mid, so rows with
     * any url and urlIndex come back.
     */
    public final List<GoVODMovieUrl> getMovieUrls(GoVODMovie movie) {
        QueryBuilder<GoVODMovieUrl> qb = goOthDb.session.getGoVODMovieUrlDao().queryBuilder();
        Property kid = GoVODMovieUrlDao.Properties.Kid;
        Property pid = GoVODMovieUrlDao.Properties.Pid;
        Property mid = GoVODMovieUrlDao.Properties.Mid;
        qb.where(kid.eq(movie.kid),
                pid.eq(movie.pid),
                mid.eq(movie.mid)
        );
        return qb.list();
    }

    /**
     * Eight rows per page like the kid -1 branch of getPagedMovies, but any kid under the pid
     * qualifies.
     */
    public final List<GoSearchMovie> getSearchPage(int pid, int cp) {
        int cs = 8;
        QueryBuilder<GoSearchMovie> qb = goDataDb.session.getGoSearchMovieDao().queryBuilder();
        qb.where(GoSearchMovieDao.Properties.Pid.eq(pid));
        qb.offset(cs * cp);
        qb.limit(cs);
        return qb.list();
    }

    /**
     * Runs the same query as getKindByPid, so it does not pick a first row: unique throws when the
     * pid has more than one kind.
     */
    public final GoVODKind getFirstKindByPid(int pid) {
        QueryBuilder<GoVODKind> qb = goDataDb.session.getGoVODKindDao().queryBuilder();
        qb.where(GoVODKindDao.Properties.Pid.eq(pid));
        return qb.unique();
    }
}
