/*
 * Joins child timelines into one playlist in which each child is a single window, numbered by its
 * position in the array.
 */
package app.dispatch;

import media.Period;
import media.Timeline;

public final class PlaylistTimeline extends Timeline {
    public final Timeline[] timelines;

    public PlaylistTimeline(Timeline... timelines) {
        this.timelines = timelines;
    }

    @Override
    public boolean isEmpty() {
        // The playlist is empty only when every child is empty, so an array with no children
        // counts as empty.
        for (Timeline timeline : timelines) {
            if (!timeline.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Period getPeriodByUid(Object uid, Period period) {
        for (int i = 0; i < timelines.length; i++) {
            // The first child that holds the uid wins, and its array index replaces the window
            // index of 0 that the child wrote.
            if (timelines[i].getPeriodByUid(uid, period) != null) {
                period.windowIndex = i;
                return period;
            }
        }
        return null;
    }
}
