/*
 * A Retrofit GET to /youtube/v3/search with the map entries as query parameters; the reply body
 * comes back unparsed.
 */
package com.evnenex.network;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface WebServices {
    @GET("/youtube/v3/search")
    Call<ResponseBody> getVideos(@QueryMap Map<String, String> params);
}
