/*
 * Maps typed text to artist search parameters and maps the JSON reply to ImageData items.
 * parseJson follows results, artistmatches and the artist array. An artist is kept only when it
 * has both a medium and an extralarge image URL, and its name becomes the title. Any absent level,
 * or one of the wrong JSON type, gives back an empty list.
 */
package com.evnenex.network;

import com.evnenex.models.ImageData;
import com.evnenex.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArtistImageSearchHandler  extends ImageSearchHandler {
    @Override
    public HashMap<String, String> getRequestParams(String searchTxt) {
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "artist.search");
        params.put("api_key", Constants.LAST_FM_KEY);
        // parseJson expects JSON, so this value and the parser change together.
        params.put("format", "json");
        // The text goes as typed; the client encodes it, spaces included.
        params.put("artist", searchTxt);
        return params;
    }

    @Override
    public ArrayList<ImageData> parseJson(String jsonString) {
        ArrayList<ImageData> imagesData = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(jsonString);
            // optJSONObject returns null for a non-object value, so the null checks stop descent
            // there and the empty list is returned.
            if (json.has("results") && json.optJSONObject("results") != null) {
                JSONObject results = json.optJSONObject("results");
                if (results.has("artistmatches") && results.optJSONObject("artistmatches") != null) {
                    JSONObject artistMatches = results.optJSONObject("artistmatches");
                    if (artistMatches.has("artist") && artistMatches.optJSONArray("artist") != null) {
                        JSONArray artistsJson = artistMatches.optJSONArray("artist");
                        for (int i = 0; i < artistsJson.length(); i++) {
                            // If an element is not an object this throws, and the artists added
                            // earlier remain in the returned list.
                            JSONObject artistJson = artistsJson.getJSONObject(i);
                            String title = artistJson.optString("name");

                            String thumbImgUrl = "";
                            String fullImgUrl = "";
                            JSONArray imagesJsonArr = artistJson.optJSONArray("image");
                            // Only the medium and extralarge sizes are used. If a size repeats,
                            // its last URL wins. An entry without an image array has neither.
                            for (int j = 0; imagesJsonArr != null && j < imagesJsonArr.length(); j++) {
                                String size = imagesJsonArr.getJSONObject(j).optString("size");
                                if (size.equalsIgnoreCase("medium")) {
                                    thumbImgUrl = imagesJsonArr.getJSONObject(j).optString("#text");
                                } else if (size.equalsIgnoreCase("extralarge")) {
                                    fullImgUrl = imagesJsonArr.getJSONObject(j).optString("#text");
                                }
                            }

                            // For example, medium "x" with no extralarge entry leaves fullImgUrl
                            // empty, so that artist is skipped. An artist without a name gets an
                            // empty title.
                            if (!thumbImgUrl.isEmpty() && !fullImgUrl.isEmpty()) {
                                ImageData imageData = new ImageData();
                                imageData.setTitle(title);
                                imageData.setThumbImgUrl(thumbImgUrl);
                                imageData.setFullImgUrl(fullImgUrl);
                                imagesData.add(imageData);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // The exception is only printed; the partly filled or empty list is still returned,
            // never null.
            e.printStackTrace();
        }
        return imagesData;
    }
}
