/*
 * Tests DispatchTask cases for camera capture and GL surfaces under Robolectric. The cases cover
 * aborting a capture sequence, releasing a surface with its texture, marking an executor's thread
 * during a task, and single or dual surface processors. Those processors register output surfaces,
 * provide input surfaces for requests, draw on frames and release on callback. glHandler posts to
 * the main looper and the test thread serves as the GL thread. Posted work therefore runs only
 * when the looper is idled, which frameArrives does after it fires a frame.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.os.*;
import android.util.Size;
import android.view.Surface;

import camera.*;
import compat.CaptureCallbackWrapper;
import dual.*;
import surface.*;
import threading.MarkedExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class SurfaceJobsTest {
    /**
     * Work posted by the processors waits on the main looper until a test idles it.
     */
    private final Handler glHandler = new Handler(Looper.getMainLooper());
    /**
     * Renderers built with this thread pass the GL-thread check, because the test body itself runs
     * here.
     */
    private final Thread glThread = Thread.currentThread();

    private static void frameArrives(SurfaceTexture texture) {
        // postEventFromNative is the static hook through which the platform delivers
        // frame-available events, so calling it reflectively fires the texture's frame listener as
        // a real frame would.
        ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative", ReflectionHelpers.ClassParameter.from(WeakReference.class, new WeakReference<>(texture)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cases11And13AbortCaptureAndReleaseSurfaceBeforeTexture() {
        CameraCaptureSession.CaptureCallback callback = mock(CameraCaptureSession.CaptureCallback.class);
        CameraCaptureSession session = mock(CameraCaptureSession.class);
        // Case 11 reports an aborted sequence with id -1 to the wrapped callback.
        new DispatchTask(11, new CaptureCallbackWrapper(callback), session).run();
        verify(callback).onCaptureSequenceAborted(session, -1);

        Surface surface = mock(Surface.class);
        SurfaceTexture texture = mock(SurfaceTexture.class);
        new DispatchTask(13, surface, texture).run();
        // InOrder checks that the surface is released before the texture it draws from.
        InOrder order = inOrder(surface, texture);
        order.verify(surface).release();
        order.verify(texture).release();
    }

    @Test
    public void case14MarksThreadOnlyWhileTaskRuns() {
        MarkedExecutor executor = new MarkedExecutor();
        Boolean[] inside = new Boolean[1];

        new DispatchTask(14, executor, (Runnable) () -> inside[0] = executor.insideTask.get()).run();
        assertTrue(inside[0]);
        // An exception thrown by the task escapes unchanged.
        assertThrows(IllegalStateException.class, () -> new DispatchTask(14, executor, (Runnable) () -> {
            throw new IllegalStateException();
        }).run());
        // The thread mark is cleared to null even after the throw.
        assertNull(executor.insideTask.get());
    }

    @Test
    public void cases15And17RegisterOutputAndRemoveItOnClose() {
        SurfaceProcessor processor = new SurfaceProcessor(glHandler, new GlRenderer(true, glThread, 1));
        SurfaceOutput output = new SurfaceOutput(new Surface(new SurfaceTexture(2)));

        // Case 15 adds the output's surface to the renderer's list and to the processor's map
        // keyed by the output.
        new DispatchTask(15, processor, output).run();
        assertSame(output.surface, processor.renderer.outputSurfaces.get(0));
        assertSame(output.surface, processor.outputSurfaces.get(output));
        // Case 17 runs the output's close listener, which drops the output from the processor's
        // map.
        new DispatchTask(17, output, output.closeListener).run();
        assertTrue(processor.outputSurfaces.isEmpty());
    }

    @Test
    public void case16ProvidesSurfaceFollowsTransformationsAndReleases() {
        SurfaceProcessor processor = new SurfaceProcessor(glHandler, new GlRenderer(true, glThread, 4));
        SurfaceRequest request = new SurfaceRequest(new Size(640, 480), true);
        TransformationInfo before = new TransformationInfo(90);
        request.setTransformationInfo(before);

        new DispatchTask(16, processor, request).run();
        // Transformation info is not applied when the surface is provided; it is applied on the
        // first frame, which also draws once.
        assertNull(processor.transformationInfo);
        frameArrives(((SurfaceReleaseCallback) request.releaseCallback).texture);
        assertSame(before, processor.transformationInfo);
        assertEquals(1, processor.renderer.framesDrawn);
        TransformationInfo after = new TransformationInfo(180);
        request.setTransformationInfo(after);
        // Later transformation updates reach the processor through a posted task, so the looper
        // must idle before the new value shows.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(after, processor.transformationInfo);

        assertTrue(request.surface.isValid());
        // The release callback lowers inputSurfaceCount to 0, removes the transformation listener
        // and invalidates the surface.
        request.releaseCallback.accept(null);
        assertEquals(0, processor.inputSurfaceCount);
        assertNull(request.transformationListener);
        assertFalse(request.surface.isValid());
    }

    @Test
    public void case16FailsOnUninitialisedRendererOrOffGlThread() {
        SurfaceRequest request = new SurfaceRequest(new Size(16, 16), true);
        // The first renderer is uninitialised and the second is bound to a thread other than the
        // GL handler's, so each makes case 16 throw. inputSurfaceCount still reads 1, and the
        // request never gets a surface.
        for (GlRenderer renderer : new GlRenderer[] {new GlRenderer(false, glThread, 1), new GlRenderer(true, new Thread(), 1)}) {
            SurfaceProcessor processor = new SurfaceProcessor(glHandler, renderer);
            assertThrows(IllegalStateException.class, () -> new DispatchTask(16, processor, request).run());
            assertEquals(1, processor.inputSurfaceCount);
        }
        assertNull(request.surface);
    }

    @Test
    public void cases18And19ProvideDualSurfacesAndRegisterOutput() {
        DualSurfaceProcessor processor = new DualSurfaceProcessor(glHandler, new DualGlRenderer(true, glThread, 5, 6));
        SurfaceRequest primary = new SurfaceRequest(new Size(32, 32), true);
        SurfaceRequest secondary = new SurfaceRequest(new Size(32, 32), false);

        new DispatchTask(18, processor, primary).run();
        new DispatchTask(18, processor, secondary).run();
        assertEquals(2, processor.inputSurfaceCount);
        // A frame on the primary texture alone draws nothing; the frame on the secondary texture
        // then produces the single draw.
        frameArrives(processor.primaryTexture);
        assertEquals(0, processor.renderer.framesDrawn);
        frameArrives(processor.secondaryTexture);
        assertEquals(1, processor.renderer.framesDrawn);
        // Releasing only the secondary request drops the count from 2 to 1 and invalidates that
        // request's surface alone.
        secondary.releaseCallback.accept(null);
        assertEquals(1, processor.inputSurfaceCount);
        assertFalse(secondary.surface.isValid());

        SurfaceOutput output = new SurfaceOutput(primary.surface);
        // Case 19 registers outputs on the dual processor the way case 15 does on the single one,
        // and case 17 removes them the same way.
        new DispatchTask(19, processor, output).run();
        assertSame(output.surface, processor.renderer.outputSurfaces.get(0));
        assertSame(output.surface, processor.outputSurfaces.get(output));
        new DispatchTask(17, output, output.closeListener).run();
        assertTrue(processor.outputSurfaces.isEmpty());
    }
}
