/*
 * Mutable holder for one guide programme; every field is text and stays null until its setter
 * runs. ApiClient.getEpg sets start, stop and channel from the attributes of the programme
 * element, and title and description from its child elements.
 */
package com.daltanor.movetviptvbox.data.epg;

/**
 * One programme of the TV guide. start and stop keep the XMLTV text as the server sends it.
 */
public class EpgItem {
    private String title;
    /**
     * Not parsed into a time, so any comparison or display has to decode the text first.
     */
    private String start;
    private String stop;
    private String description;
    private String channelId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getStop() {
        return stop;
    }

    public void setStop(String stop) {
        this.stop = stop;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
