/*
 * Builds a themed dialog that searches YouTube for videos matching a song title and artist, shows
 * the results in a grid and passes the chosen video to a listener. The constructor inflates the
 * layout, wires the views, grid adapter, Retrofit service and the optional "current video" row.
 * showIn shows the dialog and posts startDataLoading, whose enqueued response is parsed by
 * parseVideos and handed to the adapter. The adapter keeps the grid selection, which saveSelected
 * reads back before calling the listener and dismissing.
 */
package com.evnenex.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnenex.R;
import com.evnenex.dataAdapters.YoutubeVideosGridAdapter;
import com.evnenex.models.YoutubeVideo;
import com.evnenex.network.WebServices;
import com.evnenex.utils.Constants;
import com.evnenex.utils.Settings;
import com.evnenex.utils.Utilities;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Wraps a plain Dialog instead of extending it. Every view field is looked up in the constructor,
 * so the constructor must finish before showIn or startDataLoading is called.
 */
public class YoutubeVideoSelectionDialog implements View.OnClickListener {
    private Dialog dialog;
    private Context context;

    private String title;
    private String artist;
    /**
     * May be null, in which case the current-video row is hidden and never gets a click listener.
     */
    private YoutubeVideo currentVideo;

    private RelativeLayout innerContainer;
    private RelativeLayout progressContainer;
    private GridView gridVideos;
    private TextView txtNoVideos;

    private OnYoutubeVideoSelectedListener onYoutubeVideoSelectedListener;

    private YoutubeVideosGridAdapter youtubeVideosGridAdapter;

    private WebServices webServices;

    public YoutubeVideoSelectionDialog(Context context, String title, String artist, YoutubeVideo currentVideo, OnYoutubeVideoSelectedListener onYoutubeVideoSelectedListener) {
        this.context = context;

        this.title = title;
        this.artist = artist;
        this.currentVideo = currentVideo;
        this.onYoutubeVideoSelectedListener = onYoutubeVideoSelectedListener;

        dialog = new Dialog(context, R.style.AlertDialog);
        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView();

        // These lookups only succeed after setContentView has inflated the chosen layout.
        innerContainer = dialog.findViewById(R.id.innerContainer);
        progressContainer = dialog.findViewById(R.id.progressContainer);
        gridVideos = dialog.findViewById(R.id.gridVideos);
        txtNoVideos = dialog.findViewById(R.id.txtNoVideos);

        // The adapter is both the grid's data source and its item click listener, so it tracks
        // which video is selected for saveSelected.
        youtubeVideosGridAdapter = new YoutubeVideosGridAdapter(context, gridVideos, txtNoVideos);
        gridVideos.setAdapter(youtubeVideosGridAdapter);
        gridVideos.setOnItemClickListener(youtubeVideosGridAdapter);

        // No converter factory is added, so calls return a raw ResponseBody that parseVideos
        // decodes by hand.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Constants.YOUTUBE_BASE_URL).build();
        webServices = retrofit.create(WebServices.class);

        if (currentVideo == null) {
            dialog.findViewById(R.id.currentContainer).setVisibility(View.GONE);
        } else {
            RelativeLayout currentContainer = dialog.findViewById(R.id.currentContainer);
            currentContainer.setVisibility(View.VISIBLE);

            ImageView imgCurrentThumb = dialog.findViewById(R.id.imgCurrentThumb);
            Picasso.with(context).load(currentVideo.getThumbUrl()).placeholder(R.drawable.video_placeholder).into(imgCurrentThumb);

            TextView txtCurrentTitle = dialog.findViewById(R.id.txtCurrentTitle);
            txtCurrentTitle.setText(currentVideo.getTitle());

            currentContainer.setOnClickListener(this);
        }

        dialog.findViewById(R.id.btnSave).setOnClickListener(this);
        dialog.findViewById(R.id.btnCancel).setOnClickListener(this);
        dialog.findViewById(R.id.btnCross).setOnClickListener(this);

        // Copies the current window attributes and overrides only the size, making the dialog full
        // width and as tall as its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private void setContentView() {
        String theme = Settings.getInstance().getTheme();
        // BLACK and KEYBOARD share the black layout; any other theme value gets the red one.
        if (theme.equals(Constants.THEME_OPTIONS.BLACK)) {
            dialog.setContentView(R.layout.dialog_youtube_video_selection_black);
        } else if (theme.equals(Constants.THEME_OPTIONS.KEYBOARD)) {
            dialog.setContentView(R.layout.dialog_youtube_video_selection_black);
        } else {
            dialog.setContentView(R.layout.dialog_youtube_video_selection_red);
        }
    }

    public void startDataLoading() {
        // An unknown artist is dropped from the query, so title "Hello" gives "Hello " with a
        // trailing space. The field itself is overwritten, so later calls also see an empty
        // artist.
        if (artist.equalsIgnoreCase(Constants.UNKNOWN_ARTIST)) {
            artist = "";
        }
        String query = title + " " + artist;

        HashMap<String, String> params = new HashMap<>();
        params.put("key", Constants.GOOGLE_KEY);
        params.put("part", "snippet");
        params.put("q", query);
        // Asks for the snippet part of up to 50 results.
        params.put("maxResults", "50");

        // The spinner stays up and the grid and empty text stay hidden until one of the callbacks
        // below runs.
        progressContainer.setVisibility(View.VISIBLE);
        gridVideos.setVisibility(View.GONE);
        txtNoVideos.setVisibility(View.GONE);

        Call<ResponseBody> call = webServices.getVideos(params);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Starts empty, so a non-success status or a read error still hands the adapter an
                // empty list and clears the spinner.
                ArrayList<YoutubeVideo> videos = new ArrayList<>();

                if (response.isSuccessful()) {
                    try {
                        // A response body can be read only once, so the string is kept for both
                        // logging and parsing.
                        String jsonString = response.body().string();
                        // the API key is left out of the logged URL
                        Log.e("evnenex", call.request().url().newBuilder().removeAllQueryParameters("key").build().toString());
                        Log.e("evnenex", jsonString);

                        videos = parseVideos(jsonString);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                youtubeVideosGridAdapter.setVideos(videos);

                progressContainer.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("evnenex", call.request().url().newBuilder().removeAllQueryParameters("key").build().toString());
                Log.e("evnenex", t.toString());
                // A transport failure is shown the same way as an empty result.
                youtubeVideosGridAdapter.setVideos(new ArrayList<YoutubeVideo>());

                progressContainer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Returns an empty list when "items" is absent. An item is kept only if it has "id", "snippet"
     * and snippet.thumbnails.medium. For example, three items where the second lacks the medium
     * thumbnail give two videos. Missing "videoId", "title" or "url" become empty strings through
     * the opt calls. A JSONException partway through returns the videos parsed up to that point.
     */
    private ArrayList<YoutubeVideo> parseVideos(String jsonString) {
        ArrayList<YoutubeVideo> videos = new ArrayList<>();

        try {
            JSONObject json = new JSONObject(jsonString);
            JSONArray itemsJson = json.optJSONArray("items");
            if (itemsJson != null) {
                for (int i = 0; i < itemsJson.length(); i++) {
                    JSONObject itemJson = itemsJson.getJSONObject(i);
                    if (itemJson.has("id") && itemJson.has("snippet") && itemJson.getJSONObject("snippet").has("thumbnails") && itemJson.getJSONObject("snippet").getJSONObject("thumbnails").has("medium")) {
                        String id = itemJson.optJSONObject("id").optString("videoId");

                        JSONObject snippetJson = itemJson.optJSONObject("snippet");
                        String title = snippetJson.optString("title");
                        String thumbnailUrl = snippetJson.optJSONObject("thumbnails").optJSONObject("medium").optString("url");
                        // The watch URL is derived from the id and is what openCurrentVideo later
                        // opens.
                        String videoUrl = "https://www.youtube.com/watch?v=" + id;

                        videos.add(new YoutubeVideo(id, title, thumbnailUrl, videoUrl));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return videos;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSave:
                saveSelected();
                break;

            case R.id.btnCancel:
            case R.id.btnCross:
                dismiss();
                break;

            // Only reachable when currentVideo was non-null, because the listener is set only in
            // that branch.
            case R.id.currentContainer:
                openCurrentVideo();
                break;
        }
    }

    private void openCurrentVideo() {
        Utilities.openVideo(context, currentVideo.getVideoUrl());
    }

    /**
     * With no selection the dialog stays open with a toast. With a selection the listener is
     * optional, and the dialog closes either way.
     */
    private void saveSelected() {
        YoutubeVideo selectedVideo = youtubeVideosGridAdapter.getSelectedVideo();
        if (selectedVideo == null) {
            Utilities.showToast(context, "Select a video to save.");
        } else {
            if (onYoutubeVideoSelectedListener != null) {
                onYoutubeVideoSelectedListener.onYoutubeVideoSelected(selectedVideo);
            }
            dismiss();
        }
    }

    public void showIn() {
        // Without a connection nothing is shown and no request is made.
        if (Utilities.checkInternet(context)) {
            dialog.show();

            final Handler uiHandler = new Handler(Looper.getMainLooper());
            // Posting defers the search until the current main-thread work, including this show
            // call, has returned.
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    startDataLoading();
                }
            });
        }
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public interface OnYoutubeVideoSelectedListener {
        void onYoutubeVideoSelected(YoutubeVideo video);
    }
}
