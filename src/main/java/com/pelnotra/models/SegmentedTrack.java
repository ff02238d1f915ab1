package com.pelnotra.models;

/**
 * A part of a track, from a start to an end in seconds. It shows and plays as a track of its own:
 * its duration is the length of the part and its positions count from the start. Its YouTube link
 * and covers are those of the track.
 */
public class SegmentedTrack extends Track {

    private Track track;
    private long startTime;
    private long endTime;

    public SegmentedTrack(Track track, long startTime, long endTime) {
        super(track.getId(), (endTime - startTime) * 1000, track.getYear(), track.getPlayCount(), track.getCreatedAt(),
                track.getLastPlayed(), track.getAlbumId(), track.getStorageId(), track.getTitle(), track.getStoragePath(),
                track.getAlbum(), track.getArtist());
        setGenre(track.getGenre());
        long offset = 0;
        if (track instanceof SegmentedTrack) {
            // A part of a part is a part of the same library track.
            offset = ((SegmentedTrack) track).getStartTime();
            track = ((SegmentedTrack) track).getTrack();
        }
        this.track = track;
        this.startTime = startTime + offset;
        this.endTime = endTime + offset;
    }

    /**
     * @return the library track the part is cut from
     */
    public Track getTrack() {
        return track;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    @Override
    public String getYoutubeTitle() {
        return track.getYoutubeTitle();
    }

    @Override
    public void setYoutubeTitle(String youtubeTitle) {
        track.setYoutubeTitle(youtubeTitle);
    }

    @Override
    public String getYoutubeThumbUrl() {
        return track.getYoutubeThumbUrl();
    }

    @Override
    public void setYoutubeThumbUrl(String youtubeThumbUrl) {
        track.setYoutubeThumbUrl(youtubeThumbUrl);
    }

    @Override
    public String getYoutubeVideoUrl() {
        return track.getYoutubeVideoUrl();
    }

    @Override
    public void setYoutubeVideoUrl(String youtubeVideoUrl) {
        track.setYoutubeVideoUrl(youtubeVideoUrl);
    }

    @Override
    public String getThumbImgUrl() {
        return track.getThumbImgUrl();
    }

    @Override
    public void setThumbImgUrl(String thumbImgUrl) {
        track.setThumbImgUrl(thumbImgUrl);
    }

    @Override
    public String getThumbImgStoragePath() {
        return track.getThumbImgStoragePath();
    }

    @Override
    public void setThumbImgStoragePath(String thumbImgStoragePath) {
        track.setThumbImgStoragePath(thumbImgStoragePath);
    }

    @Override
    public String getFullImgUrl() {
        return track.getFullImgUrl();
    }

    @Override
    public void setFullImgUrl(String fullImgUrl) {
        track.setFullImgUrl(fullImgUrl);
    }

    @Override
    public String getFullImgStoragePath() {
        return track.getFullImgStoragePath();
    }

    @Override
    public void setFullImgStoragePath(String fullImgStoragePath) {
        track.setFullImgStoragePath(fullImgStoragePath);
    }
}
