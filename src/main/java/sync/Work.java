/*
 * One unit of queued work with no argument and no result.
 */
package sync;

public interface Work {
    void run();
}
