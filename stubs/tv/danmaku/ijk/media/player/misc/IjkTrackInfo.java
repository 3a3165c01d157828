// Stand-in for ijkplayer's IjkTrackInfo (not served by the registries here). The stand-in player
// decodes nothing, so it never reports a track.
package tv.danmaku.ijk.media.player.misc;

public class IjkTrackInfo implements ITrackInfo {
    private final int trackType;
    private final String info;

    public IjkTrackInfo(int trackType, String info) {
        this.trackType = trackType;
        this.info = info;
    }

    @Override
    public int getTrackType() {
        return trackType;
    }

    @Override
    public String getInfoInline() {
        return info;
    }
}
