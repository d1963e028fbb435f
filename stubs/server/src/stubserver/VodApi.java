/*
 * Serves a JSON video catalogue over HTTP. The constructor loads catalogue.json through the nested
 * Json reader into lists of maps. answer() sends a POSTed call, chosen by its api field, to one
 * method per call; each method builds a LinkedHashMap tree, which ok() wraps as code 0 with msg
 * and data, and Json.write turns into text. On the GET side, handle() builds a poster PNG or an
 * HLS play list from the same movie maps, finding the movie by vod_id with a linear scan. number()
 * and text() convert the parser's Long, Double and String values, so ids and years compare alike
 * whatever their JSON form: 7, 7.0 and "7" all become 7.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the VOD API the app's v4 loaders call (app.vod.UrlResolver.post), working from the
 * catalogue file data/catalogue.json.
 *
 * The API is one JSON POST whose body names the call: {"method": "1-1-33", "api": "getTypeTags" |
 * "getVideoList" | "videoSearch" | "getVideoDetails", "language": "zh" | "tw" | "en"...,
 * "params": {...}}. answer(body, host) gives the reply; handle() serves the GET files the replies
 * point at: posters /vod/img/ID.png (one solid colour each) and play lists /vod/play/ID/N.m3u8 (the
 * episode's stated duration in 10 s segments; the detail gives these as paths, which the app puts
 * after its data host). The detail also names subtitle urls /vod/sub/ID/N_LANG.srt, which are not
 * served.
 *
 * types() and movies() give the catalogue itself to other handlers that serve it in other shapes.
 */
public final class VodApi implements HttpHandler {

    private static final int SEGMENT_SECONDS = 10;

    private final List<Map<String, Object>> types;
    private final List<Map<String, Object>> movies;

    @SuppressWarnings("unchecked")
    public VodApi(File dataDir) throws IOException {
        Map<String, Object> catalogue = (Map<String, Object>) Json.read(dataDir, "catalogue.json");
        types = (List<Map<String, Object>>) catalogue.get("types");
        movies = (List<Map<String, Object>>) catalogue.get("movies");
    }

    public List<Map<String, Object>> types() {
        return Collections.unmodifiableList(types);
    }

    public List<Map<String, Object>> movies() {
        return Collections.unmodifiableList(movies);
    }

    /**
     * True when the request body is a call of this API.
     */
    public boolean accepts(String body) {
        try {
            Object request = Json.parse(body);
            return request instanceof Map && ((Map<?, ?>) request).get("api") instanceof String;
        } catch (RuntimeException e) {
            return false;
        }
    }

    /**
     * The reply to one API call; host (host[:port] of the request) builds the play and subtitle
     * urls. A body that cannot be read or an unknown call gives code -1.
     */
    @SuppressWarnings("unchecked")
    public String answer(String body, String host) {
        Map<String, Object> request;
        try {
            request = (Map<String, Object>) Json.parse(body);
        } catch (RuntimeException e) {
            return error("bad request");
        }
        Object paramsValue = request.get("params");
        Map<String, Object> params = paramsValue instanceof Map ? (Map<String, Object>) paramsValue : new LinkedHashMap<>();
        String language = text(request.get("language"));
        String api = text(request.get("api"));
        switch (api) {
            case "getTypeTags":
                return typeTags(params, language);
            case "getVideoList":
                return videoList(params, false);
            case "videoSearch":
                return videoList(params, true);
            case "getVideoDetails":
                return videoDetails(params, host);
            default:
                return error("unknown api " + api);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String[] parts = path.replaceFirst("^/+", "").split("/");
        if (parts.length == 3 && parts[0].equals("vod") && parts[1].equals("img") && parts[2].endsWith(".png")) {
            Map<String, Object> movie = findMovie(number(parts[2].substring(0, parts[2].length() - 4)));
            if (movie != null) {
                StubServer.send(exchange, 200, "image/png", poster(text(movie.get("poster_color"))));
                return;
            }
        } else if (parts.length == 4 && parts[0].equals("vod") && parts[1].equals("play") && parts[3].endsWith(".m3u8")) {
            Map<String, Object> movie = findMovie(number(parts[2]));
            Map<String, Object> episode = movie == null ? null : episode(movie, number(parts[3].substring(0, parts[3].length() - 5)));
            if (episode != null) {
                StubServer.send(exchange, 200, "application/vnd.apple.mpegurl", playList(number(episode.get("duration"))));
                return;
            }
        }
        StubServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    // ---- API calls ----

    private String typeTags(Map<String, Object> params, String language) {
        int typeId = number(params.get("type_id"));
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> type : types) {
            if (typeId > 0 && number(type.get("type_id")) != typeId) {
                continue;
            }
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("type_id", type.get("type_id"));
            item.put("type_name", type.get("type_name"));
            item.put("show_name", localized(type.get("show_name"), language));
            item.put("type_sort", type.get("type_sort"));
            item.put("class_list", type.get("classes"));
            item.put("area_list", type.get("areas"));
            item.put("lang_list", type.get("languages"));
            list.add(item);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data_list", list);
        return ok(data);
    }

    /**
     * Filters by the params (type_id, type_class, area, vod_language, year, earlier_year, and for a
     * search searchValue in the name), sorts when sortType is given, and returns page "page"
     * (from 1) of "number" items with the total.
     */
    private String videoList(Map<String, Object> params, boolean search) {
        int typeId = number(params.get("type_id"));
        String typeClass = search ? "" : text(params.get("type_class"));
        String area = search ? "" : text(params.get("area"));
        String language = text(params.get("vod_language"));
        String year = search ? "" : text(params.get("year"));
        String earlierYear = search ? "" : text(params.get("earlier_year"));
        String searchValue = search ? text(params.get("searchValue")).toLowerCase(Locale.ROOT) : "";
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> movie : movies) {
            if (typeId > 0 && number(movie.get("type_id")) != typeId) {
                continue;
            }
            if (!typeClass.isEmpty() && !((List<?>) movie.get("classes")).contains(typeClass)) {
                continue;
            }
            if (!area.isEmpty() && !area.equals(movie.get("area"))) {
                continue;
            }
            if (!language.isEmpty() && !language.equals(movie.get("lang"))) {
                continue;
            }
            if (!year.isEmpty() && number(movie.get("year")) != number(year)) {
                continue;
            }
            if (!earlierYear.isEmpty() && number(movie.get("year")) >= earliestListedYear(earlierYear)) {
                continue;
            }
            if (search && (searchValue.isEmpty() || !text(movie.get("name")).toLowerCase(Locale.ROOT).contains(searchValue))) {
                continue;
            }
            found.add(movie);
        }
        if (number(params.get("sortType")) > 0) {
            // Newest first; the catalogue order stays among movies of the same year.
            found.sort(Comparator.comparingInt((Map<String, Object> movie) -> number(movie.get("year"))).reversed());
        }
        int size = number(params.get("number"));
        if (size <= 0) {
            size = 20;
        }
        int page = Math.max(1, number(params.get("page")));
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
            list.add(listItem(found.get(i)));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data_list", list);
        data.put("total_quantity", found.size());
        return ok(data);
    }

    private String videoDetails(Map<String, Object> params, String host) {
        Map<String, Object> movie = findMovie(number(params.get("vod_id")));
        if (movie == null) {
            return error("no video " + text(params.get("vod_id")));
        }
        int vodId = number(movie.get("vod_id"));
        List<?> episodes = (List<?>) movie.get("episodes");
        String base = "http://" + (host == null || host.isEmpty() ? "127.0.0.1" : host) + "/vod/";
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("vod_id", vodId);
        map.put("type_id_1", movie.get("type_id"));
        map.put("name", movie.get("name"));
        map.put("vod_sub", "");
        map.put("content", movie.get("content"));
        map.put("vod_pic", posterPath(vodId));
        map.put("vod_pic_thumb", posterPath(vodId));
        map.put("vod_pic_slide", posterPath(vodId));
        map.put("vod_director", movie.get("director"));
        map.put("vod_actor", movie.get("actor"));
        map.put("vod_year", text(movie.get("year")));
        map.put("vod_class", String.join(",", strings(movie.get("classes"))));
        map.put("vod_version", "HD");
        map.put("vod_duration", (number(((Map<?, ?>) episodes.get(0)).get("duration")) / 60) + " min");
        map.put("vod_score", movie.get("score"));
        map.put("vod_area", areaName(movie));
        map.put("vod_lang", movie.get("lang"));
        map.put("vod_remarks", movie.get("remarks"));
        map.put("vod_state", "completed");
        map.put("vod_serial", episodes.size());
        map.put("vod_total", episodes.size());
        List<Object> playUrls = new ArrayList<>();
        for (int i = 0; i < episodes.size(); i++) {
            Map<String, Object> url = new LinkedHashMap<>();
            url.put("setOrder", String.valueOf(i + 1));
            url.put("title", ((Map<?, ?>) episodes.get(i)).get("title"));
            url.put("play_url", "/vod/play/" + vodId + "/" + (i + 1) + ".m3u8");
            playUrls.add(url);
        }
        map.put("play_url", playUrls);
        for (String language : subtitleLanguages(movie)) {
            List<Object> subs = new ArrayList<>();
            for (int i = 0; i < episodes.size(); i++) {
                Map<String, Object> sub = new LinkedHashMap<>();
                sub.put("setOrder", String.valueOf(i + 1));
                sub.put("play_subtitle", base + "sub/" + vodId + "/" + (i + 1) + "_" + language + ".srt");
                subs.add(sub);
            }
            map.put("subtitles_" + language, subs);
        }
        // Up to six others of the same type, the ones that follow this one in the catalogue.
        List<Object> related = new ArrayList<>();
        int index = movies.indexOf(movie);
        for (int i = 1; i < movies.size() && related.size() < 6; i++) {
            Map<String, Object> other = movies.get((index + i) % movies.size());
            if (number(other.get("type_id")) == number(movie.get("type_id"))) {
                related.add(listItem(other));
            }
        }
        map.put("vod_rel_vod", related);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("data_map", map);
        return ok(data);
    }

    // ---- Catalogue helpers ----

    private Map<String, Object> listItem(Map<String, Object> movie) {
        Map<String, Object> item = new LinkedHashMap<>();
        int vodId = number(movie.get("vod_id"));
        item.put("vod_id", vodId);
        item.put("type_id_1", movie.get("type_id"));
        item.put("name", movie.get("name"));
        item.put("vod_pic", posterPath(vodId));
        item.put("vod_year", text(movie.get("year")));
        item.put("vod_score", movie.get("score"));
        item.put("vod_remarks", movie.get("remarks"));
        return item;
    }

    public Map<String, Object> findMovie(int vodId) {
        for (Map<String, Object> movie : movies) {
            if (number(movie.get("vod_id")) == vodId) {
                return movie;
            }
        }
        return null;
    }

    /**
     * Episode n (from 1) of the movie, or null.
     */
    private static Map<String, Object> episode(Map<String, Object> movie, int n) {
        List<?> episodes = (List<?>) movie.get("episodes");
        return n >= 1 && n <= episodes.size() ? castMap(episodes.get(n - 1)) : null;
    }

    private static List<String> subtitleLanguages(Map<String, Object> movie) {
        return movie.get("subtitles") == null ? Collections.<String>emptyList() : strings(movie.get("subtitles"));
    }

    private String areaName(Map<String, Object> movie) {
        return entryName(movie, "areas", "area");
    }

    /**
     * The name the movie's type gives the movie's value of field in its list (areas or
     * languages), or the value itself.
     */
    String entryName(Map<String, Object> movie, String list, String field) {
        for (Map<String, Object> type : types) {
            if (number(type.get("type_id")) == number(movie.get("type_id")) && type.get(list) instanceof List) {
                for (Object item : (List<?>) type.get(list)) {
                    Map<?, ?> entry = (Map<?, ?>) item;
                    if (text(entry.get("id")).equals(text(movie.get(field)))) {
                        return text(entry.get("name"));
                    }
                }
            }
        }
        return text(movie.get(field));
    }

    /**
     * earlier_year is a year, or the "earlier" entry's text: then it means before the nine years the
     * filter lists (this year and the eight before it).
     */
    private static int earliestListedYear(String earlierYear) {
        int year = number(earlierYear);
        return year > 0 ? year : Calendar.getInstance().get(Calendar.YEAR) - 8;
    }

    public static String posterPath(int vodId) {
        return "/vod/img/" + vodId + ".png";
    }

    // ---- Files ----

    private static byte[] poster(String color) throws IOException {
        BufferedImage image = new BufferedImage(16, 24, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color == null || color.isEmpty() ? "#808080" : color).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static byte[] playList(int seconds) {
        StringBuilder list = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:" + SEGMENT_SECONDS
                + "\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        // For example, a 25 s episode gives segments 0.ts, 1.ts and 2.ts of 10.0, 10.0 and 5.0 s.
        // handle() answers those segment paths with 404, unlike an HLS server, which serves the
        // media segments its play list names.
        for (int start = 0, n = 0; start < seconds; start += SEGMENT_SECONDS, n++) {
            list.append("#EXTINF:").append(Math.min(SEGMENT_SECONDS, seconds - start)).append(".0,\n").append(n).append(".ts\n");
        }
        list.append("#EXT-X-ENDLIST\n");
        return list.toString().getBytes(StandardCharsets.UTF_8);
    }

    // ---- Small helpers ----

    static String ok(Map<String, Object> data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("msg", "success");
        reply.put("data", data);
        return Json.write(reply);
    }

    /** An error reply, spelled {"code": -1, ...} as the app looks for it (KindRefresher). */
    static String error(String message) {
        return "{\"code\": -1, \"msg\": " + Json.write(message) + "}";
    }

    private static String localized(Object names, String language) {
        if (!(names instanceof Map)) {
            return text(names);
        }
        Map<?, ?> map = (Map<?, ?>) names;
        Object name = map.get(language == null ? "" : language);
        return text(name != null ? name : map.get("en"));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object value) {
        return (Map<String, Object>) value;
    }

    private static List<String> strings(Object list) {
        List<String> strings = new ArrayList<>();
        for (Object value : (List<?>) list) {
            strings.add(text(value));
        }
        return strings;
    }

    static String text(Object value) {
        if (value == null) {
            return "";
        }
        if (value instanceof Double && (Double) value == Math.rint((Double) value)) {
            return String.valueOf(((Double) value).longValue());
        }
        return String.valueOf(value);
    }

    /**
     * A number or a numeric text as int; anything else is 0.
     */
    static int number(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value == null ? 0 : Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * A small JSON reader and writer: objects become LinkedHashMaps, arrays Lists, numbers Long or
     * Double.
     */
    public static final class Json {
        private final String text;
        private int pos;

        private Json(String text) {
            this.text = text;
        }

        /** The parsed JSON file name in the folder dataDir. */
        static Object read(File dataDir, String name) throws IOException {
            return parse(new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8));
        }

        public static Object parse(String text) {
            Json json = new Json(text == null ? "" : text);
            Object value = json.value();
            json.skipSpace();
            if (json.pos != json.text.length()) {
                throw new IllegalArgumentException("trailing text at " + json.pos);
            }
            return value;
        }

        private Object value() {
            skipSpace();
            if (pos >= text.length()) {
                throw new IllegalArgumentException("unexpected end");
            }
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                skipSpace();
                if (peek('}')) {
                    return map;
                }
                do {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    expect(':');
                    map.put(key, value());
                    skipSpace();
                } while (peek(','));
                expect('}');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                skipSpace();
                if (peek(']')) {
                    return list;
                }
                do {
                    list.add(value());
                    skipSpace();
                } while (peek(','));
                expect(']');
                return list;
            }
            if (c == '"') {
                return string();
            }
            if (text.startsWith("true", pos)) {
                pos += 4;
                return Boolean.TRUE;
            }
            if (text.startsWith("false", pos)) {
                pos += 5;
                return Boolean.FALSE;
            }
            if (text.startsWith("null", pos)) {
                pos += 4;
                return null;
            }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) {
                pos++;
            }
            String number = text.substring(start, pos);
            if (number.isEmpty()) {
                throw new IllegalArgumentException("unexpected '" + c + "' at " + start);
            }
            if (number.matches("-?\\d+")) {
                return Long.parseLong(number);
            }
            return Double.parseDouble(number);
        }

        private String string() {
            expect('"');
            StringBuilder sb = new StringBuilder();
            while (true) {
                if (pos >= text.length()) {
                    throw new IllegalArgumentException("unterminated string");
                }
                char c = text.charAt(pos++);
                if (c == '"') {
                    return sb.toString();
                }
                if (c != '\\') {
                    sb.append(c);
                    continue;
                }
                char e = text.charAt(pos++);
                switch (e) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u':
                        sb.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16));
                        pos += 4;
                        break;
                    default: sb.append(e);
                }
            }
        }

        private void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
                pos++;
            }
        }

        private boolean peek(char c) {
            if (pos < text.length() && text.charAt(pos) == c) {
                pos++;
                return true;
            }
            return false;
        }

        private void expect(char c) {
            if (!peek(c)) {
                throw new IllegalArgumentException("expected '" + c + "' at " + pos);
            }
        }

        public static String write(Object value) {
            StringBuilder sb = new StringBuilder();
            write(sb, value);
            return sb.toString();
        }

        private static void write(StringBuilder sb, Object value) {
            if (value == null) {
                sb.append("null");
            } else if (value instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    quote(sb, String.valueOf(entry.getKey()));
                    sb.append(':');
                    write(sb, entry.getValue());
                }
                sb.append('}');
            } else if (value instanceof List) {
                sb.append('[');
                boolean first = true;
                for (Object item : (List<?>) value) {
                    if (!first) {
                        sb.append(',');
                    }
                    first = false;
                    write(sb, item);
                }
                sb.append(']');
            } else if (value instanceof Double) {
                double d = (Double) value;
                sb.append(d == Math.rint(d) && !Double.isInfinite(d) ? String.valueOf((long) d) : String.valueOf(d));
            } else if (value instanceof Number || value instanceof Boolean) {
                sb.append(value);
            } else {
                quote(sb, String.valueOf(value));
            }
        }

        private static void quote(StringBuilder sb, String s) {
            sb.append('"');
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }
}
