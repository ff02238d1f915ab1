/*
 * Stand-in for the Last.fm web service (ws.audioscrobbler.com, API 2.0): GET /2.0/ with
 * method=album.search (album=...), artist.search (artist=...) or track.search (track=... and an
 * optional artist=...), format=json, answered from stubs/test/resources/lastfm-catalogue.txt, and
 * the entries' pictures (Last.fm's image host), served as solid PNG files under /images/.
 *
 * An entry matches when every word of the search (words split at spaces, '+' and punctuation,
 * ignoring case) begins a word of its name (and, for track.search with artist, every artist word
 * begins a word of its artist). The reply lists the matches in catalogue order in Last.fm's JSON
 * shape: results.albummatches.album[], results.artistmatches.artist[] or
 * results.trackmatches.track[], each with name, (artist,) url, mbid and image[] of sizes small,
 * medium, large and extralarge ("#text" is "" for every size of an entry without a picture).
 * No match gives an empty array. An unknown method or a missing search parameter gives HTTP 400
 * with Last.fm's error JSON.
 */
package com.evnenex.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class LastFmStandIn {
    /** The system property holding the base URL the app reads (com.evnenex.utils.Constants). */
    public static final String URL_PROPERTY = "evnenex.lastfm.url";

    private static final String[] SIZES = {"small", "medium", "large", "extralarge"};
    private static final int[] PIXELS = {34, 64, 174, 300};

    private static final LoopbackServer SERVER = new LoopbackServer("Last.fm", "/2.0/", new HttpHandler() {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            answer(exchange);
        }
    });

    private LastFmStandIn() {
    }

    /** Starts on 127.0.0.1:port (0: any free port) and returns the base URL "http://127.0.0.1:PORT". */
    public static String start(int port) {
        return SERVER.start(port);
    }

    public static void stop() {
        SERVER.stop();
    }

    /** Starts once per JVM on the port of the system property evnenex.lastfm.url (see the pom). */
    public static void ensureStarted() {
        SERVER.ensureStarted(URL_PROPERTY, "");
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = LoopbackServer.query(exchange);
        String method = params.get("method");
        String kind;
        String searchParam;
        if ("album.search".equals(method)) {
            kind = "album";
            searchParam = "album";
        } else if ("artist.search".equals(method)) {
            kind = "artist";
            searchParam = "artist";
        } else if ("track.search".equals(method)) {
            kind = "track";
            searchParam = "track";
        } else {
            error(exchange, 3, "Invalid Method - No method with that name in this package");
            return;
        }
        String searchText = params.get(searchParam);
        if (searchText == null) {
            error(exchange, 6, "Invalid parameters - Your request is missing a required parameter");
            return;
        }
        List<String> searchWords = LoopbackServer.words(searchText);
        List<String> artistWords = kind.equals("track") && params.containsKey("artist")
                ? LoopbackServer.words(params.get("artist")) : null;

        String base = LoopbackServer.base(exchange);
        StringBuilder matches = new StringBuilder();
        int count = 0;
        for (String[] entry : LoopbackServer.catalogue("lastfm-catalogue.txt")) {
            if (!entry[0].equals(kind) || !LoopbackServer.matches(searchWords, entry[1])
                    || (artistWords != null && !LoopbackServer.matches(artistWords, entry[2]))) {
                continue;
            }
            if (count++ > 0) {
                matches.append(',');
            }
            matches.append(entryJson(kind, entry, base));
        }

        String body = "{\"results\":{"
                + "\"opensearch:Query\":{\"#text\":\"\",\"role\":\"request\",\"searchTerms\":"
                + LoopbackServer.json(searchText) + ",\"startPage\":\"1\"},"
                + "\"opensearch:totalResults\":\"" + count + "\","
                + "\"opensearch:startIndex\":\"0\","
                + "\"opensearch:itemsPerPage\":\"30\","
                + "\"" + kind + "matches\":{\"" + kind + "\":[" + matches + "]},"
                + "\"@attr\":{\"for\":" + LoopbackServer.json(searchText) + "}}}";
        LoopbackServer.send(exchange, 200, "application/json", body);
    }

    private static String entryJson(String kind, String[] entry, String base) {
        String name = entry[1];
        String artist = entry[2];
        String colour = entry[3];
        String page = kind.equals("artist") ? name : artist + "/" + (kind.equals("album") ? "" : "_/") + name;
        StringBuilder json = new StringBuilder("{\"name\":").append(LoopbackServer.json(name));
        if (!kind.equals("artist")) {
            json.append(",\"artist\":").append(LoopbackServer.json(artist));
        }
        json.append(",\"url\":").append(LoopbackServer.json("https://www.last.fm/music/" + page.replace(' ', '+')));
        json.append(",\"streamable\":\"0\",\"mbid\":\"\",\"image\":[");
        for (int i = 0; i < SIZES.length; i++) {
            String url = colour.isEmpty() ? "" : base + LoopbackServer.IMAGES_PATH + colour + "-" + PIXELS[i] + ".png";
            json.append(i > 0 ? "," : "").append("{\"#text\":").append(LoopbackServer.json(url))
                    .append(",\"size\":\"").append(SIZES[i]).append("\"}");
        }
        return json.append("]}").toString();
    }

    private static void error(HttpExchange exchange, int code, String message) throws IOException {
        LoopbackServer.send(exchange, 400, "application/json",
                "{\"error\":" + code + ",\"message\":" + LoopbackServer.json(message) + "}");
    }
}
