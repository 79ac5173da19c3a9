/*
 * Immutable discontinuity event: a reason code, a window index and a position in microseconds.
 */
package app.dispatch;

public final class PlayerEvent {
    public final int reason;
    public final int windowIndex;
    public final long positionUs;

    public PlayerEvent(int reason, int windowIndex, long positionUs) {
        this.reason = reason;
        this.windowIndex = windowIndex;
        this.positionUs = positionUs;
    }
}
