/*
 * Media segment record holding the playlist URL it belongs to.
 */
package hls;

import android.net.Uri;

public final class MediaChunk {
    public final Uri playlistUrl;

    public MediaChunk(Uri playlistUrl) {
        this.playlistUrl = playlistUrl;
    }
}
