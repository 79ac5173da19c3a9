/*
 * Removes a closed output from the processor that owns it. Case 1 means a single-input processor,
 * and any other case means a dual one.
 */
package processing;

import dual.DualSurfaceProcessor;
import function.ValueConsumer;
import surface.SurfaceOutput;
import surface.SurfaceProcessor;

public final class OutputCloseListener implements ValueConsumer {
    public final int caseId;
    public final Object processor;
    public final SurfaceOutput output;

    public OutputCloseListener(int caseId, Object processor, SurfaceOutput output) {
        this.caseId = caseId;
        this.processor = processor;
        this.output = output;
    }

    @Override
    public void accept(Object event) {
        // Any case id other than 1 takes the dual cast, so a mismatched id throws
        // ClassCastException.
        if (caseId == 1) {
            ((SurfaceProcessor) processor).outputSurfaces.remove(output);
        } else {
            ((DualSurfaceProcessor) processor).outputSurfaces.remove(output);
        }
    }
}
