/*
 * Every request, whatever its path, is recorded and answered with the five-byte "hello" body.
 * Binding to port 0 lets the system pick a free port, which url reads back. The recording
 * collections are concurrent because the JDK server runs exchanges on its own thread, not the
 * test's.
 */
package device;

import android.os.Looper;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * A loopback HTTP server for the library tests: /fail answers 500, /plain "hello", /own "hello"
 * with its own Cache-Control. It keeps the hits, the headers of each request and the client ports.
 */
public class LocalServer implements AutoCloseable {
    public final Map<String, Integer> hits = new ConcurrentHashMap<>();
    public final List<Headers> headers = new CopyOnWriteArrayList<>();
    /**
     * Several hits with a single port mean the client reused one connection.
     */
    public final Set<Integer> clientPorts = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    public LocalServer() throws IOException {
        // A backlog of 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            hits.merge(path, 1, Integer::sum);
            headers.add(exchange.getRequestHeaders());
            clientPorts.add(exchange.getRemoteAddress().getPort());
            if ("/own".equals(path)) {
                exchange.getResponseHeaders().set("Cache-Control", "no-store");
            }
            byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
            // The length is declared up front, so exactly body.length bytes must follow.
            exchange.sendResponseHeaders("/fail".equals(path) ? 500 : 200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once, without waiting for running exchanges.
        server.stop(0);
    }

    /** Lets the main looper run until done, for at most ten seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        // Idles the main looper each round so that posted callbacks run. At the deadline it
        // returns quietly, leaving any failure to the caller's assertions.
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
