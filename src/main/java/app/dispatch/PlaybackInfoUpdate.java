/*
 * Carries a new playback snapshot, the number of pending operations it acknowledges, and whether
 * it marks a position discontinuity and for what reason.
 */
package app.dispatch;

public final class PlaybackInfoUpdate {
    public final PlaybackInfo playbackInfo;
    /**
     * Subtracted from the player's pending count; the tests expect the snapshot to be applied only
     * when that count reaches zero.
     */
    public final int operationAcks;
    public final boolean positionDiscontinuity;
    public final int discontinuityReason;

    public PlaybackInfoUpdate(PlaybackInfo playbackInfo, int operationAcks, boolean positionDiscontinuity, int discontinuityReason) {
        this.playbackInfo = playbackInfo;
        this.operationAcks = operationAcks;
        this.positionDiscontinuity = positionDiscontinuity;
        this.discontinuityReason = discontinuityReason;
    }
}
