/*
 * Immutable pair of an elapsed-realtime timestamp in milliseconds and the media period the event
 * belongs to.
 */
package analytics;

import source.MediaPeriodId;

public final class EventTime {
    public final long realtimeMs;
    public final MediaPeriodId mediaPeriodId;

    public EventTime(long realtimeMs, MediaPeriodId mediaPeriodId) {
        this.realtimeMs = realtimeMs;
        this.mediaPeriodId = mediaPeriodId;
    }
}
