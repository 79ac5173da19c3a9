/*
 * Delivers one event to a consumer synchronously, on the calling thread.
 */
package common;

import function.ValueConsumer;

public final class Callbacks {
    public static void deliver(ValueConsumer target, Object event) {
        target.accept(event);
    }
}
