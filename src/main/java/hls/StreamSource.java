/*
 * Owns a playlist tracker created together with the source.
 */
package hls;

import tracking.PlaylistTracker;

public final class StreamSource {
    public final PlaylistTracker playlistTracker = new PlaylistTracker();
}
