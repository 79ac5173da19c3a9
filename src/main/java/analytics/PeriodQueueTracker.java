/*
 * Records the media period currently being read; it is null until something assigns it.
 */
package analytics;

import source.MediaPeriodId;

public final class PeriodQueueTracker {
    public MediaPeriodId readingPeriod;
}
