/*
 * Tracks one playlist URL. refresh posts a load task to the handler unless a load is already
 * pending, and load fetches the whole playlist body as UTF-8 text.
 */
package tracking;

import android.net.Uri;
import android.os.Handler;

import app.dispatch.DispatchTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class PlaylistBundle {
    public final Uri playlistUrl;
    public final Handler handler;
    public boolean loadPending;
    public String playlist;

    public PlaylistBundle(Uri playlistUrl, Handler handler) {
        this.playlistUrl = playlistUrl;
        this.handler = handler;
    }

    public void refresh(boolean force) {
        // A pending load suppresses further refreshes; force posts another load anyway.
        if (loadPending && !force) {
            return;
        }
        loadPending = true;
        handler.post(new DispatchTask(22, this, playlistUrl));
    }

    public void load(Uri uri) {
        // Blocking network read of the entire body, so it cannot run on Android's main thread.
        try (InputStream in = new URL(uri.toString()).openStream()) {
            playlist = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Rethrown unchecked so that a posted task can throw it; on failure the playlist keeps
            // its previous value.
            throw new UncheckedIOException(e);
        }
    }
}
