/*
 * Shared part of the web service stand-ins (LastFmStandIn for Last.fm, YoutubeStandIn for the
 * YouTube Data API): an HTTP server on 127.0.0.1 that also serves the solid PNG files of
 * stubs/test/resources/images under /images/, and the helpers both use (query parameters, search
 * words, JSON text).
 */
package com.evnenex.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

final class LoopbackServer {
    static final File RESOURCES = new File("stubs/test/resources").getAbsoluteFile();
    static final String IMAGES_PATH = "/images/";

    private final String name;
    private final String apiPath;
    private final HttpHandler api;
    private HttpServer server;
    private String baseUrl;
    private boolean usingOtherCopy;

    LoopbackServer(String name, String apiPath, HttpHandler api) {
        this.name = name;
        this.apiPath = apiPath;
        this.api = api;
    }

    /** Starts on 127.0.0.1:port (0: any free port); returns the base URL "http://127.0.0.1:PORT". */
    synchronized String start(int port) {
        if (server != null) {
            throw new IllegalStateException(name + " stand-in already runs at " + baseUrl);
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the " + name + " stand-in on port " + port, e);
        }
        server.createContext(apiPath, api);
        server.createContext(IMAGES_PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveImage(exchange);
            }
        });
        server.createContext("/standin", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, 200, "text/plain", name);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, name + " stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            baseUrl = null;
        }
    }

    /**
     * Starts once per JVM on the port of the URL in the system property (set by the pom for the
     * tests). The tests' class loaders each hold their own copy of the stand-in classes, so a
     * second copy finds the port taken; it then checks that this stand-in answers there and uses
     * it. Without the property it starts on a free port and sets the property to its URL plus
     * urlSuffix, which the app reads if com.evnenex.utils.Constants is not loaded yet.
     */
    synchronized void ensureStarted(String property, String urlSuffix) {
        if (server != null || usingOtherCopy) {
            return;
        }
        String url = System.getProperty(property);
        if (url == null) {
            System.setProperty(property, start(0) + urlSuffix);
            return;
        }
        int port = URI.create(url).getPort();
        try {
            start(port);
        } catch (IllegalStateException e) {
            if (!(e.getCause() instanceof BindException) || !answersAt(port)) {
                throw e;
            }
            server = null;
            usingOtherCopy = true;
        }
    }

    private boolean answersAt(int port) {
        try {
            HttpURLConnection connection =
                    (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/standin").openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            try (InputStream in = connection.getInputStream()) {
                return name.equals(new String(readAll(in), StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            return false;
        }
    }

    private static void serveImage(HttpExchange exchange) throws IOException {
        String fileName = exchange.getRequestURI().getPath().substring(IMAGES_PATH.length());
        File file = new File(new File(RESOURCES, "images"), fileName);
        if (fileName.contains("/") || !file.isFile()) {
            send(exchange, 404, "text/plain", "no such image: " + fileName);
        } else {
            send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
        }
    }

    /** The decoded query parameters of a request. */
    static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }

    /** The lower-case words (runs of letters and digits) of text; '+' and punctuation split too. */
    static List<String> words(String text) {
        List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words;
    }

    /** True when every search word begins some word of the text ("harb lig" finds "Harbour Lights"). */
    static boolean matches(List<String> searchWords, String text) {
        List<String> textWords = words(text);
        for (String searchWord : searchWords) {
            boolean found = false;
            for (String textWord : textWords) {
                if (textWord.startsWith(searchWord)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /** The lines of a catalogue file under stubs/test/resources split at '|'; '#' lines skipped. */
    static List<String[]> catalogue(String fileName) {
        List<String[]> entries = new ArrayList<>();
        try {
            for (String line : Files.readAllLines(new File(RESOURCES, fileName).toPath(), StandardCharsets.UTF_8)) {
                if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                    entries.add(line.split("\\|", -1));
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + fileName, e);
        }
        return entries;
    }

    /** A JSON string literal. */
    static String json(String text) {
        StringBuilder sb = new StringBuilder("\"");
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                sb.append('\\').append(ch);
            } else if (ch < 0x20) {
                sb.append(String.format("\\u%04x", (int) ch));
            } else {
                sb.append(ch);
            }
        }
        return sb.append('"').toString();
    }

    /** The base URL (scheme, host and port) the request was sent to, for the image URLs. */
    static String base(HttpExchange exchange) {
        return "http://127.0.0.1:" + exchange.getLocalAddress().getPort();
    }

    static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
