/*
 * Immutable record of one episode holding just what playing it needs: the stream id, a title to
 * show and the container extension, all set once in the constructor.
 */
package com.daltanor.movetviptvbox.data.model;

/**
 * An episode of a series, played from the server's series path.
 */
public class StreamItem {
    private final String streamId;
    private final String title;
    private final String containerExtension;

    public StreamItem(String streamId, String title, String containerExtension) {
        this.streamId = streamId;
        this.title = title;
        this.containerExtension = containerExtension;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getTitle() {
        return title;
    }

    public String getContainerExtension() {
        return containerExtension;
    }
}
