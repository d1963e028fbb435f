/*
 * Checks the rules VodRepository and VodCache apply to browse data: how a saved batch and a server
 * total become screen and batch page counts, how a pipe-separated filter kind name becomes query
 * params, how VODKind equality survives a Parcel, and which bodies the API calls send. The first
 * three tests work directly on the repository and cache singletons, so what one call saves is what
 * the next assertion reads. The API test starts a local HttpServer that records each JSON body and
 * replies through VodApi, with the app pointed at it by the skytv.server system property.
 */
package newvod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.os.Parcel;

import com.android.skytv.mobile.R;
import com.models.vod.datas.VODKind;
import com.prinolix.db.datas.VodMovie;
import com.rendara.utils.OKHttpUtils;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.vod.VodCache;
import app.vod.VodRepository;
import stubserver.VodApi;
import v4.MovieBatchQuery;

/** The rules the browse screen rests on: paging sizes, filter names, kind equality and the API requests. */
@RunWith(RobolectricTestRunner.class)
public class VodRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pagesAreTenOnScreenAndBatchesAHundredFromTheServer() {
        VodRepository repository = VodRepository.getInstance();
        VODKind kind = kind(1, 7, "Action");
        // A new list (last argument true) of 30 movies with a server total of 110 gives 11 screen
        // pages (110 / 10) and 2 batches (110 / 100 = 1.1, rounded up), with the batch index at 1
        // and the screen page index at -1.
        repository.savePageInfo(kind, movies(30), 110, true);
        assertEquals(Arrays.asList(110, 11, 2, 1, -1), paging(kind));
        // Page 2 holds ten and page 3 none, so pages count from 0 and the 30 saved movies fill
        // pages 0 to 2.
        assertEquals(10, VodCache.getInstance().loadMoviePage(1, 7, 2).size());
        assertEquals(0, VodCache.getInstance().loadMoviePage(1, 7, 3).size());
        // No total in a later batch keeps the one known; a new list with none has none.
        repository.savePageInfo(kind, movies(5), 0, false);
        assertEquals(110, kind.getTotalMovieNum());
        repository.savePageInfo(kind, movies(0), 0, true);
        // With no movies and no total both page counts fall to 0, while the two indexes read as
        // after the first save.
        assertEquals(Arrays.asList(0, 0, 0, 1, -1), paging(kind));
        // A search (kid -1) shows 8 a page and fetches 80 a batch.
        VODKind search = kind(0, -1, "Garden");
        repository.savePageInfo(search, movies(20), 95, true);
        // 95 found at 8 a page gives 12 pages (11.875 rounded up) and at 80 a batch gives 2
        // batches.
        assertEquals(Arrays.asList(95, 12, 2, 1, -1), paging(search));
        // Page 2 of the 20 saved movies at 8 a page covers movies 16 to 19, so it holds 4.
        assertEquals(4, VodCache.getInstance().loadMoviePage(0, -1, 2).size());
    }

    @Test
    public void theFilterNameGivesAreaLanguageAndYear() {
        VodRepository repository = VodRepository.getInstance();
        String all = context.getString(R.string.all);
        MovieBatchQuery query = new MovieBatchQuery();
        // The kind with pid and kid -4 is read as a filter: its name splits on '|', the first part
        // is skipped and the next three go to area, vod_language and year; getParam gives null for
        // a param never set.
        repository.applyTypeFilters(query, kind(-4, -4, "Movies|Korea|English|2013"), "", context);
        assertEquals("Korea English 2013 null", query.getParam("area") + " " + query.getParam("vod_language") + " "
                + query.getParam("year") + " " + query.getParam("earlier_year"));
        query = new MovieBatchQuery();
        // Parts equal to the all string set nothing, and a last part equal to R.string.gz goes to
        // earlier_year instead of year.
        repository.applyTypeFilters(query, kind(-4, -4, all + "|" + all + "|" + all + "|" + context.getString(R.string.gz)), "", context);
        assertEquals("null null null " + context.getString(R.string.gz), query.getParam("area") + " "
                + query.getParam("vod_language") + " " + query.getParam("year") + " " + query.getParam("earlier_year"));
        // A short name carries only the year; a kind that is no filter adds nothing.
        query = new MovieBatchQuery();
        // With only two parts the second is taken as the year and area stays unset.
        repository.applyTypeFilters(query, kind(-4, -4, "Movies|2020"), "", context);
        assertEquals("null 2020", query.getParam("area") + " " + query.getParam("year"));
        query = new MovieBatchQuery();
        // An ordinary kind adds no filters, even when its name holds pipes.
        repository.applyTypeFilters(query, kind(1, 7, "Movies|Korea|English|2013"), "", context);
        assertEquals(0, query.filters.size());
    }

    @Test
    public void kindsAreEqualByParentAndId() {
        VODKind passed = kind(0, 2, "Series");
        VODKind listed = kind(0, 2, "電視劇");
        // Name and screen page index differ between the two, yet equals and hashCode ignore both.
        listed.setUiPageIndex(3);
        assertEquals(passed, listed);
        assertEquals(passed.hashCode(), listed.hashCode());
        assertNotEquals(passed, kind(2, 0, "Series"));
        assertNotEquals(passed, kind(0, 3, "Series"));
        // The kind the home puts in the intent is found in the screen's list.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(passed, 0);
        parcel.setDataPosition(0);
        // The kind is written to a Parcel and read back, as an intent extra would be; indexOf then
        // finds it by equals at position 1 despite the different name.
        VODKind received = parcel.readParcelable(VODKind.class.getClassLoader());
        parcel.recycle();
        assertEquals(1, Arrays.asList(kind(0, 1, "Movies"), listed, kind(0, 3, "Variety")).indexOf(received));
    }

    @Test
    public void eachApiMethodSendsItsFields() throws Exception {
        VodApi api = new VodApi(new File("stubs/server/data"));
        List<Map<String, Object>> bodies = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back below to build the server
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The handler runs on the server's thread rather than the test's, so additions to the
            // shared list are synchronized.
            synchronized (bodies) {
                bodies.add((Map<String, Object>) VodApi.Json.parse(body));
            }
            // VodApi builds the reply from the raw body and the Host header; its byte length is
            // sent as the content length.
            byte[] reply = api.answer(body, exchange.getRequestHeaders().getFirst("Host")).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The repository calls below reach the local server through this property, which is
        // cleared in finally so later tests do not inherit it.
        System.setProperty("skytv.server", "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            OKHttpUtils.getIns().initNetTools(RuntimeEnvironment.getApplication());
            VodRepository repository = VodRepository.getInstance();
            repository.refreshKinds(context, true);
            // Page 2 of 100 for kind 1 becomes getVideoList with page, number and type_id plus
            // sortType 0; the year is added by hand.
            MovieBatchQuery list = repository.buildListParams(kind(0, 1, "Movies"), false, 2, 100);
            list.addParam("year", "2013");
            repository.loadMovieList(context, list);
            // With the search flag true the same builder yields videoSearch, carrying the kid -1
            // as searchType and sortord 1.
            MovieBatchQuery search = repository.buildListParams(kind(0, -1, "Garden"), true, 1, 80);
            search.scanType = 1;
            search.searchValue = "Garden";
            repository.loadMovieList(context, search);
            repository.loadMovieDetail(context, 101);
            // The expected text lists the four requests in the order they reached the server, one
            // line each as built by requests.
            assertEquals("getTypeTags {}\n"
                    + "getVideoList {number=100, page=2, sortType=0, type_id=1, year=2013}\n"
                    + "videoSearch {number=80, page=1, searchType=-1, searchValue=Garden, sortord=1}\n"
                    + "getVideoDetails {vod_id=101}\n", requests(bodies));
        } finally {
            server.stop(0);
            System.clearProperty("skytv.server");
        }
    }

    /** One line a request: the API method and its sorted params; every request is a 1-1-33 call. */
    private static String requests(List<Map<String, Object>> bodies) {
        StringBuilder lines = new StringBuilder();
        for (Map<String, Object> body : bodies) {
            assertEquals("1-1-33", body.get("method"));
            // A TreeMap sorts the params by key, so each line reads the same whatever order the
            // JSON held.
            lines.append(body.get("api")).append(' ').append(new java.util.TreeMap<>((Map<?, ?>) body.get("params"))).append('\n');
        }
        return lines.toString();
    }

    private static List<Integer> paging(VODKind kind) {
        // The cached kind is looked up by pid and kid; the passed kind must show the same total
        // that savePageInfo set.
        VODKind stored = VodCache.getInstance().findKind(kind.getPid(), kind.getKid());
        assertEquals(stored.getTotalMovieNum(), kind.getTotalMovieNum());
        // List order: total, screen page count, batch count, batch index, screen page index.
        return Arrays.asList(stored.getTotalMovieNum(), stored.getUiPageTotalNum(), stored.getCachePageTotalNum(),
                stored.getCachePageIndex(), stored.getUiPageIndex());
    }

    private static List<VodMovie> movies(int count) {
        List<VodMovie> movies = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            VodMovie movie = new VodMovie();
            movie.vodId = 1000 + i;
            movie.title = "Title " + i;
            movie.img = "http://127.0.0.1/vod/img/" + i + ".png";
            movies.add(movie);
        }
        return movies;
    }

    private static VODKind kind(int pid, int kid, String name) {
        VODKind kind = new VODKind();
        kind.setPid(pid);
        kind.setKid(kid);
        kind.setName(name);
        return kind;
    }
}
