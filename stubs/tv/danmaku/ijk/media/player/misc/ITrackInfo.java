// Stand-in for ijkplayer's ITrackInfo (not served by the registries here): a track of the media.
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
    /**
     * Unlike ijkplayer, this stub lacks unknown, subtitle and metadata types.
     */
    int MEDIA_TRACK_TYPE_VIDEO = 1;
    int MEDIA_TRACK_TYPE_AUDIO = 2;
    int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;

    int getTrackType();

    String getInfoInline();
}
