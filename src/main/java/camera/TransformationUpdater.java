/*
 * Consumer that copies each transformation info it receives into the surface processor.
 */
package camera;

import function.ValueConsumer;
import surface.SurfaceProcessor;

public final class TransformationUpdater implements ValueConsumer<TransformationInfo> {
    public final int caseId;
    public final SurfaceProcessor processor;
    public final SurfaceRequest request;

    public TransformationUpdater(int caseId, SurfaceProcessor processor, SurfaceRequest request) {
        this.caseId = caseId;
        this.processor = processor;
        this.request = request;
    }

    @Override
    public void accept(TransformationInfo info) {
        // Each call replaces the previous value; nothing is queued or merged, so only the latest
        // info survives.
        processor.transformationInfo = info;
    }
}
