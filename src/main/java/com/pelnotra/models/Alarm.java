package com.pelnotra.models;

/**
 * A reminder that plays a track, album, artist or playlist at a set time.
 */
public class Alarm
{
    private long id;
    private String title;
    /**
     * When the reminder goes off, in epoch milliseconds.
     */
    private long time;
    /**
     * One of "track", "album", "artist" or "playlist".
     */
    private String type;
    /**
     * Identifies the item of that type which plays.
     */
    private String itemId;

    public Alarm(long id, String title, long time, String type, String itemId)
    {
        this.id = id;
        this.title = title;
        this.time = time;
        this.type = type;
        this.itemId = itemId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public String getItemId() {
        return itemId;
    }
}
