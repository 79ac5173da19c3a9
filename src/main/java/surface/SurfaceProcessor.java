/*
 * Draws frames from one input texture to tracked output surfaces on a GL thread driven by a
 * handler, and keeps the latest transformation info pushed in by an updater. Release callbacks
 * lower the input count, and close listeners remove outputs from the map.
 */
package surface;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import camera.TransformationInfo;
import executor.GlExecutor;

import java.util.LinkedHashMap;
import java.util.Map;

public final class SurfaceProcessor implements SurfaceTexture.OnFrameAvailableListener {
    public final Handler glHandler;
    public final GlExecutor glExecutor;
    public final GlRenderer renderer;
    public final Map<SurfaceOutput, Surface> outputSurfaces = new LinkedHashMap<>();
    public int inputSurfaceCount;
    public TransformationInfo transformationInfo;

    public SurfaceProcessor(Handler glHandler, GlRenderer renderer) {
        this.glHandler = glHandler;
        this.glExecutor = new GlExecutor(glHandler);
        this.renderer = renderer;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        surfaceTexture.updateTexImage();
        // updateTexImage latches the newest frame into the texture before the renderer draws it.
        renderer.drawFrame();
    }
}
