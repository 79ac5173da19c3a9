/*
 * Holds the sink that stream events are sent to.
 */
package events;

import channel.EventSink;

public final class EventStream {
    public final EventSink sink;

    public EventStream(EventSink sink) {
        this.sink = sink;
    }
}
