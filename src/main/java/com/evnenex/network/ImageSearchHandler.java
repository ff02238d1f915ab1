/*
 * Each subclass builds query parameters from typed text and parses the JSON reply into ImageData.
 */
package com.evnenex.network;

import com.evnenex.models.ImageData;

import java.util.ArrayList;
import java.util.HashMap;

public abstract  class ImageSearchHandler {
    public abstract HashMap<String, String> getRequestParams(String searchTxt);
    public abstract ArrayList<ImageData> parseJson(String jsonString);
}
