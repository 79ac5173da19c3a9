/*
 * Mutable period record holding its uid, its window index and its offset within that window in
 * microseconds.
 */
package media;

public final class Period {
    public Object uid;
    public int windowIndex;
    public long positionInWindowUs;

    public Period(Object uid, long positionInWindowUs) {
        this.uid = uid;
        this.positionInWindowUs = positionInWindowUs;
    }
}
