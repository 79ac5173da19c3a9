/*
 * Holds the callback reference given at construction.
 */
package hls;

import wrappers.CallbackRef;

public final class StreamWrapper {
    public final CallbackRef callback;

    public StreamWrapper(CallbackRef callback) {
        this.callback = callback;
    }
}
