package com.daltanor.movetviptvbox.data;

import com.daltanor.movetviptvbox.data.model.StreamItem;

import java.util.List;

/**
 * Hands the episodes of a series from the screen that lists them to the series player.
 */
public class StreamRepository {
    /**
     * There is one shared instance. The list is null until set and is stored as handed over, not
     * copied, so later changes show through.
     */
    private static final StreamRepository INSTANCE = new StreamRepository();
    private List<StreamItem> streams;

    public static StreamRepository getInstance() {
        return INSTANCE;
    }

    public List<StreamItem> getStreams() {
        return streams;
    }

    public void setStreams(List<StreamItem> streams) {
        this.streams = streams;
    }
}
