/*
 * Unit tests of MovieRepository's paging and kind lookups, and of the page jump dialog's page
 * count, run on the local database without the server. Helpers insert generated movies and search
 * results straight through the DAO sessions. names turns a page into its names, so whole pages
 * compare in order. Clearing MovieRepository.instance before each test makes getInstance open the
 * databases again inside that test's application.
 */
package skygo;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.models.skygo.datas.GoSearchMovie;
import com.models.skygo.datas.GoVODKind;
import com.models.skygo.datas.GoVODMovie;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.db.MovieRepository;
import popup.PageJumpDialog;

/** The rules the go screen's paging rests on: page sizes, the page jump's page count, kinds by pid and kid. */
@RunWith(RobolectricTestRunner.class)
public class GoVodRulesTest {

    /** Each test opens the databases anew in its own application. */
    @Before
    public void freshDatabases() {
        // Otherwise the singleton would keep database handles opened in an earlier test's
        // application.
        MovieRepository.instance = null;
    }

    @Test
    public void pagesHoldTenMoviesEightSearchResultsAndFourteenOfKind2147483646() {
        MovieRepository repository = MovieRepository.getInstance();
        addMovies(1, 1, 30);
        addMovies(2147483646, 1, 30);
        addSearchResults(30);

        // Page numbers count from 0. Page 1 of kind 1/1 skips ten movies and holds #10 to #19.
        // Page 3 would start at offset 30, past the 30 inserted, so it is empty.
        assertEquals(names("1/1 #", 10, 10), names(repository.getPagedMovies(1, 1, 1)));
        assertEquals(0, repository.getPagedMovies(1, 1, 3).size());
        // Kind 2147483646 pages by fourteen: page 1 holds #14 to #27, and page 2 starts at 28,
        // leaving 2 of the 30.
        assertEquals(names("2147483646/1 #", 14, 14), names(repository.getPagedMovies(2147483646, 1, 1)));
        assertEquals(2, repository.getPagedMovies(2147483646, 1, 2).size());
        // pid and kid -1 read the search results, eight to a page: page 1 holds #8 to #15, and
        // page 3 starts at 24 and holds the last 6.
        assertEquals(names("search #", 8, 8), names(repository.getPagedMovies(-1, -1, 1)));
        assertEquals(6, repository.getPagedMovies(-1, -1, 3).size());
    }

    @Test
    public void pageJumpListsAPageForEachTenCachedMovies() {
        addMovies(1, 1, 25);
        addSearchResults(8);
        // Pages are offered per ten cached movies, rounded up. 25 movies of kind 1/1 give three
        // pages, 8 search results give one, and kind 1/2, with nothing cached, gives none.
        assertEquals(3, pagesOffered(kind(1, 1)));
        assertEquals(1, pagesOffered(kind(-1, -1)));
        assertEquals(0, pagesOffered(kind(1, 2)));
    }

    @Test
    public void kindsAreFoundAndUpdatedByPidAndKid() {
        MovieRepository repository = MovieRepository.getInstance();
        GoVODKind hot = kind(1, 1);
        hot.name = "Hot";
        GoVODKind other = kind(1, 2);
        other.name = "Other";
        repository.goDataDb.session.getGoVODKindDao().insert(hot);
        repository.goDataDb.session.getGoVODKindDao().insert(other);

        GoVODKind update = kind(1, 2);
        update.name = "Other";
        update.setPage(3);
        // update is a new object with only pid, kid, name and page set, yet the stored 1/2 row
        // takes page 3 while 1/1 keeps page 0. So the update is matched on pid and kid.
        repository.updateKind(update);

        assertEquals("Hot", repository.getKindByPidAndKid(1, 1).name);
        assertEquals(0, repository.getKindByPidAndKid(1, 1).page);
        assertEquals(3, repository.getKindByPidAndKid(1, 2).page);
        // getKindsByPid returns both kinds of pid 1, Hot before Other.
        assertEquals("[Hot, Other]", GoScreen.names(repository.getKindsByPid(1)));
    }

    private static int pagesOffered(GoVODKind kind) {
        PageJumpDialog dialog = new PageJumpDialog(RuntimeEnvironment.getApplication(), kind, new Handler(Looper.getMainLooper()));
        return dialog.pageAdapter.getItemCount();
    }

    private static GoVODKind kind(int pid, int kid) {
        GoVODKind kind = new GoVODKind();
        kind.setIds(pid, kid);
        return kind;
    }

    private static void addMovies(int pid, int kid, int count) {
        List<GoVODMovie> movies = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            GoVODMovie movie = new GoVODMovie();
            movie.pid = pid;
            movie.kid = kid;
            movie.mid = movie.id = i + 1;
            // The name carries pid, kid and index, so a page's names show which rows it returned.
            movie.name = pid + "/" + kid + " #" + i;
            movies.add(movie);
        }
        MovieRepository.getInstance().goDataDb.session.getGoVODMovieDao().insertInTx(movies);
    }

    private static void addSearchResults(int count) {
        List<GoSearchMovie> movies = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            GoSearchMovie movie = new GoSearchMovie();
            movie.pid = movie.kid = -1;
            movie.mid = movie.id = i + 1;
            movie.name = "search #" + i;
            movies.add(movie);
        }
        MovieRepository.getInstance().goDataDb.session.getGoSearchMovieDao().insertInTx(movies);
    }

    private static List<String> names(String prefix, int from, int count) {
        List<String> names = new ArrayList<>();
        for (int i = from; i < from + count; i++) names.add(prefix + i);
        return names;
    }

    private static List<String> names(List<?> movies) {
        List<String> names = new ArrayList<>();
        // Search pages hold GoSearchMovie and all other pages hold GoVODMovie; any other type
        // would fail the cast.
        for (Object movie : movies) names.add(movie instanceof GoVODMovie ? ((GoVODMovie) movie).name : ((GoSearchMovie) movie).name);
        return names;
    }
}
