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

import h7.e_2;

import java.util.ArrayList;
import java.util.List;

import m7.g_2;
import m7.i_2;

/**
 * goDataDb holds kinds, catalogue movies and search results. goOthDb holds favorite and history
 * records and their saved URLs.
 */
public final class MovieRepository {
    public static MovieRepository instance;
    public DatabaseHolder goOthDb;
    public DatabaseHolder goDataDb;

    /**
     * Creation happens under the class lock. The first call opens both databases, go_data.db
     * first.
     */
    public static MovieRepository getInstance() {
        if (null == instance) {
            synchronized (MovieRepository.class) {
                if (null == instance) {
                    instance = new MovieRepository();
                }
            }
        }
        return instance;
    }

    public MovieRepository() {
        goDataDb = new DatabaseHolder("go_data.db");
        goOthDb = new DatabaseHolder("go_oth.db");
    }

    public final GoVODKind getKindByPidAndKid(int pid, int kid) {
        g_2<GoVODKind> qb = goDataDb.session.getGoVODKindDao().queryBuilder();
        e_2 Pid = GoVODKindDao.Properties.Pid;
        i_2.b_2 wh1 = androidx.activity.b_2.k(Pid, Pid, pid);
        e_2 Kid = GoVODKindDao.Properties.Kid;
        qb.i(wh1, androidx.activity.b_2.k(Kid, Kid, kid));
        return qb.h();
    }

    public final GoVODKind getKindByPid(int pid) {
        g_2<GoVODKind> qb = goDataDb.session.getGoVODKindDao().queryBuilder();
        e_2 Pid = GoVODKindDao.Properties.Pid;
        i_2.b_2 wh1 = androidx.activity.b_2.k(Pid, Pid, pid);
        qb.i(wh1);
        return qb.h();
    }

    public final ArrayList<GoVODKind> getAllKinds() {
        g_2<GoVODKind> qb = goDataDb.session.getGoVODKindDao().queryBuilder();
        qb.g(GoVODKindDao.Properties.Sort);
        return (ArrayList<GoVODKind>)qb.e();
    }

    public final ArrayList<GoVODKind> getKindsByPid(int pid) {
        g_2<GoVODKind> qb = goDataDb.session.getGoVODKindDao().queryBuilder();
        e_2 ppid = GoVODKindDao.Properties.Pid;
        qb.i(androidx.activity.b_2.k(ppid, ppid, pid));
        qb.g(GoVODKindDao.Properties.Sort);
        return (ArrayList<GoVODKind>)qb.e();
    }

    /**
     * Pid is fixed at -4 here, so only kinds under that parent match kid.
     */
    public final ArrayList<GoVODKind> getSortedKindsByKid(int kid) {
        g_2<GoVODKind> qb = goDataDb.session.getGoVODKindDao().queryBuilder();
        e_2 ppid = GoVODKindDao.Properties.Pid;
        i_2.b_2 wh1 = androidx.activity.b_2.k(ppid, ppid, -4);
        e_2 Kid = GoVODKindDao.Properties.Kid;
        qb.i(wh1, androidx.activity.b_2.k(Kid, Kid, kid));
        qb.g(GoVODKindDao.Properties.Sort);
        return (ArrayList<GoVODKind>)qb.e();
    }

    /**
     * Looks up a stored record in goOthDb by kid, pid and mid. Returns null when none matches.
     */
    public final GoVODMovie findMovie(GoVODMovie target) {
        g_2<GoVODMovie> qb = goOthDb.session.getGoVODMovieDao().queryBuilder();
        e_2 kid1 = GoVODMovieDao.Properties.Kid;
        i_2.b_2 wh1 = androidx.activity.b_2.k(kid1, kid1, target.kid);
        e_2 pid2 = GoVODMovieDao.Properties.Pid;
        i_2.b_2 wh2 = androidx.activity.b_2.k(pid2, pid2, target.pid);
        e_2 mid2 = GoVODMovieDao.Properties.Mid;
        qb.i(wh1, wh2, androidx.activity.b_2.k(mid2, mid2, target.mid));
        return qb.h();
    }

    /**
     * playPos is passed to qb.f with qb.d(1). Returns null when the list is null or empty.
     */
    public final GoVODMovieUrl findMovieUrl(GoVODMovie movie) {
        String msg2 = String.format("queryVodMovieUrl playPos=%d", movie.playPos);
        MLog.d("a", msg2);
        g_2<GoVODMovieUrl> qb = goDataDb.session.getGoVODMovieUrlDao().queryBuilder();
        e_2 wh1kid = GoVODMovieUrlDao.Properties.Kid;
        i_2.b_2 wh1 = androidx.activity.b_2.k(wh1kid, wh1kid, movie.kid);
        e_2 wh2pid = GoVODMovieUrlDao.Properties.Pid;
        i_2.b_2 wh2 = androidx.activity.b_2.k(wh2pid, wh2pid, movie.pid);
        e_2 wh3mid = GoVODMovieUrlDao.Properties.Mid;
        qb.i(wh1, wh2, androidx.activity.b_2.k(wh3mid, wh3mid, movie.mid));
        qb.f(movie.playPos);
        qb.d(1);
        List<GoVODMovieUrl> list = qb.e();
        GoVODMovieUrl first = list!=null && list.size()>0? list.get(0) : null;
        return first;
    }

    /**
     * Branches are checked in order. pid 2147483646 uses cs 14 even when kid is -1. Otherwise kid
     * -1 reads the search table with cs 8, and everything else uses cs 10. cp is multiplied by cs:
     * cp 2 in the search branch gives 16. A very large cp overflows int.
     */
    public final ArrayList getPagedMovies(int pid, int kid, int cp) {
        if (pid == 2147483646) {
            int cs = 14;
            g_2<GoVODMovie> qb = goDataDb.session.getGoVODMovieDao().queryBuilder();
            e_2 ppid = GoVODMovieDao.Properties.Pid;
            i_2.b_2 wh1 = androidx.activity.b_2.k(ppid, ppid, pid);
            e_2 Kid = GoVODMovieDao.Properties.Kid;
            qb.i(wh1, androidx.activity.b_2.k(Kid, Kid, kid));
            qb.f(cp * cs);
            qb.d(cs);
            return (ArrayList)qb.e();
        } else if (kid == -1) {
            int cs = 8;
            g_2<GoSearchMovie> qb = goDataDb.session.getGoSearchMovieDao().queryBuilder();
            e_2 ppid = GoSearchMovieDao.Properties.Pid;
            i_2.b_2 wh1 = androidx.activity.b_2.k(ppid, ppid, pid);
            e_2 Kid = GoSearchMovieDao.Properties.Kid;
            qb.i(wh1, androidx.activity.b_2.k(Kid, Kid, kid));
            qb.f(cp * cs);
            qb.d(cs);
            return (ArrayList)qb.e();
        } else {
            int cs = 10;
            g_2<GoVODMovie> qb = goDataDb.session.getGoVODMovieDao().queryBuilder();
            e_2 ppid = GoVODMovieDao.Properties.Pid;
            i_2.b_2 wh1 = androidx.activity.b_2.k(ppid, ppid, pid);
            e_2 Kid = GoVODMovieDao.Properties.Kid;
            qb.i(wh1, androidx.activity.b_2.k(Kid, Kid, kid));
            qb.f(cp * cs);
            qb.d(cs);
            return (ArrayList)qb.e();
        }
    }

    public final List<GoVODMovie> getMoviesPage(int pid, int cp) {
        int cs = 10;
        g_2<GoVODMovie> qb = goDataDb.session.getGoVODMovieDao().queryBuilder();
        e_2 p1 = GoVODMovieDao.Properties.Pid;
        qb.i(androidx.activity.b_2.k(p1, p1, pid));
        qb.f(cp * cs);
        qb.d(cs);

        return qb.e();
    }

    /**
     * The stored kind for kind.pid keeps its own key, and only the listed fields are copied over.
     * Any exception, including no stored kind, is swallowed and nothing is written.
     */
    public final void updateKind(GoVODKind kind) {
        try {
            GoVODKind ped = getFirstKindByPid(kind.pid);
            ped.page = kind.page;
            ped.pageCount = kind.pageCount;
            ped.total = kind.total;
            ped.name = kind.name;
            ped.icon = kind.icon;
            ped.updateTime = kind.updateTime;
            goDataDb.session.getGoVODKindDao().update(ped);
            // greenDAO's detachAll drops cached entities, so later queries reload the updated row.
            detachKinds();
        } catch (Exception ex) {
        }
    }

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
     * Favorite and history share one record. It is deleted, with its URLs, only when the other
     * flag is not set. Otherwise only isFav is cleared.
     */
    public final void clearFavorite(GoVODMovie movie) {
        GoVODMovie stored = findMovie(movie);
        boolean treu;
        if (null != stored) {
            // keep the record while it is still in the history
            if (stored.isHistory) {
                treu = false;
                stored.isFav = treu;
                goOthDb.session.getGoVODMovieDao().update(stored);
            } else {
                goOthDb.session.getGoVODMovieDao().delete(stored);
                List<GoVODMovieUrl> datas = getMovieUrls(stored);
                deleteMovieUrls(datas);
            }
            detachOthMovies();
            detachMovieUrls();
        }
    }

    /**
     * Mirrors clearFavorite. The record and its URLs survive while isFav is set, and only
     * isHistory is cleared.
     */
    public final void clearHistory(GoVODMovie movie) {
        GoVODMovie stored = findMovie(movie);
        boolean treu;
        if (null != stored) {
            // keep the record while it is still a favorite
            if (stored.isFav) {
                treu = false;
                stored.isHistory = treu;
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
     * deleteInTx removes the whole list in one transaction. The cached URL entities are then
     * dropped.
     */
    public final void deleteMovieUrls(List<GoVODMovieUrl> list) {
        goOthDb.session.getGoVODMovieUrlDao().deleteInTx(list);
        detachMovieUrls();
    }

    public final void deleteMoviesByPid(int pid) {
        g_2<GoVODMovie> qb = goDataDb.session.getGoVODMovieDao().queryBuilder();
        e_2 p = GoVODMovieDao.Properties.Pid;
        qb.i(androidx.activity.b_2.k(p, p, pid));
        List<GoVODMovie> list = qb.e();
        list.toString();
        goDataDb.session.getGoVODMovieDao().deleteInTx(list);
        detachDataMovies();
    }

    /**
     * Each queried movie goes through clearFavorite. Its URLs are also deleted here when that
     * instance's isHistory is false.
     */
    public final void removeAllFavorites() {
        g_2<GoVODMovie> qb = goOthDb.session.getGoVODMovieDao().queryBuilder();
        e_2 isFav = GoVODMovieDao.Properties.IsFav;
        boolean treu = true;
        qb.i(new i_2.b_2(isFav, treu));
        List<GoVODMovie> list = qb.e();
        int l = list == null ? 0 : list.size();
        if (l > 0) {
            for (int i=0; i<l; i++) {
                GoVODMovie m  = list.get(i);
                clearFavorite(m);
                if (!m.isHistory) {
                    List<GoVODMovieUrl> urls = getMovieUrls(m);
                    deleteMovieUrls(urls);
                }
            }

            detachMovieUrls();
        }
    }

    /**
     * Each queried movie goes through clearHistory. Its URLs are also deleted here when that
     * instance's isFav is false.
     */
    public final void removeAllHistory() {
        g_2<GoVODMovie> qb = goOthDb.session.getGoVODMovieDao().queryBuilder();
        e_2 isHistory = GoVODMovieDao.Properties.IsHistory;
        boolean treu = true;
        qb.i(new i_2.b_2(isHistory, treu));
        List<GoVODMovie> list = qb.e();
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
     * An existing record keeps its history flag and only gains isFav. A new record is inserted
     * with only isFav set.
     */
    public final void addFavorite(GoVODMovie favorite) {
        GoVODMovie stored = findMovie(favorite);
        if (null != stored) {
            stored.isFav = true;
            goOthDb.session.getGoVODMovieDao().update(stored);
        } else {
            favorite.isFav = true;
            goOthDb.session.getGoVODMovieDao().insert(favorite);
        }
        detachOthMovies();
    }

    /**
     * An existing record keeps isFav and takes the new playPos. A new record is inserted as given,
     * with isHistory set.
     */
    public final void addHistory(GoVODMovie history) {
        GoVODMovie stored = findMovie(history);
        if (null != stored) {
            stored.playPos = history.playPos;
            stored.isHistory = true;
            goOthDb.session.getGoVODMovieDao().update(stored);
        } else {
            history.isHistory = true;
            goOthDb.session.getGoVODMovieDao().insert(history);
        }
        detachOthMovies();
    }

    /**
     * A match needs kid, pid, mid, url and urlIndex all equal. On a match only position and
     * duration are overwritten.
     */
    public final void saveMovieUrl(GoVODMovieUrl url) {
        GoVODMovieUrl stored = findExistingUrl(url);
        if (null != stored) {
            stored.position = url.position;
            stored.duration = url.duration;
            goOthDb.session.getGoVODMovieUrlDao().update(stored);
        } else {
            goOthDb.session.getGoVODMovieUrlDao().insert(url);
        }
        detachMovieUrls();
    }

    public final List<GoVODMovie> getMoviesByKid(int kid) {
        g_2<GoVODMovie> qb = goDataDb.session.getGoVODMovieDao().queryBuilder();
        e_2 Kid = GoVODMovieDao.Properties.Kid;
        qb.i(androidx.activity.b_2.k(Kid, Kid, kid));
        return qb.e();
    }

    /**
     * Unlike the paged queries, cp is passed unscaled with qb.d(1). Returns null when nothing
     * matches.
     */
    public final GoVODMovie getMovie(int pid, int kid, int cp) {
        g_2<GoVODMovie> qb = goDataDb.session.getGoVODMovieDao().queryBuilder();
        e_2 p1 = GoVODMovieDao.Properties.Pid;
        i_2.b_2 wh1 = androidx.activity.b_2.k(p1, p1, pid);
        e_2 Kid = GoVODMovieDao.Properties.Kid;
        qb.i(wh1, androidx.activity.b_2.k(Kid, Kid, kid));
        qb.f(cp);
        qb.d(1);
        List<GoVODMovie> list = qb.e();
        return list==null || list.size()==0? null : list.get(0);
    }

    public final int countMovies(int pid, int kid) {
        g_2<GoVODMovie> qb = goDataDb.session.getGoVODMovieDao().queryBuilder();
        e_2 p1 = GoVODMovieDao.Properties.Pid;
        i_2.b_2 wh1 = androidx.activity.b_2.k(p1, p1, pid);
        e_2 Kid = GoVODMovieDao.Properties.Kid;
        qb.i(wh1, androidx.activity.b_2.k(Kid, Kid, kid));
        // The count is narrowed from long to int.
        return (int)qb.c();
    }

    public final int countFavorites() {
        g_2<GoVODMovie> qb = goOthDb.session.getGoVODMovieDao().queryBuilder();
        e_2 isFav = GoVODMovieDao.Properties.IsFav;
        boolean treu = true;
        qb.i(new i_2.b_2(isFav, treu));
        return (int)qb.c();
    }

    /**
     * Pages hold 10 favorites, so cp 3 gives 30.
     */
    public final List<GoVODMovie> getFavoritesPage(int cp) {
        int cs = 10;
        g_2<GoVODMovie> qb = goOthDb.session.getGoVODMovieDao().queryBuilder();
        e_2 isFav = GoVODMovieDao.Properties.IsFav;
        boolean treu = true;
        qb.i(new i_2.b_2(isFav, treu));
        qb.f(cs * cp);
        qb.d(cs);
        return qb.e();
    }

    public final int countHistory() {
        g_2<GoVODMovie> qb = goOthDb.session.getGoVODMovieDao().queryBuilder();
        e_2 isHistory = GoVODMovieDao.Properties.IsHistory;
        boolean treu = true;
        qb.i(new i_2.b_2(isHistory, treu));
        return (int)qb.c();
    }

    /**
     * Pages hold 10 history records, so cp 3 gives 30.
     */
    public final List<GoVODMovie> getHistoryPage(int cp) {
        int cs = 10;
        g_2<GoVODMovie> qb = goOthDb.session.getGoVODMovieDao().queryBuilder();
        e_2 isHistory = GoVODMovieDao.Properties.IsHistory;
        boolean treu = true;
        qb.i(new i_2.b_2(isHistory, treu));
        qb.f(cs * cp);
        qb.d(cs);
        return qb.e();
    }

    public final GoVODMovieUrl findExistingUrl(GoVODMovieUrl url) {
        g_2<GoVODMovieUrl> qb = goOthDb.session.getGoVODMovieUrlDao().queryBuilder();
        e_2 kid = GoVODMovieUrlDao.Properties.Kid;
        i_2.b_2 wh1 = androidx.activity.b_2.k(kid, kid, url.kid);
        e_2 pid = GoVODMovieUrlDao.Properties.Pid;
        i_2.b_2 wh2 = androidx.activity.b_2.k(pid, pid, url.pid);
        e_2 mid = GoVODMovieUrlDao.Properties.Mid;
        i_2.b_2 wh3 = androidx.activity.b_2.k(mid, mid, url.mid);
        e_2 murl = GoVODMovieUrlDao.Properties.Url;
        i_2.b_2 pc_url = new i_2.b_2(murl, url.url);
        e_2 index = GoVODMovieUrlDao.Properties.UrlIndex;
        qb.i(wh1,
                wh2,
                wh3,
                pc_url,
                androidx.activity.b_2.k(index, index, url.urlIndex)
        );
        return qb.h();
    }

    public final List<GoVODMovieUrl> getMovieUrls(GoVODMovie movie) {
        g_2<GoVODMovieUrl> qb = goOthDb.session.getGoVODMovieUrlDao().queryBuilder();
        e_2 kid = GoVODMovieUrlDao.Properties.Kid;
        i_2.b_2 wh1 = androidx.activity.b_2.k(kid, kid, movie.kid);
        e_2 pid = GoVODMovieUrlDao.Properties.Pid;
        i_2.b_2 wh2 = androidx.activity.b_2.k(pid, pid, movie.pid);
        e_2 mid = GoVODMovieUrlDao.Properties.Mid;
        qb.i(wh1,
                wh2,
                androidx.activity.b_2.k(mid, mid, movie.mid)
        );
        return qb.e();
    }

    /**
     * Pages hold 8 search results, so cp 2 gives 16.
     */
    public final List<GoSearchMovie> getSearchPage(int pid, int cp) {
        int cs = 8;
        g_2<GoSearchMovie> qb = goDataDb.session.getGoSearchMovieDao().queryBuilder();
        e_2 p1 = GoSearchMovieDao.Properties.Pid;
        qb.i(androidx.activity.b_2.k(p1, p1, pid));
        qb.f(cs * cp);
        qb.d(cs);
        return qb.e();
    }

    public final GoVODKind getFirstKindByPid(int pid) {
        g_2<GoVODKind> qb = goDataDb.session.getGoVODKindDao().queryBuilder();
        e_2 Pid = GoVODKindDao.Properties.Pid;
        qb.i(androidx.activity.b_2.k(Pid, Pid, pid));
        return qb.h();
    }
}
