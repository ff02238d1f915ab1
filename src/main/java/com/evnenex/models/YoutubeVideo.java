package com.evnenex.models;

/**
 * A YouTube video linked to a track: found by the video search, or rebuilt from the link stored
 * with the track.
 */
public class YoutubeVideo {
    private String id;
    private String title;
    private String thumbUrl;
    private String videoUrl;

    public YoutubeVideo(String id, String title, String thumbUrl, String videoUrl) {
        this.id = id;
        this.title = title;
        this.thumbUrl = thumbUrl;
        this.videoUrl = videoUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }
}
