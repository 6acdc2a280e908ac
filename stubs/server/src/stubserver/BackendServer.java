/*
 * Stands in for the app's REST backend, which can't be had: a small working replacement written
 * from the app's contract (its Retrofit interfaces, models and deserializers). It keeps its state
 * in memory and computes every answer from the requests it gets. Loopback only.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP plumbing: parses query, form and multipart parameters and the PHPSESSID cookie, hands the
 * request to {@link Handlers} and writes the JSON or file it returns.
 */
public final class BackendServer {
    public static final String SEED_USERNAME = "ann.baker@example.com";
    public static final String SEED_PASSWORD = "walk2015";
    public static final String SEED_PIN = "246810";
    /** Registration access code of the seed group. */
    public static final String SEED_ACCESS_CODE = "WALKERS";
    /** Registration access code of a second group, which has no challenges. */
    public static final String NEW_GROUP_ACCESS_CODE = "NEWCOMERS";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newFixedThreadPool(4);
    private final Store store = Seed.create();
    private final Handlers handlers = new Handlers(store);
    private final Set<String> failOnce = ConcurrentHashMap.newKeySet();

    private BackendServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server with fresh seed data on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            BackendServer backend = new BackendServer(http);
            http.createContext("/", backend::serve);
            http.setExecutor(backend.executor);
            http.start();
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** For tests: the next request to this path fails with 503, as a passing fault of a server does. */
    public void failOnce(String path) {
        failOnce.add(path);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend replacement listening on " + backend.url());
        System.out.println("Login: " + SEED_USERNAME + " / " + SEED_PASSWORD + ", PIN " + SEED_PIN
                + ", access code " + SEED_ACCESS_CODE);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = Request.read(exchange);
            if (failOnce.remove(request.path)) {
                throw new HttpError(503, "Service unavailable");
            }
            synchronized (store) {
                reply = handlers.handle(request);
            }
        } catch (HttpError e) {
            reply = Reply.json(e.status, Handlers.json("message", e.getMessage()));
        } catch (NumberFormatException | DateTimeParseException e) {
            reply = Reply.json(400, Handlers.json("message", String.valueOf(e)));
        } catch (RuntimeException e) {
            reply = Reply.json(500, Handlers.json("message", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** A failure answered with this HTTP status and {"message": …}. */
    static final class HttpError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        HttpError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        static Reply json(int status, Object body) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }

        /** A stored file, typed by its first bytes. */
        static Reply file(byte[] data) {
            boolean png = data.length > 4 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G';
            boolean mp4 = data.length > 8 && new String(data, 4, 4, StandardCharsets.ISO_8859_1).equals("ftyp");
            return new Reply(200, png ? "image/png" : mp4 ? "video/mp4" : "image/jpeg", data);
        }
    }

    /** Verb, path, parameters (query, form and multipart text parts; keys may repeat) and session. */
    static final class Request {
        final String method, path;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        String session, host;

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** First value of a parameter, or null. */
        String param(String name) {
            List<String> values = params.get(name);
            return values == null ? null : values.get(0);
        }

        String param(String name, String fallback) {
            String value = param(name);
            return value == null ? fallback : value;
        }

        int intParam(String name, int fallback) {
            String value = param(name, "").trim();
            return value.isEmpty() ? fallback : Integer.parseInt(value);
        }

        /** Decimals may come with a comma (the app formats them in the device locale). */
        double doubleParam(String name, double fallback) {
            String value = param(name, "").trim();
            return value.isEmpty() ? fallback : Double.parseDouble(value.replace(',', '.'));
        }

        /** A yyyy-MM-dd date; a time after it is ignored. */
        LocalDate date(String name, LocalDate fallback) {
            String value = param(name, "").trim();
            return value.isEmpty() ? fallback : LocalDate.parse(value.substring(0, Math.min(10, value.length())));
        }

        static Request read(HttpExchange exchange) throws IOException {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath());
            request.host = exchange.getRequestHeaders().getFirst("Host");
            request.parse(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                request.parse(new String(body, StandardCharsets.UTF_8));
            } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
                request.multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            }
            List<String> cookies = exchange.getRequestHeaders().get("Cookie");
            for (String header : cookies == null ? new ArrayList<String>() : cookies) {
                for (String cookie : header.split(";")) {
                    String[] nameAndValue = cookie.trim().split("=", 2);
                    if (nameAndValue.length == 2 && nameAndValue[0].equals("PHPSESSID")) {
                        request.session = nameAndValue[1];
                    }
                }
            }
            return request;
        }

        private void parse(String encoded) throws IOException {
            if (encoded == null || encoded.isEmpty()) {
                return;
            }
            for (String pair : encoded.split("&")) {
                String[] nameAndValue = pair.split("=", 2);
                put(URLDecoder.decode(nameAndValue[0], "UTF-8"),
                        nameAndValue.length > 1 ? URLDecoder.decode(nameAndValue[1], "UTF-8") : "");
            }
        }

        private void put(String name, String value) {
            params.computeIfAbsent(name, key -> new ArrayList<>()).add(value);
        }

        /** Splits a multipart body; parts with a filename go to files, the others to params. */
        private void multipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length + 2;
                int next = indexOf(body, delimiter, start);
                if (next < 0 || start > body.length) {
                    break;
                }
                byte[] blankLine = {'\r', '\n', '\r', '\n'};
                int headerEnd = indexOf(body, blankLine, start);
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next - 2);
                String name = attribute(headers, "name");
                if (attribute(headers, "filename") != null) {
                    files.put(name, content);
                } else if (name != null) {
                    put(name, new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static String attribute(String headers, String key) {
            int index = headers.indexOf(" " + key + "=\"");
            return index < 0 ? null : headers.substring(index + key.length() + 3, headers.indexOf('"', index + key.length() + 3));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = from; i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
