/*
 * Holds one library track: media store fields, play statistics, genre, and YouTube and cover data
 * filled in later through setters. The constructor turns the duration from milliseconds into
 * seconds, and CustomQ.isShortTrack and TracksHandler compare that value with
 * SHORT_TRACK_DURATION. SegmentedTrack extends this class and overrides every YouTube and image
 * accessor so that they read and write the library track instead. Only play count, last played,
 * genre and those looked-up fields change after construction.
 */
package com.pelnotra.models;

/**
 * A track of the library.
 */
public class Track {

    /**
     * Every SegmentedTrack cut from this track is given the same id.
     */
    private long id;
    /**
     * Duration in seconds.
     */
    private long duration;
    private long year;
    /**
     * getTopPlayed sorts on this value and leaves out tracks at 0; a SegmentedTrack copies it when
     * made and keeps its own value after that.
     */
    private long playCount;
    /**
     * When the track was added to the media store, in epoch seconds.
     */
    private long createdAt;
    /**
     * When the track was last started, in epoch milliseconds; 0 if never.
     */
    private long lastPlayed;
    private long albumId;
    private int storageId;
    private String title;
    private String storagePath;
    private String album;
    private String artist;
    private String genre;

    /**
     * On a SegmentedTrack these three fields and the four image fields below are not used, because
     * the accessors that reach them are overridden to forward to the library track.
     */
    private String youtubeTitle;
    private String youtubeThumbUrl;
    private String youtubeVideoUrl;

    private String thumbImgUrl;
    private String thumbImgStoragePath;
    private String fullImgUrl;
    private String fullImgStoragePath;

    /**
     * @param duration duration in milliseconds, as the media store gives it
     */
    public Track(long id, long duration, long year, long playCount, long createdAt, long lastPlayed, long albumId,
                 int storageId, String title, String storagePath, String album, String artist) {
        this.id = id;
        // Integer division drops the leftover milliseconds: 29999 gives 29, which is below
        // SHORT_TRACK_DURATION of 30, so the track counts as short. SegmentedTrack passes (end -
        // start) * 1000, so a part's length comes back here as exactly end - start seconds.
        this.duration = duration / 1000;
        this.year = year;
        this.playCount = playCount;
        this.createdAt = createdAt;
        this.lastPlayed = lastPlayed;
        this.albumId = albumId;
        this.storageId = storageId;
        this.title = title;
        this.storagePath = storagePath;
        this.album = album;
        this.artist = artist;
    }

    public long getId() {
        return id;
    }

    /**
     * @return duration in seconds
     */
    public long getDuration() {
        return duration;
    }

    /**
     * CustomQ.getYear takes the largest value across a queue starting from 0, so a 0 here never
     * raises it.
     */
    public long getYear() {
        return year;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    /**
     * getRecentAdded and the CREATED_AT sort order put the largest value first;
     * CustomQ.getCreatedAt uses the newest value among its tracks when no time of its own is set.
     */
    public long getCreatedAt() {
        return createdAt;
    }

    public long getLastPlayed() {
        return lastPlayed;
    }

    /**
     * getRecentPlayed sorts on this value, latest first, but only among tracks whose play count is
     * above 0.
     */
    public void setLastPlayed(long lastPlayed) {
        this.lastPlayed = lastPlayed;
    }

    public long getAlbumId() {
        return albumId;
    }

    public int getStorageId() {
        return storageId;
    }

    public String getTitle() {
        return title;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public String getAlbum() {
        return album;
    }

    public String getArtist() {
        return artist;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getYoutubeTitle() {
        return youtubeTitle;
    }

    public void setYoutubeTitle(String youtubeTitle) {
        this.youtubeTitle = youtubeTitle;
    }

    public String getYoutubeThumbUrl() {
        return youtubeThumbUrl;
    }

    public void setYoutubeThumbUrl(String youtubeThumbUrl) {
        this.youtubeThumbUrl = youtubeThumbUrl;
    }

    public String getYoutubeVideoUrl() {
        return youtubeVideoUrl;
    }

    public void setYoutubeVideoUrl(String youtubeVideoUrl) {
        this.youtubeVideoUrl = youtubeVideoUrl;
    }

    public String getThumbImgUrl() {
        return thumbImgUrl;
    }

    public void setThumbImgUrl(String thumbImgUrl) {
        this.thumbImgUrl = thumbImgUrl;
    }

    public String getThumbImgStoragePath() {
        return thumbImgStoragePath;
    }

    public void setThumbImgStoragePath(String thumbImgStoragePath) {
        this.thumbImgStoragePath = thumbImgStoragePath;
    }

    public String getFullImgUrl() {
        return fullImgUrl;
    }

    public void setFullImgUrl(String fullImgUrl) {
        this.fullImgUrl = fullImgUrl;
    }

    public String getFullImgStoragePath() {
        return fullImgStoragePath;
    }

    public void setFullImgStoragePath(String fullImgStoragePath) {
        this.fullImgStoragePath = fullImgStoragePath;
    }
}
