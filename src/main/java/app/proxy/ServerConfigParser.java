package app.proxy;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import xray.HysteriaServer;

/**
 * Fills HysteriaServer from the server entry named by the key in the remote config payload
 * ({"id", "password", "servers": {key: {address, port, serverName, pinnedSha256,
 * masqueradeHeaders}}}). The payload of the last successful fetch is kept.
 */
public final class ServerConfigParser {
    public static volatile JSONObject payload;

    public static void parse(String key) throws JSONException {
        JSONObject config = payload;
        if (config == null) {
            throw new JSONException("No remote config loaded");
        }
        JSONObject server = config.getJSONObject("servers").getJSONObject(key);
        Map<String, String> headers = new HashMap<>();
        JSONObject headerJson = server.optJSONObject("masqueradeHeaders");
        if (headerJson != null) {
            for (Iterator<String> it = headerJson.keys(); it.hasNext(); ) {
                String name = it.next();
                headers.put(name, headerJson.getString(name));
            }
        }
        HysteriaServer.address = server.getString("address");
        HysteriaServer.port = server.getInt("port");
        HysteriaServer.serverName = server.optString("serverName", HysteriaServer.address);
        HysteriaServer.pinnedSha256 = server.optString("pinnedSha256");
        HysteriaServer.masqueradeHeaders = headers;
    }
}
