/*
 * Builds track search parameters from text that holds a track and an optional artist, and parses
 * the JSON reply into ImageData items. parseJson descends through results, trackmatches and the
 * track array. It keeps each track that has both a medium and an extralarge image URL, titled by
 * the track's name. Missing levels yield an empty list.
 */
package com.evnenex.network;

import com.evnenex.models.ImageData;
import com.evnenex.utils.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackImageSearchHandler extends ImageSearchHandler {
    @Override
    public HashMap<String, String> getRequestParams(String searchTxt) {
        // searchTxt is "track|artist". For example, "Hey Jude|The Beatles" gives track "Hey Jude"
        // and artist "The Beatles", sent as typed (the client encodes them). Without '|', only
        // track is sent, and text after a second '|' is ignored.
        String[] tokens = searchTxt.split("\\|");
        HashMap<String, String> params = new HashMap<>();
        params.put("method", "track.search");
        params.put("api_key", Constants.LAST_FM_KEY);
        params.put("format", "json");
        params.put("track", tokens[0]);
        if (tokens.length > 1) {
            params.put("artist", tokens[1]);
        }
        return params;
    }

    @Override
    public ArrayList<ImageData> parseJson(String jsonString) {
        ArrayList<ImageData> imagesData = new ArrayList<>();
        try {
            JSONObject json = new JSONObject(jsonString);
            // A reply without a results object, or one where trackmatches or track has another
            // type, returns the empty list.
            if (json.has("results") && json.optJSONObject("results") != null){
                JSONObject results = json.optJSONObject("results");
                if (results.has("trackmatches") && results.optJSONObject("trackmatches") != null) {
                    JSONObject trackMatches = results.optJSONObject("trackmatches");
                    if (trackMatches.has("track") && trackMatches.optJSONArray("track") != null) {
                        JSONArray tracksJson = trackMatches.optJSONArray("track");
                        for (int i = 0; i < tracksJson.length(); i++) {
                            // A non-object element throws here and ends the loop; tracks added
                            // earlier are still returned.
                            JSONObject trackJson = tracksJson.getJSONObject(i);
                            String title = trackJson.optString("name");

                            String thumbImgUrl = "";
                            String fullImgUrl = "";
                            JSONArray imagesJsonArr = trackJson.optJSONArray("image");
                            // Only the medium and extralarge sizes are used. If a size repeats,
                            // its last URL wins. An entry without an image array has neither.
                            for (int j = 0; imagesJsonArr != null && j < imagesJsonArr.length(); j++){
                                String size = imagesJsonArr.getJSONObject(j).optString("size");
                                if (size.equalsIgnoreCase("medium")) {
                                    thumbImgUrl = imagesJsonArr.getJSONObject(j).optString("#text");
                                } else if (size.equalsIgnoreCase("extralarge")) {
                                    fullImgUrl = imagesJsonArr.getJSONObject(j).optString("#text");
                                }
                            }

                            // For example, a track whose image array has only small and large
                            // entries keeps both URLs empty and is skipped.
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
            // Parse errors are printed and swallowed, so callers never see a JSONException from
            // this method.
            e.printStackTrace();
        }
        return imagesData;
    }
}
