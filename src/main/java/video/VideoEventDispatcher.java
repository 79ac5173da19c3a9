/*
 * Routes video events to a component listener; the tests expect player and analytics events to
 * pass through it.
 */
package video;

import app.dispatch.ComponentListener;

public final class VideoEventDispatcher {
    public final ComponentListener listener;

    public VideoEventDispatcher(ComponentListener listener) {
        this.listener = listener;
    }
}
