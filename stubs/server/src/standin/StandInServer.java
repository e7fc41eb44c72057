// Stand-in for the hospital's API server, which cannot be had: a small HTTPS server that answers the
// POSTs the app's DataInterface sends, at the same paths, with HTTP 200 and a JSON body, from
// in-memory state seeded from standin/seed.json; it also serves the images it hands out. The app
// reaches it through a proxy of its own, as it would reach the API host, with a certificate for the
// API hosts that the build makes (standin/tls.p12).
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StandInServer {
    /** One endpoint: the request's fields in, the JSON reply out. */
    interface Route {
        JSONObject handle(Request request);
    }

    private final ServerSocket proxy;
    private final SSLContext tls;
    private final Map<String, Route> routes = new HashMap<>();
    Store store;
    /** The SMS codes "sent", by phone. */
    final Map<String, String> sentCodes = new HashMap<>();

    private StandInServer(ServerSocket proxy, SSLContext tls) {
        this.proxy = proxy;
        this.tls = tls;
        reset();
        UserRoutes.register(this);
        UserRoutes.registerRecords(this);
        AppointmentRoutes.register(this);
        ConsultRoutes.register(this);
        ConsultRoutes.registerInteract(this);
        HospitalZoneRoutes.register(this);
    }

    /** Starts on 127.0.0.1: the proxy on the port (0 takes a free one), the HTTPS server on a free one. */
    public static StandInServer start(int port) throws IOException, GeneralSecurityException {
        char[] password = "standin".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = StandInServer.class.getResourceAsStream("/standin/tls.p12")) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("standin", keys.getCertificate("standin"));
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trusted);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        ExecutorService threads = Executors.newCachedThreadPool();
        ServerSocket proxy = new ServerSocket(port, 0, https.getAddress().getAddress());
        StandInServer server = new StandInServer(proxy, tls);
        https.createContext("/", server::serve);
        https.setExecutor(threads);
        https.start();
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    threads.execute(() -> tunnel(client, https.getAddress()));
                }
            } catch (IOException e) {
                // the proxy closed
            }
        });
        accept.setDaemon(true);
        accept.start();
        return server;
    }

    public int getPort() {
        return proxy.getLocalPort();
    }

    /** Sends this JVM's HTTPS traffic, the app's included, through this server, and trusts its certificate. */
    public void useAsProxy() {
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(getPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
    }

    /** Answers the client's CONNECT, as a proxy does, then passes the bytes both ways to the HTTPS server. */
    private static void tunnel(Socket client, InetSocketAddress target) {
        try (Socket app = client; Socket server = new Socket(target.getAddress(), target.getPort())) {
            InputStream in = app.getInputStream();
            // The request line and its headers, up to the blank line that ends them.
            for (int b, ends = 0; ends < 4 && (b = in.read()) >= 0; ) {
                ends = b == "\r\n".charAt(ends % 2) ? ends + 1 : b == '\r' ? 1 : 0;
            }
            app.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> pass(in, server));
            up.setDaemon(true);
            up.start();
            pass(server.getInputStream(), app);
        } catch (IOException e) {
            // either side closed
        }
    }

    private static void pass(InputStream from, Socket to) {
        try {
            byte[] buffer = new byte[8192];
            for (int n; (n = from.read(buffer)) > 0; ) {
                to.getOutputStream().write(buffer, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException e) {
            // either side closed
        }
    }

    /** Back to the seed data. */
    public void reset() {
        store = new Store();
        sentCodes.clear();
    }

    /** The last SMS code sent to the phone, as a user reads it from the message. */
    public String sentCode(String phone) {
        return sentCodes.get(phone);
    }

    /** Whether the code is the one last sent to the phone; a code that matches is used up. */
    boolean useCode(String phone, String code) {
        if (code == null || !code.equals(sentCodes.get(phone))) {
            return false;
        }
        sentCodes.remove(phone);
        return true;
    }

    /** A picture sent in the multipart field "case", kept and served; the reply is its path. */
    final Route pictureUpload = request -> request.files.containsKey("case")
            ? reply(1, store.upload(request.files.get("case"), request.fileNames.get("case")))
            : reply(0, "没有图片");

    void route(String path, Route route) {
        routes.put(path, route);
    }

    static JSONObject reply(int result, Object info) {
        JSONObject reply = new JSONObject();
        reply.put("result", result);
        reply.put("info", info);
        return reply;
    }

    /** Unix seconds, as times travel on the wire. */
    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The 1-based page of num items that the request asks for, with the total in all_num. */
    static JSONObject page(JSONArray all, Request request) {
        int num = request.intParam("num", 10);
        int from = Math.min(all.size(), (request.intParam("page", 1) - 1) * num);
        JSONObject reply = reply(1, new JSONArray(all.subList(from, Math.min(all.size(), from + num))));
        reply.put("all_num", all.size());
        return reply;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod())) {
                byte[] image = store.image(path);
                send(exchange, image == null ? 404 : 200, image == null ? "image/png" : Store.contentType(path), image);
                return;
            }
            Route route = routes.get(path);
            if (route == null) {
                send(exchange, 404, "text/plain", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = Request.parse(exchange.getRequestHeaders().getFirst("Content-Type"),
                    readAll(exchange.getRequestBody()));
            request.host = exchange.getRequestHeaders().getFirst("Host");
            JSONObject reply;
            synchronized (this) {
                reply = route.handle(request);
            }
            send(exchange, 200, "application/json; charset=utf-8", JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
