/*
 * Mutable holder filled field by field through setters; a field never set stays null, or 0 for id
 * and resumeTime. Its getters expose only what the players read: number and name, stream id, guide
 * channel id, container extension, a one-line info text and the resume position. Every value
 * except id and resumeTime is kept as text, even values that look numeric.
 */
package com.daltanor.movetviptvbox.data;

/**
 * One row of iptv_live_streams: a live channel, radio stream or movie. The players show name as
 * the title and num as the episode number.
 */
public class Episode {
    private int id;
    /**
     * Kept as text, so getEpisodeNum hands back whatever was stored, such as "5" or "E05", without
     * parsing it.
     */
    private String num;
    private String name;
    private String streamType;
    private String streamId;
    private String streamIcon;
    private String epgChannelId;
    private String added;
    private String categoryId;
    private String customSid;
    private String tvArchive;
    private String directSource;
    private String tvArchiveDuration;
    private String typeName;
    private String categoryName;
    private String seriesNo;
    private String live;
    private String containerExtension;
    /**
     * Stays 0 until setResumeTime is called, so a fresh Episode starts from the beginning.
     */
    private long resumeTime;

    public void setId(int id) {
        this.id = id;
    }

    public String getEpisodeNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getTitle() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStreamType(String streamType) {
        this.streamType = streamType;
    }

    public String getStreamId() {
        return streamId;
    }

    public void setStreamId(String streamId) {
        this.streamId = streamId;
    }

    public void setStreamIcon(String streamIcon) {
        this.streamIcon = streamIcon;
    }

    public String getEpgChannelId() {
        return epgChannelId;
    }

    public void setEpgChannelId(String epgChannelId) {
        this.epgChannelId = epgChannelId;
    }

    public void setAdded(String added) {
        this.added = added;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setCustomSid(String customSid) {
        this.customSid = customSid;
    }

    public void setTvArchive(String tvArchive) {
        this.tvArchive = tvArchive;
    }

    public void setDirectSource(String directSource) {
        this.directSource = directSource;
    }

    public void setTvArchiveDuration(String tvArchiveDuration) {
        this.tvArchiveDuration = tvArchiveDuration;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setSeriesNo(String seriesNo) {
        this.seriesNo = seriesNo;
    }

    public void setLive(String live) {
        this.live = live;
    }

    public String getContainerExtension() {
        return containerExtension;
    }

    /**
     * Used with streamType and streamId by getInfo to build the info line.
     */
    public void setContainerExtension(String containerExtension) {
        this.containerExtension = containerExtension;
    }

    /**
     * A line about the stream for the player's media info: its type, number and format.
     */
    public String getInfo() {
        // Joins three fields by Java string concatenation: type "movie", id "42" and extension
        // "mkv" give "movie 42.mkv". A field never set shows as the word null, as in "null
        // 42.null".
        return streamType + " " + streamId + "." + containerExtension;
    }

    /**
     * Where a saved movie goes on from, in milliseconds; MovieRepository fills it.
     */
    public long getResumeTime() {
        return resumeTime;
    }

    public void setResumeTime(long resumeTime) {
        this.resumeTime = resumeTime;
    }
}
