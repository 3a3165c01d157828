/*
 * Immutable record of one live or radio entry, built by ApiClient.getLiveStreams from one JSON
 * object and read back only through its getters. Every field is final and set once in the
 * constructor, whose twelve parameters follow the field order.
 */
package com.daltanor.movetviptvbox.data.model;

/**
 * A live or radio stream as the server lists it (get_live_streams). A missing value is null.
 */
public class LiveStreamItem {
    /**
     * The only numeric field: ApiClient turns a num sent as text, such as "7", into 7, and any
     * other text into 0.
     */
    private final Integer num;
    private final String name;
    private final String streamType;
    /**
     * Kept as text even when the server sends a number, because ApiClient reads it with optString,
     * so 1234 is stored as "1234".
     */
    private final String streamId;
    private final String streamIcon;
    private final String epgChannelId;
    private final String added;
    private final String categoryId;
    private final String customSid;
    /**
     * Text like the other flags here; the value is passed on as the server sent it and is not read
     * as a boolean.
     */
    private final String tvArchive;
    private final String directSource;
    private final String tvArchiveDuration;

    public LiveStreamItem(Integer num, String name, String streamType, String streamId, String streamIcon,
                          String epgChannelId, String added, String categoryId, String customSid,
                          String tvArchive, String directSource, String tvArchiveDuration) {
        this.num = num;
        this.name = name;
        this.streamType = streamType;
        this.streamId = streamId;
        this.streamIcon = streamIcon;
        this.epgChannelId = epgChannelId;
        this.added = added;
        this.categoryId = categoryId;
        this.customSid = customSid;
        this.tvArchive = tvArchive;
        this.directSource = directSource;
        this.tvArchiveDuration = tvArchiveDuration;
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

    public String getEpgChannelId() {
        return epgChannelId;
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

    public String getTvArchive() {
        return tvArchive;
    }

    public String getDirectSource() {
        return directSource;
    }

    public String getTvArchiveDuration() {
        return tvArchiveDuration;
    }
}
