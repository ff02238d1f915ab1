/*
 * A Retrofit GET to /2.0/ that sends each map entry as a query parameter and returns the raw body.
 */
package com.evnenex.network;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface ImageSearchWebServices {
    @GET("/2.0/")
    Call<ResponseBody> getImages(@QueryMap Map<String, String> params);
}
