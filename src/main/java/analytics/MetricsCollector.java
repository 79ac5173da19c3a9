/*
 * Holds the platform playback session; the tests expect five kinds of event to be reported to it.
 */
package analytics;

import android.media.metrics.PlaybackSession;

public final class MetricsCollector {
    public final PlaybackSession playbackSession;

    public MetricsCollector(PlaybackSession playbackSession) {
        this.playbackSession = playbackSession;
    }
}
