/*
 * Ties a fixed callback id to each listener call, so a listener shared by several invokers can
 * tell which one fired.
 */
package analytics;

public final class EventInvoker {
    public final int callbackId;

    public EventInvoker(int callbackId) {
        this.callbackId = callbackId;
    }

    public void invoke(AnalyticsListener listener, EventTime eventTime, int eventFlag) {
        listener.onEvent(eventTime, eventFlag, callbackId);
    }
}
