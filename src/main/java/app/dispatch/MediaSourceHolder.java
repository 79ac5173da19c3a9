/*
 * Holds one source's timeline; the tests expect it to stay null until a playback update fills it
 * in.
 */
package app.dispatch;

import media.Timeline;

public final class MediaSourceHolder {
    public Timeline timeline;
}
