package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the proxy's config service (GET /info/info.json). It answers {"data": base64 of
 * IV(16) | GCM tag(16) | ciphertext}, AES-GCM with the key of data/proxy_config.json, over the
 * payload {"id", "password", "servers": {name: {address, port, serverName, pinnedSha256,
 * masqueradeHeaders}}}. This server stands for the tunnel's far end, so each server's address and
 * port are the ones the request came in on.
 */
public final class ProxyConfigApi implements HttpHandler {

    private final Map<String, Object> config;
    private final SecureRandom random = new SecureRandom();

    @SuppressWarnings("unchecked")
    public ProxyConfigApi(File dataDir) throws IOException {
        config = (Map<String, Object>) VodApi.Json.read(dataDir, "proxy_config.json");
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, Object> servers = new LinkedHashMap<>();
        for (Map.Entry<String, Object> server : ((Map<String, Object>) config.get("servers")).entrySet()) {
            Map<String, Object> entry = new LinkedHashMap<>((Map<String, Object>) server.getValue());
            entry.put("address", exchange.getLocalAddress().getAddress().getHostAddress());
            entry.put("port", (long) exchange.getLocalAddress().getPort());
            servers.put(server.getKey(), entry);
        }
        Map<String, Object> payload = new LinkedHashMap<>();
        payload.put("id", config.get("id"));
        payload.put("password", config.get("password"));
        payload.put("servers", servers);
        Map<String, Object> reply = new LinkedHashMap<>();
        try {
            reply.put("data", encrypt(VodApi.Json.write(payload)));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        StubServer.json(exchange, reply);
    }

    private String encrypt(String text) throws GeneralSecurityException {
        byte[] iv = new byte[16];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        SecretKeySpec key = new SecretKeySpec(config.get("key").toString().getBytes(StandardCharsets.UTF_8), "AES");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
        // The JCE puts the tag after the ciphertext; the service sends it first.
        byte[] sealed = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
        byte[] out = new byte[16 + sealed.length];
        System.arraycopy(iv, 0, out, 0, 16);
        System.arraycopy(sealed, sealed.length - 16, out, 16, 16);
        System.arraycopy(sealed, 0, out, 32, sealed.length - 16);
        return Base64.getEncoder().encodeToString(out);
    }
}
