/*
 * Pairs a worker thread with a work queue.
 */
package tasks;

import sync.WorkQueue;
import sync.Worker;

public final class SerialTask {
    public final Worker worker;
    public final WorkQueue queue;

    public SerialTask(Worker worker, WorkQueue queue) {
        this.worker = worker;
        this.queue = queue;
    }
}
