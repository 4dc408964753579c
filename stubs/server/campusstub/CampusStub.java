// Stand-in for the campus web service, which can't be had here: a small HTTP server on
// 127.0.0.1 (JDK HttpServer) that answers the app's calls from in-memory data seeded by
// stubs/server/data.json, and keeps what the app writes.
package campusstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * The stub server. One per JVM: start() starts it the first time on an ephemeral port and sets
 * the campus.server setting to its address, which the app reads for every host it fixes
 * (utils/UrlProvider); the school's webservice_url in the data points back at it too. The
 * port never changes within a JVM.
 *
 * Requests are routed by endpoint name: the last path segment without ".aspx", whatever
 * /mobile_ws/v18 prefixes and doubled slashes come before it; any method; parameters in the
 * query string. Every reply has status 200; failures are told inside the JSON. The cg_uid
 * cookie (Path=/) carries the session, which login ties to a user. /img/NAME serves the
 * images of stubs/server/img, /files/N what saveFile kept.
 *
 * Areas add their endpoints with route(name, handler), from a register(CampusStub) method of
 * their own class called in the constructor below.
 */
public final class CampusStub {
    public static final String SETTING = "campus.server";
    public static final String COOKIE = "cg_uid";
    static final Path DIR = Paths.get("stubs", "server");

    private static CampusStub instance;

    private final HttpServer server;
    private final String url;
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, Request.Session> sessions = new HashMap<>();
    private final Map<String, Reply> files = new HashMap<>();
    private Store store;

    /**
     * The stub of this JVM, started on first use; sets the campus.server setting.
     */
    public static synchronized CampusStub start() {
        if (instance == null) {
            try {
                instance = new CampusStub();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        System.setProperty(SETTING, instance.url);
        return instance;
    }

    private CampusStub() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        url = "http://127.0.0.1:" + Front.start(server.getAddress().getPort());
        server.createContext("/", this::exchange);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "campus-stub");
            t.setDaemon(true);
            return t;
        }));
        route("mobile_cache", this::cache);
        PeopleApi.register(this);
        StartApi.register(this);
        FeedApi.register(this);
        ChatApi.register(this);
        GroupsApi.register(this);
        SignInApi.register(this);
        PostApi.register(this);
        ContentApi.register(this);
        AppWideApi.register(this);
        CheckinApi.register(this);
        MediaApi.register(this);
        EventsApi.register(this);
        AdminApi.register(this);
        reset();
        // The server's dispatcher thread takes the daemon state of the thread that starts it,
        // so a JVM whose work is done is not kept alive by the stub.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Starts the stub and keeps it running, printing its address.
     */
    public static void main(String[] args) throws InterruptedException {
        System.out.println("Campus web service stub at " + start().url());
        Thread.currentThread().join();
    }

    /**
     * The base URL, http://127.0.0.1:PORT.
     */
    public String url() {
        return url;
    }

    /**
     * The data the stub answers from (live: tests may read and change it).
     */
    public synchronized Store store() {
        return store;
    }

    /**
     * Back to the seed: data reloaded from data.json, sessions and kept files dropped.
     */
    public synchronized CampusStub reset() {
        try {
            store = new Store(url, DIR.resolve("data.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        sessions.clear();
        files.clear();
        return this;
    }

    /**
     * Registers the handler of an endpoint name (e.g. "student_login"); a later one replaces it.
     */
    public synchronized void route(String name, Handler handler) {
        routes.put(name, handler);
    }

    /**
     * Keeps bytes (an upload) and returns the absolute URL that serves them.
     */
    public synchronized String saveFile(byte[] data, String contentType) {
        String id = String.valueOf(files.size() + 1);
        files.put(id, Reply.bytes(data, contentType));
        return url + "/files/" + id;
    }

    synchronized Request.Session session(String id) {
        return id == null ? null : sessions.get(id);
    }

    synchronized String newSession() {
        String id = UUID.randomUUID().toString().replace("-", "");
        sessions.put(id, new Request.Session());
        return id;
    }

    synchronized void endSession(String id) {
        if (id != null) {
            sessions.remove(id);
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        Request request = null;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            URI uri = ex.getRequestURI();
            request = new Request(this, ex.getRequestMethod(), uri.getRawPath(), uri.getRawQuery(),
                    ex.getRequestHeaders().getFirst("Content-Type"), body, cookie(ex.getRequestHeaders().get("Cookie")));
            reply = dispatch(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.failure(String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (request != null && request.sendCookie) {
            ex.getResponseHeaders().add("Set-Cookie", session(request.sessionId) == null
                    ? COOKIE + "=; Path=/; Max-Age=0" : COOKIE + "=" + request.sessionId + "; Path=/");
        }
        ex.sendResponseHeaders(200, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /**
     * Answers a request: an image or kept file, or the endpoint's handler.
     */
    synchronized Reply dispatch(Request request) {
        String path = request.path.replaceAll("/+", "/");
        if (path.startsWith("/img/")) {
            Path file = DIR.resolve("img").resolve(Paths.get(path).getFileName().toString());
            try {
                return Reply.bytes(Files.readAllBytes(file), "image/png");
            } catch (IOException e) {
                return Reply.failure("no image " + path);
            }
        }
        if (path.startsWith("/files/")) {
            Reply file = files.get(path.substring("/files/".length()));
            return file != null ? file : Reply.failure("no file " + path);
        }
        Handler handler = routes.get(request.name);
        if (handler == null) {
            System.err.println("campus stub: no endpoint " + request.name + " (" + request.path + ")");
            return Reply.failure("no endpoint " + request.name);
        }
        try {
            return handler.handle(request);
        } catch (Exception e) {
            e.printStackTrace();
            return Reply.failure(request.name + ": " + e);
        }
    }

    /**
     * mobile_cache?name=<inner URL>&updated_on=<time>: answers with exactly what the inner
     * request answers (never the "not modified" marker, so the app always takes fresh data).
     */
    private Reply cache(Request request) {
        String inner = request.param("name");
        int scheme = inner.indexOf("://");
        if (scheme >= 0) {
            int slash = inner.indexOf('/', scheme + 3);
            inner = slash < 0 ? "/" : inner.substring(slash);
        }
        int q = inner.indexOf('?');
        Request innerRequest = q < 0 ? request.inner(inner, null) : request.inner(inner.substring(0, q), inner.substring(q + 1));
        Reply reply = dispatch(innerRequest);
        request.sessionId = innerRequest.sessionId;
        request.sendCookie |= innerRequest.sendCookie;
        return reply;
    }

    private static String cookie(List<String> headers) {
        if (headers == null) {
            return null;
        }
        for (String header : headers) {
            for (String piece : header.split("[;,]")) {
                String p = piece.trim();
                if (p.startsWith(COOKIE + "=")) {
                    return p.substring(COOKIE.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }
}
