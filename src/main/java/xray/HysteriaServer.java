package xray;

import java.util.HashMap;
import java.util.Map;

/** The hysteria server of the proxy's outbound, as ServerConfigParser last read it. */
public final class HysteriaServer {
    public static String address = "";
    public static int port;
    public static String serverName = "";
    public static String pinnedSha256 = "";
    public static Map<String, String> masqueradeHeaders = new HashMap<>();
}
