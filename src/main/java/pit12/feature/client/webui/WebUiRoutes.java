package pit12.feature.client.webui;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Exact and templated route dispatch with route-specific body limits. */
final class WebUiRoutes {
    static final class Request {
        final Route route;
        JsonObject body;
        final Map<String, String> parameters, query = new LinkedHashMap<>();

        Request(Route route, URI uri, Map<String, String> parameters) throws UnsupportedEncodingException {
            this.route = route;
            this.parameters = parameters;
            String raw = uri.getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    String[] keyValue = pair.split("=", 2);
                    query.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length == 1 ? "" : URLDecoder.decode(keyValue[1], "UTF-8"));
                }
            }
        }
    }

    static final class Route {
        final String method;
        final String[] segments;
        final int bodyLimit;
        final Function<Request, Object> handler, lookup;

        Route(String method, String path, int bodyLimit, Function<Request, Object> handler, Function<Request, Object> lookup) {
            this.method = method;
            this.segments = path.split("/", -1);
            this.bodyLimit = bodyLimit;
            this.handler = handler;
            this.lookup = lookup;
        }

        Map<String, String> match(String[] actual) {
            if (segments.length != actual.length) return null;
            Map<String, String> values = new HashMap<String, String>();
            for (int i = 0; i < segments.length; i++) {
                if (segments[i].startsWith("{")) {
                    if (actual[i].isEmpty()) return null;
                    values.put(segments[i].substring(1, segments[i].length() - 1), actual[i]);
                } else if (!segments[i].equals(actual[i])) return null;
            }
            return values;
        }
    }

    private final Map<String, Route> exact = new HashMap<String, Route>();
    private final List<Route> templates = new ArrayList<Route>();

    void register(String method, String path, int bodyLimit, Function<Request, Object> handler) {
        add(method, path, bodyLimit, handler, null);
    }

    void registerCached(String method, String path, Function<Request, Object> lookup, Function<Request, Object> handler) {
        add(method, path, 0, handler, lookup);
    }

    private void add(String method, String path, int bodyLimit, Function<Request, Object> handler, Function<Request, Object> lookup) {
        String key = method + " " + path;
        Route route = new Route(method, path, bodyLimit, handler, lookup);
        if (exact.putIfAbsent(key, route) != null) throw new IllegalStateException("Duplicate interface route: " + key);
        if (path.contains("{")) templates.add(route);
    }

    Request find(String method, URI uri) throws UnsupportedEncodingException {
        Route direct = exact.get(method + " " + uri.getPath());
        if (direct != null) return new Request(direct, uri, Collections.<String, String>emptyMap());
        for (Route route : templates) {
            if (!route.method.equals(method)) continue;
            Map<String, String> values = route.match(uri.getPath().split("/", -1));
            if (values != null) return new Request(route, uri, values);
        }
        return null;
    }

    String allowedMethods(String path) {
        List<String> methods = new ArrayList<String>();
        for (Route route : exact.values())
            if (route.match(path.split("/", -1)) != null && !methods.contains(route.method)) methods.add(route.method);
        return String.join(", ", methods);
    }
}
