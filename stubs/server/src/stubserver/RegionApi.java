package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the region lookup (GET /json/ or /json/IP, ip-api's reply shape). The address is
 * the one in the path, else the caller's; the entry of data/regions.json whose "prefix" is the
 * longest start of that address gives the location, else "default". A path that is no IP address
 * gets {"status":"fail","message":"invalid query"}.
 */
public final class RegionApi implements HttpHandler {

    private final List<Map<String, Object>> ranges;
    private final Map<String, Object> fallback;

    @SuppressWarnings("unchecked")
    public RegionApi(File dataDir) throws IOException {
        Map<String, Object> data = (Map<String, Object>) VodApi.Json.read(dataDir, "regions.json");
        ranges = (List<Map<String, Object>>) data.get("ranges");
        fallback = (Map<String, Object>) data.get("default");
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String ip = path.replaceFirst("^/json/?", "").replaceAll("/$", "");
        if (ip.isEmpty()) {
            ip = exchange.getRemoteAddress().getAddress().getHostAddress();
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        if (!ip.matches("\\d{1,3}(\\.\\d{1,3}){3}|[0-9a-fA-F]*:[0-9a-fA-F:.]+")) {
            reply.put("status", "fail");
            reply.put("message", "invalid query");
        } else {
            Map<String, Object> best = fallback;
            int bestLength = -1;
            for (Map<String, Object> range : ranges) {
                String prefix = range.get("prefix").toString();
                if (ip.startsWith(prefix) && prefix.length() > bestLength) {
                    best = range;
                    bestLength = prefix.length();
                }
            }
            reply.put("status", "success");
            for (Map.Entry<String, Object> field : best.entrySet()) {
                if (!"prefix".equals(field.getKey())) {
                    reply.put(field.getKey(), field.getValue());
                }
            }
        }
        reply.put("query", ip);
        StubServer.json(exchange, reply);
    }
}
