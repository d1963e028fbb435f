package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the translate endpoint (GET /translate_a/single?client=gtx&sl=..&tl=..&dt=t&q=..).
 * Each line of q is translated with the word table data/translations.json (a list of entries,
 * each mapping language codes to the same word): a line found whole is replaced whole, otherwise
 * every known word in it is replaced, longest first. sl "auto" is Chinese for text with Han
 * characters, else English. The reply is the gtx array: [[["dst line","src line",null,null,10],
 * ...],null,"sl"].
 */
public final class TranslateApi implements HttpHandler {

    private final List<Map<String, Object>> words;

    @SuppressWarnings("unchecked")
    public TranslateApi(File dataDir) throws IOException {
        words = (List<Map<String, Object>>) ((Map<String, Object>) VodApi.Json.read(dataDir, "translations.json")).get("words");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String q = query.getOrDefault("q", "");
        String tl = query.getOrDefault("tl", "en");
        String sl = query.getOrDefault("sl", "auto");
        if ("auto".equals(sl)) {
            sl = q.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) ? "zh-CN" : "en";
        }
        List<Object> segments = new ArrayList<>();
        Matcher lines = Pattern.compile("[^\n]*\n|[^\n]+").matcher(q);
        while (lines.find()) {
            String line = lines.group();
            List<Object> segment = new ArrayList<>();
            segment.add(translateLine(line, sl, tl));
            segment.add(line);
            segment.add(null);
            segment.add(null);
            segment.add(10L);
            segments.add(segment);
        }
        List<Object> reply = new ArrayList<>();
        reply.add(segments);
        reply.add(null);
        reply.add(sl);
        StubServer.json(exchange, reply);
    }

    /** The line in tl; the line break it ends with is kept. */
    private String translateLine(String line, String sl, String tl) {
        String end = line.endsWith("\n") ? "\n" : "";
        String text = line.substring(0, line.length() - end.length());
        List<String[]> pairs = new ArrayList<>();
        for (Map<String, Object> word : words) {
            Object from = word.get(sl);
            Object to = word.get(tl);
            if (from == null || to == null) {
                continue;
            }
            if (text.trim().equalsIgnoreCase(from.toString())) {
                return to + end;
            }
            pairs.add(new String[]{from.toString(), to.toString()});
        }
        pairs.sort((a, b) -> b[0].length() - a[0].length());
        for (String[] pair : pairs) {
            // Latin words are matched whole and in any case; other scripts anywhere.
            String pattern = pair[0].matches("[A-Za-z ]+") ? "(?i)\\b" + Pattern.quote(pair[0]) + "\\b" : Pattern.quote(pair[0]);
            text = text.replaceAll(pattern, Matcher.quoteReplacement(" " + pair[1] + " "));
        }
        // Words keep one space between them, except between two Han characters.
        text = text.trim().replaceAll("\\s+", " ").replaceAll("(?<=\\p{IsHan}) (?=\\p{IsHan})", "");
        return text + end;
    }
}
