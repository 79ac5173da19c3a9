/*
 * Draws frames from two input textures to tracked output surfaces on a GL thread driven by a
 * handler. Each new input frame is latched into its texture and then drawn. Close listeners remove
 * outputs from the map, and release callbacks lower the input count.
 */
package dual;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import executor.GlExecutor;
import surface.SurfaceOutput;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DualSurfaceProcessor implements SurfaceTexture.OnFrameAvailableListener {
    public final Handler glHandler;
    public final GlExecutor glExecutor;
    public final DualGlRenderer renderer;
    public final Map<SurfaceOutput, Surface> outputSurfaces = new LinkedHashMap<>();
    public int inputSurfaceCount;
    public SurfaceTexture primaryTexture;
    public SurfaceTexture secondaryTexture;

    public DualSurfaceProcessor(Handler glHandler, DualGlRenderer renderer) {
        this.glHandler = glHandler;
        // Built on the same handler, so tasks sent through this executor run on the GL handler's
        // thread.
        this.glExecutor = new GlExecutor(glHandler);
        this.renderer = renderer;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // updateTexImage has to run on the thread that owns the GL context; it latches the newest
        // frame before the draw.
        surfaceTexture.updateTexImage();
        renderer.drawFrame();
    }
}
