/*
 * Holds a fixed array of periods and resolves a uid by copying the matching period into a Period
 * supplied by the caller.
 */
package media;

public class Timeline {
    private final Period[] periods;

    public Timeline(Period... periods) {
        this.periods = periods;
    }

    public boolean isEmpty() {
        return periods.length == 0;
    }

    public Period getPeriodByUid(Object uid, Period period) {
        for (Period held : periods) {
            // Every stored uid must be non-null. The first match is copied and always reported as
            // window 0.
            if (held.uid.equals(uid)) {
                period.uid = held.uid;
                period.windowIndex = 0;
                period.positionInWindowUs = held.positionInWindowUs;
                return period;
            }
        }
        // When nothing matches, the method returns null and the Period passed in is left
        // untouched.
        return null;
    }
}
