package com.daltanor.movetviptvbox.data;

import java.util.List;

/**
 * Hands the list of movies from the screen that lists them to the movie player.
 */
public class EpisodeListHolder {
    /**
     * There is one shared instance. The list is null until set and is kept as handed over, not
     * copied.
     */
    private static final EpisodeListHolder INSTANCE = new EpisodeListHolder();
    private List<Episode> episodes;

    public static EpisodeListHolder getInstance() {
        return INSTANCE;
    }

    public List<Episode> getEpisodes() {
        return episodes;
    }

    /**
     * The caller's list is stored itself, so later changes to it show through to the player.
     */
    public void setEpisodes(List<Episode> episodes) {
        this.episodes = episodes;
    }
}
