// Stand-in for the native Xray core runtime (no build of the core is available). runCore serves a
// plain pass-through HTTP proxy on the inbound the config file names: CONNECT and absolute-URI
// requests go straight to their target, and path-only requests go to the outbound server (the
// tunnel is a direct connection here).
package xray;

import android.content.Context;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class XrayRuntime {
    public final Context context;
    public boolean running;
    public Thread thread;

    public XrayRuntime(Context context) {
        this.context = context;
    }

    /** Serves until the listening socket fails; then marks the runtime stopped. */
    public void runCore(String configPath) {
        try {
            JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get(configPath)), StandardCharsets.UTF_8));
            JSONObject inbound = config.getJSONArray("inbounds").getJSONObject(0);
            JSONObject outbound = config.getJSONArray("outbounds").getJSONObject(0).getJSONObject("settings");
            String tunnelHost = outbound.getString("address");
            int tunnelPort = outbound.getInt("port");
            try (ServerSocket server = new ServerSocket(inbound.getInt("port"), 50, InetAddress.getByName(inbound.getString("listen")))) {
                while (true) {
                    Socket client = server.accept();
                    Thread worker = new Thread(() -> serve(client, tunnelHost, tunnelPort), "xray-conn");
                    worker.setDaemon(true);
                    worker.start();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            synchronized (this) {
                running = false;
                if (thread == Thread.currentThread()) {
                    thread = null;
                }
                notifyAll();
            }
        }
    }

    public static boolean isActive(XrayRuntime runtime) {
        synchronized (runtime) {
            return runtime.running && runtime.thread != null && runtime.thread.isAlive();
        }
    }

    /** Wakes whoever waits on the runtime for a state change. */
    public synchronized void notifyStateChanged() {
        notifyAll();
    }

    private static void serve(Socket client, String tunnelHost, int tunnelPort) {
        try (Socket in = client) {
            InputStream fromClient = in.getInputStream();
            String head = readHead(fromClient);
            if (head == null) {
                return;
            }
            int lineEnd = head.indexOf("\r\n");
            String[] requestLine = head.substring(0, lineEnd).split(" ");
            String headers = head.substring(lineEnd + 2);
            String host = tunnelHost;
            int port = tunnelPort;
            String forward;
            if ("CONNECT".equals(requestLine[0])) {
                int colon = requestLine[1].lastIndexOf(':');
                host = requestLine[1].substring(0, colon);
                port = Integer.parseInt(requestLine[1].substring(colon + 1));
                forward = null;
            } else {
                String target = requestLine[1];
                if (target.startsWith("http://")) {
                    URI uri = URI.create(target);
                    host = uri.getHost();
                    port = uri.getPort() < 0 ? 80 : uri.getPort();
                    target = uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
                    if (target.isEmpty()) {
                        target = "/";
                    }
                } else {
                    headers = headers.replaceAll("(?im)^Host:.*\r\n", "Host: " + tunnelHost + ":" + tunnelPort + "\r\n");
                }
                headers = headers.replaceAll("(?im)^(Proxy-)?Connection:.*\r\n", "");
                forward = requestLine[0] + " " + target + " " + requestLine[2] + "\r\n" + headers;
                forward = forward.substring(0, forward.length() - 2) + "Connection: close\r\n\r\n";
            }
            try (Socket out = new Socket(host, port)) {
                OutputStream toClient = in.getOutputStream();
                if (forward == null) {
                    toClient.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                    toClient.flush();
                } else {
                    out.getOutputStream().write(forward.getBytes(StandardCharsets.ISO_8859_1));
                }
                Thread upload = new Thread(() -> copy(fromClient, out), "xray-up");
                upload.setDaemon(true);
                upload.start();
                copy(out.getInputStream(), in);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    /** The request line and headers up to the blank line, or null when the client sent none. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int matched = 0;
        int b;
        while (matched < 4 && (b = in.read()) >= 0) {
            head.write(b);
            matched = (b == (matched % 2 == 0 ? '\r' : '\n')) ? matched + 1 : (b == '\r' ? 1 : 0);
        }
        return matched == 4 ? head.toString("ISO-8859-1") : null;
    }

    private static void copy(InputStream from, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = from.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }
}
