/*
 * Maps each playlist URL to its bundle.
 */
package tracking;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public final class PlaylistTracker {
    public final Map<Uri, PlaylistBundle> playlistBundles = new HashMap<>();
}
