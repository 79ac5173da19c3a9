/*
 * Stamps events with the elapsed-realtime clock and forwards them to one listener through an
 * invoker, while the tracker records which media period is being read.
 */
package analytics;

import android.os.SystemClock;

import source.MediaPeriodId;

public final class AnalyticsCollector {
    public final PeriodQueueTracker periodQueueTracker = new PeriodQueueTracker();
    public final AnalyticsListener listener;

    public AnalyticsCollector(AnalyticsListener listener) {
        this.listener = listener;
    }

    /**
     * Elapsed realtime counts from boot, deep sleep included, so timestamps stay monotonic when
     * the wall clock is changed.
     */
    public EventTime generateEventTime(MediaPeriodId periodId) {
        return new EventTime(SystemClock.elapsedRealtime(), periodId);
    }

    /**
     * The invoker adds its own callback id, so the listener gets the flag and the id together.
     */
    public void sendEvent(EventTime eventTime, int eventFlag, EventInvoker invoker) {
        invoker.invoke(listener, eventTime, eventFlag);
    }
}
