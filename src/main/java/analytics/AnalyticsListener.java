/*
 * Receives one analytics event with its time, its flag and the id of the invoker that sent it.
 */
package analytics;

public interface AnalyticsListener {
    void onEvent(EventTime eventTime, int eventFlag, int callbackId);
}
