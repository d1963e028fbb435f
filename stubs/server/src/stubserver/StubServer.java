package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The stand-in for every server the app talks to, as one HTTP server on 127.0.0.1. The app points
 * its server addresses here with the system property skytv.server (e.g. http://127.0.0.1:8765, see
 * com.rendara.utils.HostUtil.redirect): only the path and query of each request are left, so the
 * handlers are told apart by path, or, for the JSON POST API, by the body.
 * <p>
 * Use: {@code StubServer s = StubServer.start(0); ... s.port() ... s.stop();} or run main (port
 * 8765, or the first argument). Data files are read from the folder the property stubserver.data
 * names, else stubs/server/data under the working folder.
 * <p>
 * Adding a handler: one line in {@link #routes(File)}, in one of these shapes.
 * <ul>
 * <li>{@code path("/prefix/", new MyApi(data));} - any request whose path starts with the prefix
 * goes to that com.sun.net.httpserver.HttpHandler (the longest matching prefix wins).</li>
 * <li>{@code post(api::accepts, (body, host) -> api.answer(body, host));} - a POST whose body the
 * test accepts gets the returned reply.</li>
 * </ul>
 * POSTs are first offered to the body routes in the order they were added, then (body kept) to
 * the path routes. host is the request's Host header (host:port), for replies that name urls on this server.
 */
public final class StubServer {

    /** Decides whether a POST body is a call of one API. */
    public interface BodyTest {
        boolean accepts(String body);
    }

    /** Answers one POSTed body. */
    public interface BodyAnswer {
        String answer(String body, String host) throws IOException;
    }

    private static final List<StubServer> RUNNING = new CopyOnWriteArrayList<>();

    private final List<Object[]> bodyRoutes = new ArrayList<>();
    private final List<Object[]> pathRoutes = new ArrayList<>();
    private HttpServer server;
    private ExecutorService executor;
    private AccountApi accounts;
    private MyIpApi myIp;

    private StubServer() {
    }

    /** The routing table: one line per handler. */
    private void routes(File data) throws IOException {
        accounts = new AccountApi(data);
        post(accounts::accepts, (body, host) -> accounts.answer(body));
        path("/submit/text-log", accounts::handleLog);
        path("/static/", new StaticFiles(data));
        path("/en", myIp = new MyIpApi(data));
        VodApi vod = new VodApi(data);
        post(vod::accepts, vod::answer);
        path("/vod/", vod);
        GoVodApi go = new GoVodApi(vod);
        post(go::accepts, (body, host) -> go.answer(body));
        path("/json/", new RegionApi(data));
        path("/translate_a/", new TranslateApi(data));
        path("/info/", new ProxyConfigApi(data));
    }

    public void path(String prefix, HttpHandler handler) {
        pathRoutes.add(new Object[]{prefix, handler});
    }

    public void post(BodyTest test, BodyAnswer answer) {
        bodyRoutes.add(new Object[]{test, answer});
    }

    /** The "method" member of a JSON object body, or null. */
    public static String methodOf(String body) {
        try {
            Object json = VodApi.Json.parse(body);
            Object m = json instanceof Map ? ((Map<?, ?>) json).get("method") : null;
            return m instanceof String ? (String) m : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Starts a server on 127.0.0.1 at port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.routes(new File(System.getProperty("stubserver.data", "stubs/server/data")));
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.server.createContext("/", s::dispatch);
        s.executor = Executors.newCachedThreadPool();
        s.server.setExecutor(s.executor);
        s.server.start();
        RUNNING.add(s);
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base url to put in the skytv.server property. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        RUNNING.remove(this);
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Test control: the account gets the given number of paid days from now (0 or less makes it
     * expired), on every running server.
     */
    public static void markPaid(String accountId, int days) {
        for (StubServer s : RUNNING) {
            s.accounts.markPaid(accountId, days);
        }
    }

    /** Test control: the card counts as paid, so paying with it adds its days to the account. */
    public static void markCardPaid(String cardSn) {
        for (StubServer s : RUNNING) {
            s.accounts.markCardPaid(cardSn);
        }
    }

    /** Test control: the country lookup answers the given entry of myip.json's regions (e.g. "CN"), on every running server. */
    public static void setRegion(String region) {
        for (StubServer s : RUNNING) {
            s.myIp.regionCode = region;
        }
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                byte[] bytes = readAll(exchange.getRequestBody());
                String body = new String(bytes, StandardCharsets.UTF_8);
                String host = exchange.getRequestHeaders().getFirst("Host");
                for (Object[] route : bodyRoutes) {
                    if (((BodyTest) route[0]).accepts(body)) {
                        String reply = ((BodyAnswer) route[1]).answer(body, host);
                        send(exchange, 200, "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
                        return;
                    }
                }
                // No body route: the path routes get the request with its body.
                exchange.setStreams(new ByteArrayInputStream(bytes), null);
            }
            String path = exchange.getRequestURI().getPath();
            HttpHandler best = null;
            int bestLen = -1;
            for (Object[] route : pathRoutes) {
                String prefix = (String) route[0];
                if (path.startsWith(prefix) && prefix.length() > bestLen) {
                    best = (HttpHandler) route[1];
                    bestLen = prefix.length();
                }
            }
            if (best != null) {
                best.handle(exchange);
                return;
            }
            send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Sends reply, written as JSON, as a 200 application/json reply. */
    static void json(HttpExchange exchange, Object reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", VodApi.Json.write(reply).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        StubServer s = start(port);
        System.out.println("stub server on " + s.baseUrl());
    }
}
