/*
 * Keeps the pending method result; the example passes it a scanned code.
 */
package scanner;

import plugin.MethodResult;

public final class BarcodeScanner {
    public MethodResult pendingResult;

    public BarcodeScanner(MethodResult pendingResult) {
        this.pendingResult = pendingResult;
    }
}
