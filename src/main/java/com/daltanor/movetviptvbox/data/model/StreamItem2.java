/*
 * Immutable record of one movie, built by ApiClient.getVodStreams from one JSON object; every
 * field is final and set once by the eleven-parameter constructor, in field order.
 */
package com.daltanor.movetviptvbox.data.model;

/**
 * A movie as the server lists it (get_vod_streams). A missing value is null.
 */
public class StreamItem2 {
    /**
     * num and seriesNo are the Integer fields: ApiClient stores a missing or JSON null value as
     * null and reads a text value such as "3" as 3.
     */
    private final Integer num;
    private final String name;
    private final String streamType;
    /**
     * Text, even when the server sends a number, so 1234 arrives as "1234".
     */
    private final String streamId;
    private final String streamIcon;
    private final String added;
    private final String categoryId;
    private final String customSid;
    private final String directSource;
    private final Integer seriesNo;
    /**
     * The file extension the server gives for the movie, such as mp4; null when the server sends
     * none.
     */
    private final String containerExtension;

    public StreamItem2(Integer num, String name, String streamType, String streamId, String streamIcon,
                       String added, String categoryId, String customSid, String directSource,
                       Integer seriesNo, String containerExtension) {
        this.num = num;
        this.name = name;
        this.streamType = streamType;
        this.streamId = streamId;
        this.streamIcon = streamIcon;
        this.added = added;
        this.categoryId = categoryId;
        this.customSid = customSid;
        this.directSource = directSource;
        this.seriesNo = seriesNo;
        this.containerExtension = containerExtension;
    }

    public Integer getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getStreamType() {
        return streamType;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getStreamIcon() {
        return streamIcon;
    }

    public String getAdded() {
        return added;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getCustomSid() {
        return customSid;
    }

    public String getDirectSource() {
        return directSource;
    }

    public Integer getSeriesNo() {
        return seriesNo;
    }

    public String getContainerExtension() {
        return containerExtension;
    }
}
