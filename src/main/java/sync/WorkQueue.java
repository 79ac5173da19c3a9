/*
 * FIFO of work items behind one lock; flush runs the queued items in order while it holds that
 * lock.
 */
package sync;

import java.util.ArrayDeque;
import java.util.Queue;

public final class WorkQueue {
    public final Object lock = new Object();
    private final Queue<Work> queued = new ArrayDeque<>();

    public void add(Work work) {
        synchronized (lock) {
            queued.add(work);
        }
    }

    public void flush() {
        synchronized (lock) {
            Work work;
            // Work that the flushing thread adds during flush joins this pass, because the lock is
            // reentrant; other threads block until the flush ends.
            while ((work = queued.poll()) != null) {
                work.run();
            }
        }
    }
}
