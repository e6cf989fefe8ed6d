package pit12.feature.client.webui;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pit12.feature.client.relation.api.Relations;
import pit12.feature.combat.swap.api.SwapBindings;
import pit12.runtime.config.ConfigCatalog;
import pit12.runtime.config.profile.api.Profiles;
import pit12.runtime.languages.Languages;
import pit12.shared.lifecycle.ClientLifecycle;

/**
 * The web UI's HTTP server on 127.0.0.1, port from the system property pit12.webui.port. It serves
 * the page at "/", the change events at /api/events and every other path through WebUiRoutes; the
 * route handlers run on the client executor.
 */
public final class WebUiServer implements ClientLifecycle {
    private static final Logger LOGGER = LogManager.getLogger(WebUiServer.class);
    public static final int DEFAULT_PORT = 41212;

    private final WebUiEvents events = new WebUiEvents();
    private final WebUiRoutes routes = new WebUiRoutes();
    private final WebUiApi api;
    private final Executor client;
    private HttpServer server;
    private ExecutorService threads;

    public WebUiServer(ConfigCatalog catalog, ConfigCatalog settings, WebUiConfig config, Profiles profiles, Relations relations,
            SwapBindings swapBindings, Languages language, WebUiPreferences preferences, Executor client) {
        this.api = new WebUiApi(catalog, settings, config, profiles, relations, swapBindings, language, preferences, events);
        this.api.register(routes);
        this.client = client;
    }

    @Override
    public synchronized void start() {
        if (server != null) {
            return;
        }
        api.start();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("pit12.webui.port", DEFAULT_PORT)), 0);
        } catch (IOException e) {
            LOGGER.warn("Could not start the web UI", e);
            api.stop();
            return;
        }
        threads = Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "12pit-webui");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(threads);
        server.createContext("/", this::handle);
        server.start();
        LOGGER.info("Web UI at http://127.0.0.1:{}/", port());
    }

    @Override
    public synchronized void stop() {
        if (server == null) {
            return;
        }
        api.stop();
        server.stop(0);
        threads.shutdownNow();
        events.clear();
        server = null;
    }

    /** The bound port, or -1 when not running. */
    public synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            try {
                respond(exchange);
            } catch (RuntimeException e) {
                LOGGER.warn("Web UI request failed", e);
                error(exchange, 500, "Internal error");
            }
        }
    }

    private void respond(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if ("/".equals(path) || "/api/events".equals(path)) {
            if (!"GET".equals(method)) {
                exchange.getResponseHeaders().set("Allow", "GET");
                error(exchange, 405, "Method not allowed");
            } else if ("/".equals(path)) {
                try (InputStream page = WebUiServer.class.getResourceAsStream("/assets/pit12/webui/index.html")) {
                    send(exchange, 200, "text/html; charset=utf-8", page.readAllBytes());
                }
            } else {
                stream(exchange);
            }
            return;
        }
        try {
            WebUiRoutes.Request request = routes.find(method, exchange.getRequestURI());
            if (request == null) {
                String allowed = routes.allowedMethods(path);
                if (allowed.isEmpty()) {
                    error(exchange, 404, "Not found");
                } else {
                    exchange.getResponseHeaders().set("Allow", allowed);
                    error(exchange, 405, "Method not allowed");
                }
                return;
            }
            int limit = request.route.bodyLimit;
            byte[] body = exchange.getRequestBody().readNBytes(limit + 1);
            if (body.length > limit) {
                error(exchange, 413, "Request body too large");
                return;
            }
            if (limit > 0) {
                JsonElement json = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                if (!json.isJsonObject()) {
                    throw new IllegalArgumentException("Expected a JSON object");
                }
                request.body = json.getAsJsonObject();
            }
            Object result = call(request);
            if (result == null) {
                exchange.sendResponseHeaders(204, -1);
            } else {
                send(exchange, 200, "application/json", WebUiJson.write(result).getBytes(StandardCharsets.UTF_8));
            }
        } catch (IllegalArgumentException | JsonParseException e) {
            error(exchange, 400, e.getMessage());
        }
    }

    /** Runs the route on the client executor; a cached route answers from its lookup when that has a value. */
    private Object call(WebUiRoutes.Request request) {
        CompletableFuture<Object> result = new CompletableFuture<>();
        client.execute(() -> {
            try {
                Object cached = request.route.lookup == null ? null : request.route.lookup.apply(request);
                result.complete(cached != null ? cached : request.route.handler.apply(request));
            } catch (RuntimeException e) {
                result.completeExceptionally(e);
            }
        });
        try {
            return result.get(10, TimeUnit.SECONDS);
        } catch (ExecutionException e) {
            throw (RuntimeException) e.getCause();
        } catch (InterruptedException | TimeoutException e) {
            throw new IllegalStateException("The client did not answer", e);
        }
    }

    /** Server-sent events: one "data:" line per changed resource path; a comment every 15 s. */
    private void stream(HttpExchange exchange) throws IOException {
        WebUiEvents.Stream stream = events.subscribe();
        if (stream == null) {
            error(exchange, 503, "Too many event streams");
            return;
        }
        try {
            exchange.getResponseHeaders().set("Content-Type", "text/event-stream");
            exchange.getResponseHeaders().set("Cache-Control", "no-cache");
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            StringBuilder text = new StringBuilder(": open\n\n");
            while (true) {
                out.write(text.toString().getBytes(StandardCharsets.UTF_8));
                out.flush();
                text.setLength(0);
                if (stream.wakeup.poll(15, TimeUnit.SECONDS) == null) {
                    text.append(": ping\n\n");
                }
                for (String resource : events.read(stream)) {
                    text.append("data: ").append(resource).append("\n\n");
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            events.unsubscribe(stream);
        }
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        send(exchange, code, "application/json", WebUiJson.write(WebUiJson.object("error", message)).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
