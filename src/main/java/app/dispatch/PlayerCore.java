/*
 * Holds the player's current playback snapshot, the masking window fallback and the pending
 * acknowledgement and discontinuity state, and reports position jumps to an event target.
 * getCurrentWindowIndex looks up the playing period's uid in the timeline and writes the result
 * into one reused Period. updatePlaybackInfo replaces the snapshot and then delivers a PlayerEvent
 * on the calling thread if the update is a discontinuity.
 */
package app.dispatch;

import analytics.AnalyticsCollector;
import common.Callbacks;
import function.ValueConsumer;
import media.Period;

import java.util.List;

public final class PlayerCore {
    public int pendingOperationAcks;
    public boolean pendingDiscontinuity;
    public int pendingDiscontinuityReason;
    public PlaybackInfo playbackInfo;
    public int maskingWindowIndex;
    public long maskingWindowPositionMs;
    public final List<MediaSourceHolder> mediaSourceHolders;
    /**
     * Scratch Period that every lookup overwrites, so nothing should keep a reference to it past a
     * single call.
     */
    public final Period period = new Period(null, 0L);
    public final ValueConsumer eventTarget;
    public final AnalyticsCollector analyticsCollector;

    public PlayerCore(PlaybackInfo playbackInfo, List<MediaSourceHolder> mediaSourceHolders, ValueConsumer eventTarget, AnalyticsCollector analyticsCollector) {
        this.playbackInfo = playbackInfo;
        this.mediaSourceHolders = mediaSourceHolders;
        this.eventTarget = eventTarget;
        this.analyticsCollector = analyticsCollector;
    }

    public int getCurrentWindowIndex() {
        // An empty timeline has no period to look up, so the masked index is returned instead.
        if (playbackInfo.timeline.isEmpty()) {
            return maskingWindowIndex;
        }
        return playbackInfo.timeline.getPeriodByUid(playbackInfo.periodId.periodUid, period).windowIndex;
    }

    public void updatePlaybackInfo(PlaybackInfo info, int timelineChangeReason, boolean positionDiscontinuity, int discontinuityReason, long discontinuityPositionUs, int oldWindowIndex) {
        playbackInfo = info;
        if (positionDiscontinuity) {
            // The snapshot is already replaced at this point, so the window index has to come from
            // the caller, which read it before the change.
            Callbacks.deliver(eventTarget, new PlayerEvent(discontinuityReason, oldWindowIndex, discontinuityPositionUs));
        }
    }
}
