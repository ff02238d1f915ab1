/*
 * Tests the album, artist and track Last.fm search handlers on both sides. getRequestParams must
 * build the query map, and parseJson must turn a reply into ImageData entries. Replies are built
 * offline with org.json by item and reply, so no network is used. The tests cover the three shared
 * parameters, each handler's own key, the track "title|artist" split, skipping entries without
 * usable images, and an empty result when any level of the reply is missing.
 */
package com.evnenex.network;

import com.evnenex.models.ImageData;
import com.evnenex.utils.Constants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImageSearchHandlersTest {

    /**
     * One match with three image sizes. The assertions show "medium" becomes the thumbnail URL and
     * "extralarge" the full URL, while "small" is ignored.
     */
    private static JSONObject item(String name, String thumbUrl, String fullUrl) throws JSONException {
        JSONArray images = new JSONArray()
                .put(new JSONObject().put("#text", "http://img/small.png").put("size", "small"))
                .put(new JSONObject().put("#text", thumbUrl).put("size", "medium"))
                .put(new JSONObject().put("#text", fullUrl).put("size", "extralarge"));
        return new JSONObject().put("name", name).put("image", images);
    }

    /** A Last.fm search reply: results.{level}matches.{level}[items]. */
    private static String reply(String level, JSONObject... items) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject item : items) {
            array.put(item);
        }
        JSONObject matches = new JSONObject().put(level, array);
        // The matches key is the level plus "matches". For example, level "album" gives
        // results.albummatches.album.
        return new JSONObject().put("results", new JSONObject().put(level + "matches", matches)).toString();
    }

    /**
     * The three keys every handler must send, whatever the search type.
     */
    private static void assertCommonParams(HashMap<String, String> params, String method) {
        assertEquals(method, params.get("method"));
        assertEquals(Constants.LAST_FM_KEY, params.get("api_key"));
        assertEquals("json", params.get("format"));
    }

    @Test
    public void albumSearchSendsAlbumAndParsesAlbumMatches() throws JSONException {
        AlbumImageSearchHandler handler = new AlbumImageSearchHandler();
        HashMap<String, String> params = handler.getRequestParams("Abbey Road");
        assertCommonParams(params, "album.search");
        // The text as typed; the client encodes it.
        assertEquals("Abbey Road", params.get("album"));
        // Exactly four entries: method, api_key, format and album, with nothing else.
        assertEquals(4, params.size());

        // An entry without images is passed over.
        ArrayList<ImageData> images = handler.parseJson(reply("album",
                new JSONObject().put("name", "Bare"),
                item("Abbey Road", "http://img/ar-m.png", "http://img/ar-xl.png"),
                item("No Cover", "", "http://img/nc-xl.png")));
        // Only one of three entries survives. "Bare" has no image array, and "No Cover" has an
        // empty medium URL, so it is dropped even though its extralarge URL is set.
        assertEquals(1, images.size());
        assertEquals("Abbey Road", images.get(0).getTitle());
        assertEquals("http://img/ar-m.png", images.get(0).getThumbImgUrl());
        assertEquals("http://img/ar-xl.png", images.get(0).getFullImgUrl());
    }

    @Test
    public void artistSearchSendsArtistAndParsesArtistMatches() throws JSONException {
        ArtistImageSearchHandler handler = new ArtistImageSearchHandler();
        HashMap<String, String> params = handler.getRequestParams("Daft Punk");
        assertCommonParams(params, "artist.search");
        assertEquals("Daft Punk", params.get("artist"));

        ArrayList<ImageData> images = handler.parseJson(reply("artist",
                item("Daft Punk", "http://img/dp-m.png", "http://img/dp-xl.png"),
                item("Punk Daft", "http://img/pd-m.png", "http://img/pd-xl.png")));
        // Both artist matches are kept, in reply order, so index 1 is the second item.
        assertEquals(2, images.size());
        assertEquals("Punk Daft", images.get(1).getTitle());
        assertEquals("http://img/pd-xl.png", images.get(1).getFullImgUrl());
    }

    @Test
    public void trackSearchSendsArtistOnlyWhenGiven() throws JSONException {
        TrackImageSearchHandler handler = new TrackImageSearchHandler();
        // For a track search the input is split at "|": the part before it is the track, the part
        // after it is the artist.
        HashMap<String, String> params = handler.getRequestParams("Hey Jude|The Beatles");
        assertCommonParams(params, "track.search");
        assertEquals("Hey Jude", params.get("track"));
        assertEquals("The Beatles", params.get("artist"));

        HashMap<String, String> titleOnly = handler.getRequestParams("Hey Jude");
        assertEquals("Hey Jude", titleOnly.get("track"));
        // Without "|" the artist key is left out entirely, not sent empty.
        assertFalse(titleOnly.containsKey("artist"));

        ArrayList<ImageData> images = handler.parseJson(reply("track",
                item("Hey Jude", "http://img/hj-m.png", "http://img/hj-xl.png")));
        assertEquals(1, images.size());
        assertEquals("http://img/hj-m.png", images.get(0).getThumbImgUrl());
    }

    /**
     * parseJson returns an empty list, not an exception, whichever level is absent, including a
     * reply that has only an error.
     */
    @Test
    public void replyMissingALevelGivesEmptyList() throws JSONException {
        // results present, but no albummatches level
        assertTrue(new AlbumImageSearchHandler().parseJson(
                new JSONObject().put("results", new JSONObject()).toString()).isEmpty());
        // artistmatches present, but no artist array
        assertTrue(new ArtistImageSearchHandler().parseJson(
                new JSONObject().put("results", new JSONObject().put("artistmatches", new JSONObject())).toString()).isEmpty());
        // an error reply has no results at all
        assertTrue(new TrackImageSearchHandler().parseJson(
                new JSONObject().put("error", 6).put("message", "Track not found").toString()).isEmpty());
    }
}
