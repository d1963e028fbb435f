package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the sign-in and billing API (app.net.NetManager), working from data/accounts.json.
 * <p>
 * A call is a JSON POST {"method", "system": {"from", "version", "nonce", "time", "sign"},
 * "params": {"client_id", "password", "sn", "token", "hardware", "version", "device_id",
 * "card_sn", "card_pwd"...}}. sign must be md5(from + method + time + app_key) and password the md5
 * of the account's password (lower-case hex). Methods:
 * <ul>
 * <li>1-1-2 sign-in: an unknown id gets state -5 (the app then offers registration), a wrong
 * password state -8 with the reason in msg (the app shows it with its error tips); it adds
 * device_id to the account's devices when there is room (registration; else state -8 too many
 * devices), then answers the account's state: 1
 * with a new token while paid days remain, else -3 (expired; no account is paid unless the data
 * or a test says so).</li>
 * <li>1-1-3 heartbeat: the token of this account and device must be the live one (else code -9);
 * answers the state again and renews the token's life.</li>
 * <li>1-1-6 card pay: the account's id and password (sent as typed) must match; the card must exist
 * with that password, be unused and paid; only then are its
 * days added to the account ("code": "成功"). A card is unpaid unless StubServer.markCardPaid
 * marks it, so by default the answer is "未支付".</li>
 * </ul>
 * Sign-in replies: {"code": 0 or the state, "msg", "data": {"state", "token", "token_ttl" (s),
 * "expire" (days left, text), "interval" (heartbeat, s), "notice": {"text", "duration" (ms)},
 * "imgs": [banner paths]}} - see parser.LoginLog. Changes (devices, paid days, used cards) live in
 * memory for the life of the server; the file is not written.
 * <p>
 * Also takes the feedback log upload (POST /submit/text-log, headers appid and userid as Base64,
 * body Base64 of the gzipped log): {"code": 0} when it decodes, else {"code": -1}.
 */
public final class AccountApi {
    private static final long DAY_MS = 24L * 3600L * 1000L;
    private static final List<String> METHODS = Arrays.asList("1-1-2", "1-1-3", "1-1-6");

    private final SecureRandom random = new SecureRandom();
    private final String appKey;
    private final int tokenTtl;
    private final int interval;
    private final int maxDevices;
    private final Object notice;
    private final Object banners;
    private final List<Map<String, Object>> accounts;
    private final List<Map<String, Object>> cards;

    @SuppressWarnings("unchecked")
    public AccountApi(File dataDir) throws IOException {
        Map<String, Object> data = (Map<String, Object>) VodApi.Json.read(dataDir, "accounts.json");
        appKey = str(data.get("app_key"));
        tokenTtl = num(data.get("token_ttl"), 600);
        interval = num(data.get("interval"), 60);
        maxDevices = num(data.get("max_devices"), 2);
        notice = data.get("notice");
        banners = data.get("banners");
        accounts = new ArrayList<>();
        for (Object o : (List<Object>) data.get("accounts")) {
            Map<String, Object> a = new LinkedHashMap<>((Map<String, Object>) o);
            // paid_days in the file count from the server's start
            a.put("expire_at", System.currentTimeMillis() + num(a.get("paid_days"), 0) * DAY_MS);
            a.put("devices", new ArrayList<Object>((List<Object>) a.get("devices")));
            a.put("tokens", new LinkedHashMap<String, Object>());
            accounts.add(a);
        }
        cards = new ArrayList<>();
        for (Object o : (List<Object>) data.get("cards")) {
            Map<String, Object> c = new LinkedHashMap<>((Map<String, Object>) o);
            c.put("paid", Boolean.FALSE);
            c.put("used", Boolean.FALSE);
            cards.add(c);
        }
    }

    public boolean accepts(String body) {
        return METHODS.contains(StubServer.methodOf(body));
    }

    @SuppressWarnings("unchecked")
    public synchronized String answer(String body) {
        Map<String, Object> req = (Map<String, Object>) VodApi.Json.parse(body);
        String method = str(req.get("method"));
        Map<String, Object> system = (Map<String, Object>) req.get("system");
        Object p = req.get("params");
        Map<String, Object> params = p instanceof Map ? (Map<String, Object>) p : new LinkedHashMap<String, Object>();
        String sign = md5(str(system.get("from")) + method + str(system.get("time")) + appKey);
        boolean signOk = sign.equals(str(system.get("sign")));
        if ("1-1-6".equals(method)) {
            return pay(signOk, params);
        }
        if (!signOk) {
            return reply(-6, "bad sign", -6, null);
        }
        Map<String, Object> account = find(str(params.get("client_id")));
        if (account == null) {
            return reply(-5, "unknown id", -5, null);
        }
        if (!md5(str(account.get("password"))).equals(str(params.get("password")))) {
            return reply(-8, "wrong password", -8, null);
        }
        String device = str(params.get("device_id"));
        if (device.isEmpty()) {
            device = str(params.get("sn"));
        }
        List<Object> devices = (List<Object>) account.get("devices");
        Map<String, Object> tokens = (Map<String, Object>) account.get("tokens");
        if ("1-1-2".equals(method)) {
            if (!devices.contains(device)) {
                if (devices.size() >= maxDevices) {
                    return reply(-8, "too many devices", -8, null);
                }
                devices.add(device);
            }
        } else {
            Object[] live = (Object[]) tokens.get(device);
            if (live == null || !live[0].equals(str(params.get("token"))) || (Long) live[1] < System.currentTimeMillis()) {
                return reply(-9, "token invalid", 0, null);
            }
        }
        long left = (Long) account.get("expire_at") - System.currentTimeMillis();
        Map<String, Object> data = new LinkedHashMap<>();
        if (left <= 0) {
            tokens.remove(device);
            data.put("expire", "0");
            return reply(-3, "expired", -3, data);
        }
        String token = "1-1-2".equals(method) ? newToken() : str(params.get("token"));
        tokens.put(device, new Object[]{token, System.currentTimeMillis() + tokenTtl * 1000L});
        data.put("token", token);
        data.put("token_ttl", (long) tokenTtl);
        data.put("expire", String.valueOf((left + DAY_MS - 1) / DAY_MS));
        data.put("interval", (long) interval);
        if (notice != null) {
            data.put("notice", notice);
        }
        if (banners != null) {
            data.put("imgs", banners);
        }
        return reply(0, "ok", 1, data);
    }

    private String pay(boolean signOk, Map<String, Object> params) {
        Map<String, Object> result = new LinkedHashMap<>();
        Map<String, Object> account = find(str(params.get("client_id")));
        Map<String, Object> card = null;
        for (Map<String, Object> c : cards) {
            if (str(c.get("sn")).equals(str(params.get("card_sn")))) {
                card = c;
            }
        }
        String code;
        String msg;
        if (!signOk) {
            code = "失败";
            msg = "bad sign";
        } else if (account == null || !str(account.get("password")).equals(str(params.get("password")))) {
            code = "失败";
            msg = "unknown id or wrong password";
        } else if (card == null || !str(card.get("pwd")).equals(str(params.get("card_pwd")))) {
            code = "失败";
            msg = "unknown card or wrong card password";
        } else if (Boolean.TRUE.equals(card.get("used"))) {
            code = "失败";
            msg = "card already used";
        } else if (!Boolean.TRUE.equals(card.get("paid"))) {
            code = "未支付";
            msg = "card not paid";
        } else {
            card.put("used", Boolean.TRUE);
            long base = Math.max((Long) account.get("expire_at"), System.currentTimeMillis());
            account.put("expire_at", base + num(card.get("days"), 0) * DAY_MS);
            code = "成功";
            msg = "ok";
        }
        result.put("code", code);
        result.put("msg", msg);
        return VodApi.Json.write(result);
    }

    public synchronized void markPaid(String accountId, int days) {
        Map<String, Object> account = find(accountId);
        if (account == null) {
            throw new IllegalArgumentException("no account " + accountId);
        }
        account.put("expire_at", System.currentTimeMillis() + days * DAY_MS);
    }

    public synchronized void markCardPaid(String cardSn) {
        for (Map<String, Object> c : cards) {
            if (str(c.get("sn")).equals(cardSn)) {
                c.put("paid", Boolean.TRUE);
                return;
            }
        }
        throw new IllegalArgumentException("no card " + cardSn);
    }

    public void handleLog(HttpExchange exchange) throws IOException {
        String appId = exchange.getRequestHeaders().getFirst("appid");
        byte[] body = StubServer.readAll(exchange.getRequestBody());
        int code = -1;
        try {
            byte[] zipped = Base64.getDecoder().decode(new String(body, StandardCharsets.UTF_8).trim());
            StubServer.readAll(new GZIPInputStream(new ByteArrayInputStream(zipped)));
            if (appId != null && !appId.isEmpty()) {
                code = 0;
            }
        } catch (IllegalArgumentException | IOException e) {
            code = -1;
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        StubServer.json(exchange, reply);
    }

    private Map<String, Object> find(String id) {
        for (Map<String, Object> a : accounts) {
            if (str(a.get("id")).equals(id)) {
                return a;
            }
        }
        return null;
    }

    private String newToken() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }

    private static String reply(int code, String msg, int state, Map<String, Object> data) {
        Map<String, Object> d = data == null ? new LinkedHashMap<String, Object>() : data;
        d.put("state", (long) state);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", (long) code);
        r.put("msg", msg);
        r.put("data", d);
        return VodApi.Json.write(r);
    }

    static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static int num(Object o, int def) {
        return o instanceof Number ? ((Number) o).intValue() : def;
    }
}
