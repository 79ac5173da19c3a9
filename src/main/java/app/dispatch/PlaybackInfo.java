/*
 * Immutable snapshot of playback: the timeline, the period being played, the position in
 * microseconds, and the position at which a discontinuity started.
 */
package app.dispatch;

import media.Timeline;
import source.MediaPeriodId;

public final class PlaybackInfo {
    public final Timeline timeline;
    public final MediaPeriodId periodId;
    public final long positionUs;
    /**
     * The tests expect this start plus the period's offset within its window to be reported, for
     * example 2000000 plus 500000 gives 2500000.
     */
    public final long discontinuityStartPositionUs;

    public PlaybackInfo(Timeline timeline, MediaPeriodId periodId, long positionUs, long discontinuityStartPositionUs) {
        this.timeline = timeline;
        this.periodId = periodId;
        this.positionUs = positionUs;
        this.discontinuityStartPositionUs = discontinuityStartPositionUs;
    }
}
