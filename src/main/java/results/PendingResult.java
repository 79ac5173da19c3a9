/*
 * Holds one method result reply channel.
 */
package results;

import plugin.MethodResult;

public final class PendingResult {
    public final MethodResult result;

    public PendingResult(MethodResult result) {
        this.result = result;
    }
}
