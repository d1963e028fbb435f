package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the data host's files (GET /static/...): serves the file of the same path under
 * data/static, e.g. the update lists /static/ug2ydw78/20253/update_app.json (manual check) and
 * /static/ug2ydw78/20288/update.json (automatic check), the update APK and the banner PNGs the
 * sign-in reply names. Paths leaving that folder and missing files get 404.
 */
public final class StaticFiles implements HttpHandler {

    private final File root;

    public StaticFiles(File dataDir) throws IOException {
        root = new File(dataDir, "static").getCanonicalFile();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/static/".length());
        File file = new File(root, path).getCanonicalFile();
        if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
            StubServer.send(exchange, 404, "text/plain; charset=utf-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubServer.send(exchange, 200, type(file.getName()), Files.readAllBytes(file.toPath()));
    }

    private static String type(String name) {
        if (name.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }
}
