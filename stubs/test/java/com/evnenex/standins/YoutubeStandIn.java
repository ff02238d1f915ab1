/*
 * Stand-in for the YouTube Data API v3 (www.googleapis.com): GET /youtube/v3/search with
 * part=snippet, q=... and maxResults=... answered from stubs/test/resources/youtube-catalogue.txt,
 * and the videos' thumbnails (YouTube's image host), served as solid PNG files under /images/.
 *
 * A video matches when every word of q (ignoring case and punctuation) begins a word of its title
 * or channel title. The reply lists at most maxResults (default 5, as the API) matches in
 * catalogue order in the API's shape: items[] of {kind, id:{kind, videoId}, snippet:{title,
 * channelTitle, description, thumbnails:{default, medium, high:{url, width, height}}}}, with
 * pageInfo.totalResults. No match gives an empty items array. A request without part gives
 * HTTP 400 with the API's error JSON.
 */
package com.evnenex.standins;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public final class YoutubeStandIn {
    /** The system property holding the base URL the app reads (com.evnenex.utils.Constants). */
    public static final String URL_PROPERTY = "evnenex.youtube.url";

    private static final String[] SIZES = {"default", "medium", "high"};
    private static final int[][] PIXELS = {{120, 90}, {320, 180}, {480, 360}};

    private static final LoopbackServer SERVER = new LoopbackServer("YouTube", "/youtube/v3/search",
            new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answer(exchange);
                }
            });

    private YoutubeStandIn() {
    }

    /** Starts on 127.0.0.1:port (0: any free port) and returns the base URL "http://127.0.0.1:PORT". */
    public static String start(int port) {
        return SERVER.start(port);
    }

    public static void stop() {
        SERVER.stop();
    }

    /** Starts once per JVM on the port of the system property evnenex.youtube.url (see the pom). */
    public static void ensureStarted() {
        SERVER.ensureStarted(URL_PROPERTY, "/");
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = LoopbackServer.query(exchange);
        if (!params.containsKey("part")) {
            LoopbackServer.send(exchange, 400, "application/json",
                    "{\"error\":{\"code\":400,\"message\":\"Required parameter: part\","
                            + "\"errors\":[{\"domain\":\"global\",\"reason\":\"required\","
                            + "\"message\":\"Required parameter: part\"}]}}");
            return;
        }
        List<String> searchWords = LoopbackServer.words(params.containsKey("q") ? params.get("q") : "");
        int maxResults = params.containsKey("maxResults") ? Integer.parseInt(params.get("maxResults")) : 5;

        String base = LoopbackServer.base(exchange);
        StringBuilder items = new StringBuilder();
        int total = 0;
        int shown = 0;
        for (String[] video : LoopbackServer.catalogue("youtube-catalogue.txt")) {
            if (!LoopbackServer.matches(searchWords, video[1] + " " + video[2])) {
                continue;
            }
            total++;
            if (shown < maxResults) {
                items.append(shown++ > 0 ? "," : "").append(itemJson(video, base));
            }
        }

        String body = "{\"kind\":\"youtube#searchListResponse\",\"etag\":\"standin\",\"regionCode\":\"US\","
                + "\"pageInfo\":{\"totalResults\":" + total + ",\"resultsPerPage\":" + maxResults + "},"
                + "\"items\":[" + items + "]}";
        LoopbackServer.send(exchange, 200, "application/json", body);
    }

    private static String itemJson(String[] video, String base) {
        String id = video[0];
        StringBuilder thumbnails = new StringBuilder();
        for (int i = 0; i < SIZES.length; i++) {
            thumbnails.append(i > 0 ? "," : "").append('"').append(SIZES[i]).append("\":{\"url\":")
                    .append(LoopbackServer.json(base + LoopbackServer.IMAGES_PATH + video[3] + "-"
                            + PIXELS[i][0] + "x" + PIXELS[i][1] + ".png"))
                    .append(",\"width\":").append(PIXELS[i][0])
                    .append(",\"height\":").append(PIXELS[i][1]).append('}');
        }
        return "{\"kind\":\"youtube#searchResult\",\"etag\":\"standin\","
                + "\"id\":{\"kind\":\"youtube#video\",\"videoId\":" + LoopbackServer.json(id) + "},"
                + "\"snippet\":{\"publishedAt\":\"2020-01-01T00:00:00Z\",\"channelId\":"
                + LoopbackServer.json("UC" + video[2].replace(" ", "")) + ","
                + "\"title\":" + LoopbackServer.json(video[1]) + ",\"description\":\"\","
                + "\"thumbnails\":{" + thumbnails + "},"
                + "\"channelTitle\":" + LoopbackServer.json(video[2]) + ",\"liveBroadcastContent\":\"none\"}}";
    }
}
