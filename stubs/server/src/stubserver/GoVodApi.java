package stubserver;

import static stubserver.VodApi.error;
import static stubserver.VodApi.number;
import static stubserver.VodApi.ok;
import static stubserver.VodApi.text;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the VOD API of the go model (the loaders of app.vod.loader.VodLoader that fill
 * GoVODKind / GoVODMovie), working from the same catalogue as VodApi (data/catalogue.json).
 *
 * A call is one JSON POST {"method": name, "params": {...}}:
 * - goTags: the kinds, {data:{tags:[{name, have_hot, kind, id, sort, home, areas, languages}]}}
 *   (one per type; areas and languages are the names a type's movies can be filtered by);
 * - goVideos {id, pid, type, page, number[, filter]}: a page of a type's movies, {data:{list:[{name,
 *   id, img, uuid, director, actor, content, year}], totalCount}}; type 2147483643 (the hot kind
 *   under type pid) lists that type's movies by score, highest first; filter "category|area|
 *   language|year" keeps the movies of that area, language and year (empty parts match all);
 * - goSearch {keyword, page, number}: the same page shape over the movies whose name contains the
 *   keyword (ignoring case); an empty keyword lists all movies by score (hot search);
 * - goDetails {id, uuid}: {data:{videos:[{title, language, area, director, content, actor, url,
 *   item_uuid}]}}, one video per episode, url being the play list path VodApi serves.
 * Pages count from 1. Posters and play lists are the files VodApi serves.
 */
public final class GoVodApi {

    /** type of the hot kind (Integer.MAX_VALUE - 4 in the app) */
    private static final int HOT_TYPE = Integer.MAX_VALUE - 4;

    private static final List<String> METHODS = Arrays.asList("goTags", "goVideos", "goSearch", "goDetails");

    private final VodApi catalogue;

    public GoVodApi(VodApi catalogue) {
        this.catalogue = catalogue;
    }

    /**
     * True when the request body is a call of this API.
     */
    public boolean accepts(String body) {
        return METHODS.contains(StubServer.methodOf(body));
    }

    /**
     * The reply to one call. A body that cannot be read, an unknown call or an unknown movie gives
     * code -1.
     */
    @SuppressWarnings("unchecked")
    public String answer(String body) {
        Map<String, Object> request;
        try {
            request = (Map<String, Object>) VodApi.Json.parse(body);
        } catch (RuntimeException e) {
            return error("bad request");
        }
        Object paramsValue = request.get("params");
        Map<String, Object> params = paramsValue instanceof Map ? (Map<String, Object>) paramsValue : new LinkedHashMap<String, Object>();
        String method = text(request.get("method"));
        switch (method) {
            case "goTags":
                return tags();
            case "goVideos":
                return videos(params);
            case "goSearch":
                return search(params);
            case "goDetails":
                return details(params);
            default:
                return error("unknown method " + method);
        }
    }

    private String tags() {
        List<Object> tags = new ArrayList<>();
        for (Map<String, Object> type : catalogue.types()) {
            Map<String, Object> tag = new LinkedHashMap<>();
            Object names = type.get("show_name");
            String name = names instanceof Map && ((Map<?, ?>) names).get("zh") != null
                    ? text(((Map<?, ?>) names).get("zh")) : text(type.get("type_name"));
            tag.put("name", name);
            tag.put("have_hot", number(type.get("have_hot")));
            tag.put("kind", number(type.get("type_id")));
            tag.put("id", number(type.get("type_id")));
            tag.put("sort", number(type.get("type_sort")));
            tag.put("home", number(type.get("home")));
            tag.put("areas", names(type.get("areas")));
            tag.put("languages", names(type.get("languages")));
            tags.add(tag);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("tags", tags);
        return ok(data);
    }

    private String videos(Map<String, Object> params) {
        boolean hot = number(params.get("type")) == HOT_TYPE;
        int typeId = hot ? number(params.get("pid")) : number(params.get("id"));
        List<Map<String, Object>> found = new ArrayList<>();
        String[] filter = (text(params.get("filter")) + "|||").split("\\|", -1);
        for (Map<String, Object> movie : catalogue.movies()) {
            if (number(movie.get("type_id")) == typeId && matches(filter[1], areaName(movie))
                    && matches(filter[2], catalogue.entryName(movie, "languages", "lang")) && matches(filter[3], text(movie.get("year")))) {
                found.add(movie);
            }
        }
        if (hot) {
            found.sort(BY_SCORE);
        }
        return page(found, params);
    }

    private String search(Map<String, Object> params) {
        String keyword = text(params.get("keyword")).trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> movie : catalogue.movies()) {
            if (text(movie.get("name")).toLowerCase(Locale.ROOT).contains(keyword)) {
                found.add(movie);
            }
        }
        if (keyword.isEmpty()) {
            found.sort(BY_SCORE);
        }
        return page(found, params);
    }

    private String details(Map<String, Object> params) {
        Map<String, Object> movie = catalogue.findMovie(number(params.get("id")));
        if (movie == null) {
            movie = findByUuid(text(params.get("uuid")));
        }
        if (movie == null) {
            return error("no such movie");
        }
        int vodId = number(movie.get("vod_id"));
        List<Object> videos = new ArrayList<>();
        List<?> episodes = (List<?>) movie.get("episodes");
        for (int n = 1; n <= episodes.size(); n++) {
            Map<String, Object> video = new LinkedHashMap<>();
            video.put("title", text(movie.get("name")));
            video.put("language", text(movie.get("lang")));
            video.put("area", areaName(movie));
            video.put("director", text(movie.get("director")));
            video.put("content", text(movie.get("content")));
            video.put("actor", text(movie.get("actor")));
            video.put("url", "/vod/play/" + vodId + "/" + n + ".m3u8");
            video.put("item_uuid", uuid(vodId));
            videos.add(video);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("videos", videos);
        return ok(data);
    }

    /**
     * Page params.page (from 1) of params.number movies, with the total count.
     */
    private static String page(List<Map<String, Object>> movies, Map<String, Object> params) {
        int page = Math.max(number(params.get("page")), 1);
        int size = number(params.get("number"));
        if (size <= 0) {
            size = movies.size();
        }
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(page * size, movies.size()); i++) {
            list.add(item(movies.get(i)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("totalCount", movies.size());
        return ok(data);
    }

    private static Map<String, Object> item(Map<String, Object> movie) {
        int vodId = number(movie.get("vod_id"));
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("name", text(movie.get("name")));
        item.put("id", vodId);
        item.put("img", VodApi.posterPath(vodId));
        item.put("uuid", uuid(vodId));
        item.put("director", text(movie.get("director")));
        item.put("actor", text(movie.get("actor")));
        item.put("content", text(movie.get("content")));
        item.put("year", text(movie.get("year")));
        return item;
    }

    /**
     * A movie's uuid is made from its vod_id.
     */
    private static String uuid(int vodId) {
        return "vod-" + vodId;
    }

    private Map<String, Object> findByUuid(String uuid) {
        return uuid.startsWith("vod-") ? catalogue.findMovie(number(uuid.substring(4))) : null;
    }

    private String areaName(Map<String, Object> movie) {
        return catalogue.entryName(movie, "areas", "area");
    }

    private static List<Object> names(Object list) {
        List<Object> names = new ArrayList<>();
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                names.add(text(((Map<?, ?>) item).get("name")));
            }
        }
        return names;
    }

    private static boolean matches(String wanted, String value) {
        return wanted.trim().isEmpty() || wanted.equals(value);
    }

    private static final Comparator<Map<String, Object>> BY_SCORE = new Comparator<Map<String, Object>>() {
        @Override
        public int compare(Map<String, Object> a, Map<String, Object> b) {
            return Double.compare(score(b), score(a));
        }
    };

    private static double score(Map<String, Object> movie) {
        try {
            return Double.parseDouble(text(movie.get("score")));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
