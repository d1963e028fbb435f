package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the public ip / country lookup (GET /en?json, api.myip.la's reply shape):
 * {"ip": ..., "location": {"city", "country_code", "country_name", "latitude", "longitude",
 * "province"}}. The "region" setting of data/myip.json (or StubServer.setRegion) picks the
 * entry of its "regions" that is answered (the app shows a notice to accounts in "CN").
 */
public final class MyIpApi implements HttpHandler {

    private final Map<String, Object> data;
    /** The region answered; starts as the data's "region" setting (StubServer.setRegion changes it). */
    volatile String regionCode;

    @SuppressWarnings("unchecked")
    public MyIpApi(File dataDir) throws IOException {
        data = (Map<String, Object>) VodApi.Json.read(dataDir, "myip.json");
        regionCode = String.valueOf(data.get("region"));
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> regions = (Map<String, Object>) data.get("regions");
        Map<String, Object> region = (Map<String, Object>) regions.get(regionCode);
        if (region == null) {
            StubServer.send(exchange, 500, "text/plain; charset=utf-8", "no such region".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, Object> location = new LinkedHashMap<>(region);
        Object ip = location.remove("ip");
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("ip", ip);
        reply.put("location", location);
        StubServer.json(exchange, reply);
    }
}
