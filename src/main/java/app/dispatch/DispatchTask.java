/*
 * Runs one of many small deferred actions, chosen by an integer case id fixed at construction,
 * with two untyped arguments that are cast to whatever that case expects. The actions include
 * applying a player's playback-info update, forwarding media metrics events to a playback session,
 * reacting to audio routing changes, wiring camera surfaces into GL renderers, answering plugin
 * method calls, pushing scanner events and running queued work under a lock. The task keeps no
 * state beyond its three final fields, so one instance can be handed to any handler or executor.
 * Case 9 posts a new case 8 task through the routing handler's main handler, so the routed device
 * is read in one place and capabilities are updated in another. Arguments of the wrong type for a
 * case fail with ClassCastException only when run is called.
 */
package app.dispatch;

import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.media.AudioDeviceInfo;
import android.media.AudioRouting;
import android.media.metrics.NetworkEvent;
import android.media.metrics.PlaybackErrorEvent;
import android.media.metrics.PlaybackMetrics;
import android.media.metrics.PlaybackStateEvent;
import android.media.metrics.TrackChangeEvent;
import android.net.Uri;
import android.util.Size;
import android.view.Surface;

import analytics.AnalyticsCollector;
import analytics.EventInvoker;
import analytics.MetricsCollector;
import audio.AudioCapabilities;
import camera.SurfaceOutputEvent;
import camera.SurfaceRequest;
import camera.TransformationDispatch;
import camera.TransformationInfo;
import camera.TransformationUpdater;
import channel.EventSink;
import collections.Maps;
import common.Callbacks;
import compat.CapabilitiesReceiver;
import compat.CaptureCallbackWrapper;
import dual.DualGlRenderer;
import dual.DualSurfaceProcessor;
import dual.DualSurfaceReleaseCallback;
import engine.MessageHandler;
import events.EventStream;
import executor.GlExecutor;
import function.ValueConsumer;
import gl.GlUtils;
import hls.MediaChunk;
import hls.StreamSource;
import hls.StreamWrapper;
import media.Period;
import media.Timeline;
import messages.Message;
import model.CameraStartParameters;
import plugin.MethodResult;
import processing.OutputCloseListener;
import results.PendingResult;
import routing.RoutingChangeHandler;
import scanner.AlreadyStartedException;
import scanner.BarcodeScanner;
import scanner.CameraOpenException;
import scanner.NoCameraException;
import session.Update;
import session.Updater;
import source.MediaPeriodId;
import surface.GlRenderer;
import surface.SurfaceOutput;
import surface.SurfaceProcessor;
import surface.SurfaceReleaseCallback;
import sync.Work;
import sync.WorkQueue;
import tasks.SerialTask;
import threading.MarkedExecutor;
import tracking.PlaylistBundle;
import tuples.Pair;
import util.Checks;
import video.VideoEventDispatcher;
import wrappers.CallbackRef;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Every field is final and set once, so what a task does is fixed when it is created.
 */
public final class DispatchTask implements Runnable {
    /**
     * Ids 0 to 28 pick a named branch in run; any other value falls through to the default branch,
     * which expects a SerialTask and a Work.
     */
    public final int caseId;
    /**
     * Meaning depends on the case; usually the receiver, except in case 28, where it holds the
     * exception and the second argument holds the result.
     */
    public final Object first;
    public final Object second;

    public DispatchTask(int caseId, Object first, Object second) {
        this.caseId = caseId;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (this.caseId) {
            case 0: {
                PlayerCore player = (PlayerCore) first;
                PlaybackInfoUpdate update = (PlaybackInfoUpdate) second;
                // The compound assignment stores the reduced count back into the player and keeps
                // it; for example, 3 outstanding minus 2 acknowledged leaves 1, so the update is
                // only partly recorded and not yet published.
                int pendingAcks = player.pendingOperationAcks -= update.operationAcks;
                // The discontinuity flag and reason are latched even when acknowledgements remain,
                // so a discontinuity from an earlier partial update still counts when a later
                // update brings the count to zero.
                if (update.positionDiscontinuity) {
                    player.pendingDiscontinuityReason = update.discontinuityReason;
                    player.pendingDiscontinuity = true;
                }
                // Playback info is published only once every outstanding operation has been
                // acknowledged.
                if (pendingAcks == 0) {
                    Timeline newTimeline = update.playbackInfo.timeline;
                    // Going from a non-empty timeline to an empty one resets the masking window
                    // index to -1 and its position to 0.
                    if (!player.playbackInfo.timeline.isEmpty() && newTimeline.isEmpty()) {
                        player.maskingWindowIndex = -1;
                        player.maskingWindowPositionMs = 0L;
                    }
                    // Hands each child timeline to the holder at the same index; checkState
                    // requires the two counts to match, and the cast requires a non-empty timeline
                    // to be a PlaylistTimeline.
                    if (!newTimeline.isEmpty()) {
                        List list = Arrays.asList(((PlaylistTimeline) newTimeline).timelines);
                        Checks.checkState(list.size() == player.mediaSourceHolders.size());
                        for (int i = 0; i < list.size(); i++) {
                            player.mediaSourceHolders.get(i).timeline = (Timeline) list.get(i);
                        }
                    }
                    int windowIndex = -1;
                    boolean positionDiscontinuity = true;
                    // Unset position value
                    long discontinuityPositionUs = -9223372036854775807L;
                    if (player.pendingDiscontinuity) {
                        boolean bothEmpty = update.playbackInfo.timeline.isEmpty() && player.playbackInfo.timeline.isEmpty();
                        boolean samePeriod = update.playbackInfo.periodId.equals(player.playbackInfo.periodId);
                        boolean samePosition = update.playbackInfo.discontinuityStartPositionUs == player.playbackInfo.positionUs;
                        // Because && binds tighter than ||, this reads as both empty, or same
                        // period at the same position; either case means playback did not actually
                        // jump.
                        if (bothEmpty || samePeriod && samePosition) {
                            positionDiscontinuity = false;
                        }
                        if (positionDiscontinuity) {
                            windowIndex = player.getCurrentWindowIndex();
                            // For content on a non-empty timeline, the period-relative start is
                            // turned into a window position; for example, a start of 5,000,000 us
                            // in a period that begins 2,000,000 us into the window gives 7,000,000
                            // us. For ads or an empty timeline, the raw start is used.
                            if (!newTimeline.isEmpty() && !update.playbackInfo.periodId.isAd()) {
                                PlaybackInfo newInfo = update.playbackInfo;
                                MediaPeriodId periodId = newInfo.periodId;
                                long startPositionUs = newInfo.discontinuityStartPositionUs;
                                Object periodUid = periodId.periodUid;
                                Period period = player.period;
                                // The shared period object is read just after this lookup, so
                                // positionInWindowUs reflects the period found for this uid.
                                newTimeline.getPeriodByUid(periodUid, period);
                                discontinuityPositionUs = startPositionUs + period.positionInWindowUs;
                            } else {
                                discontinuityPositionUs = update.playbackInfo.discontinuityStartPositionUs;
                            }
                        }
                    } else {
                        // Without a pending discontinuity, no window index or position is
                        // reported.
                        windowIndex = -1;
                        discontinuityPositionUs = -9223372036854775807L;
                        positionDiscontinuity = false;
                    }
                    // Clearing the latch here means the next fully acknowledged update starts with
                    // no discontinuity unless one is latched again; the stored reason is passed
                    // along but counts only when the flag is set.
                    player.pendingDiscontinuity = false;
                    player.updatePlaybackInfo(update.playbackInfo, 1, positionDiscontinuity, player.pendingDiscontinuityReason, discontinuityPositionUs, windowIndex);
                }
                return;
            }
            case 1: {
                // Cases 1 to 5 differ only in event type; each passes one android.media.metrics
                // object to the matching report method on the collector's playback session.
                MetricsCollector collector = (MetricsCollector) first;
                TrackChangeEvent trackChangeEvent = (TrackChangeEvent) second;
                collector.playbackSession.reportTrackChangeEvent(trackChangeEvent);
                return;
            }
            case 2: {
                MetricsCollector collector = (MetricsCollector) first;
                NetworkEvent networkEvent = (NetworkEvent) second;
                collector.playbackSession.reportNetworkEvent(networkEvent);
                return;
            }
            case 3: {
                MetricsCollector collector = (MetricsCollector) first;
                PlaybackErrorEvent playbackErrorEvent = (PlaybackErrorEvent) second;
                collector.playbackSession.reportPlaybackErrorEvent(playbackErrorEvent);
                return;
            }
            case 4: {
                MetricsCollector collector = (MetricsCollector) first;
                PlaybackMetrics playbackMetrics = (PlaybackMetrics) second;
                collector.playbackSession.reportPlaybackMetrics(playbackMetrics);
                return;
            }
            case 5: {
                MetricsCollector collector = (MetricsCollector) first;
                PlaybackStateEvent playbackStateEvent = (PlaybackStateEvent) second;
                collector.playbackSession.reportPlaybackStateEvent(playbackStateEvent);
                return;
            }
            case 6: {
                VideoEventDispatcher dispatcher = (VideoEventDispatcher) first;
                PlayerEvent event = (PlayerEvent) second;
                ComponentListener listener = dispatcher.listener;
                // Hands the event to the player's event target through the shared callback helper.
                Callbacks.deliver(listener.player.eventTarget, event);
                return;
            }
            case 7: {
                VideoEventDispatcher dispatcher = (VideoEventDispatcher) first;
                // Only acquires and releases the token's monitor
                synchronized ((SyncToken) second) {
                }
                ComponentListener listener = dispatcher.listener;
                AnalyticsCollector collector = listener.player.analyticsCollector;
                // The event time comes from the period that the tracker is currently reading, and
                // the event is sent with id 1013 and a new EventInvoker(3).
                collector.sendEvent(collector.generateEventTime(collector.periodQueueTracker.readingPeriod), 1013, new EventInvoker(3));
                return;
            }
            case 8: {
                RoutingChangeHandler routingHandler = (RoutingChangeHandler) first;
                AudioDeviceInfo audioDeviceInfo = (AudioDeviceInfo) second;
                // Nothing happens unless the handler currently has a routed output.
                if (routingHandler.routedOutput != null) {
                    CapabilitiesReceiver receiver = routingHandler.owner.sink.capabilitiesReceiver;
                    // A device equal to the one already recorded is skipped, so capabilities are
                    // rebuilt only on a real change; the device is stored before the listener is
                    // told.
                    if (receiver != null && !audioDeviceInfo.equals(receiver.routedDevice)) {
                        receiver.routedDevice = audioDeviceInfo;
                        receiver.onCapabilitiesChanged(AudioCapabilities.fromDevice(receiver.context, receiver.audioAttributes, audioDeviceInfo));
                    }
                }
                return;
            }
            case 9: {
                RoutingChangeHandler routingHandler = (RoutingChangeHandler) first;
                AudioRouting audioRouting = (AudioRouting) second;
                // The routed device is read where this task runs; null means nothing is routed and
                // no follow-up is posted.
                AudioDeviceInfo routedDevice = audioRouting.getRoutedDevice();
                if (routedDevice != null) {
                    // Capability work is deferred to case 8 through the main handler, carrying the
                    // device that was just read.
                    routingHandler.mainHandler.post(new DispatchTask(8, routingHandler, routedDevice));
                }
                return;
            }
            case 10: {
                PendingResult pending = (PendingResult) first;
                ArrayList list = (ArrayList) second;
                // The list goes to the pending result as a success value unchanged.
                pending.result.success(list);
                return;
            }
            case 11: {
                CaptureCallbackWrapper wrapper = (CaptureCallbackWrapper) first;
                CameraCaptureSession captureSession = (CameraCaptureSession) second;
                // Reports the sequence as aborted to the wrapped callback, with -1 as the sequence
                // id.
                wrapper.callback.onCaptureSequenceAborted(captureSession, -1);
                return;
            }
            case 12:
                ((Updater) first).apply((Update) second);
                return;
            case 13: {
                Surface surface = (Surface) first;
                SurfaceTexture surfaceTexture = (SurfaceTexture) second;
                // The Surface is released before the SurfaceTexture it draws into.
                surface.release();
                surfaceTexture.release();
                return;
            }
            case 14: {
                MarkedExecutor executor = (MarkedExecutor) first;
                Runnable runnable = (Runnable) second;
                ThreadLocal threadLocal = executor.insideTask;
                // Marks the current thread as running a task for this executor while the runnable
                // runs.
                threadLocal.set(Boolean.TRUE);
                try {
                    runnable.run();
                } finally {
                    // Removing the value in finally clears the mark even when the runnable throws,
                    // so a pooled thread does not look like it is inside a task afterwards.
                    threadLocal.remove();
                }
                return;
            }
            case 15: {
                SurfaceProcessor processor = (SurfaceProcessor) first;
                SurfaceOutput output = (SurfaceOutput) second;
                // The close listener is built with variant 1 and this processor and output, so
                // closing the output reaches back to this processor.
                Surface surface = output.getSurface(processor.glExecutor, new OutputCloseListener(1, processor, output));
                processor.renderer.registerOutputSurface(surface);
                // Recording output to surface lets the processor find the surface again when that
                // output is closed.
                processor.outputSurfaces.put(output, surface);
                return;
            }
            case 16: {
                SurfaceProcessor processor = (SurfaceProcessor) first;
                SurfaceRequest request = (SurfaceRequest) second;
                // The input count goes up before the surface exists; the release callback built
                // below is given the same processor.
                processor.inputSurfaceCount++;
                GlRenderer renderer = processor.renderer;
                // Creating the input texture needs an initialized renderer and the GL thread;
                // these checks run before any GL object is made.
                GlUtils.checkInitialized(renderer.initialized, true);
                GlUtils.checkGlThread(renderer.glThread);
                int textureId = renderer.textureId;
                SurfaceTexture surfaceTexture = new SurfaceTexture(textureId);
                // The producer buffer is sized to the requested resolution, so frames arrive at
                // the size the request asked for.
                surfaceTexture.setDefaultBufferSize(request.resolution.getWidth(), request.resolution.getHeight());
                Surface surface = new Surface(surfaceTexture);
                GlExecutor glExecutor = processor.glExecutor;
                TransformationUpdater updater = new TransformationUpdater(10, processor, request);
                TransformationInfo transformationInfo;
                // Installing the listener and reading any existing transformation in one locked
                // section means an update set before registration is not missed; it is dispatched
                // once below.
                synchronized (request.lock) {
                    request.transformationListener = updater;
                    request.transformationExecutor = glExecutor;
                    transformationInfo = request.transformationInfo;
                }
                if (transformationInfo != null) {
                    // The current transformation is delivered on the GL executor, the same
                    // executor given to the request for later updates.
                    glExecutor.execute(new TransformationDispatch(updater, transformationInfo, 0));
                }
                // The release callback holds the texture and surface, so they can be freed when
                // the request's consumer is done with them.
                request.provideSurface(surface, processor.glExecutor, new SurfaceReleaseCallback(processor, request, surfaceTexture, surface));
                // New frames are reported to the processor on its GL handler thread.
                surfaceTexture.setOnFrameAvailableListener(processor, processor.glHandler);
                return;
            }
            case 17: {
                SurfaceOutput output = (SurfaceOutput) first;
                AtomicReference atomicReference = (AtomicReference) second;
                ((ValueConsumer) atomicReference.get()).accept(new SurfaceOutputEvent(output));
                return;
            }
            case 18: {
                DualSurfaceProcessor processor = (DualSurfaceProcessor) first;
                SurfaceRequest request = (SurfaceRequest) second;
                processor.inputSurfaceCount++;
                DualGlRenderer renderer = processor.renderer;
                // Primary and secondary inputs each get their own renderer texture; the flag picks
                // which one backs the new SurfaceTexture.
                boolean isPrimary = request.isPrimary;
                Size resolution = request.resolution;
                GlUtils.checkInitialized(renderer.initialized, true);
                GlUtils.checkGlThread(renderer.glThread);
                int textureId;
                if (isPrimary) {
                    textureId = renderer.primaryTextureId;
                } else {
                    textureId = renderer.secondaryTextureId;
                }
                SurfaceTexture surfaceTexture = new SurfaceTexture(textureId);
                surfaceTexture.setDefaultBufferSize(resolution.getWidth(), resolution.getHeight());
                Surface surface = new Surface(surfaceTexture);
                request.provideSurface(surface, processor.glExecutor, new DualSurfaceReleaseCallback(processor, surfaceTexture, surface));
                // Only the secondary texture gets a frame listener, so the secondary stream's
                // frames are what notify the processor; the primary texture is just kept.
                if (isPrimary) {
                    processor.primaryTexture = surfaceTexture;
                } else {
                    processor.secondaryTexture = surfaceTexture;
                    surfaceTexture.setOnFrameAvailableListener(processor, processor.glHandler);
                }
                return;
            }
            case 19: {
                DualSurfaceProcessor processor = (DualSurfaceProcessor) first;
                SurfaceOutput output = (SurfaceOutput) second;
                // Same as case 15, but the close listener uses variant 2 for the dual processor.
                Surface surface = output.getSurface(processor.glExecutor, new OutputCloseListener(2, processor, output));
                processor.renderer.registerOutputSurface(surface);
                processor.outputSurfaces.put(output, surface);
                return;
            }
            case 20: {
                StreamWrapper wrapper = (StreamWrapper) first;
                MediaChunk chunk = (MediaChunk) second;
                CallbackRef callbackRef = wrapper.callback;
                Uri playlistUrl = chunk.playlistUrl;
                ((StreamSource) callbackRef.target).playlistTracker.playlistBundles.get(playlistUrl).refresh(true);
                return;
            }
            case 21:
                ((MessageHandler) first).handle((Message) second);
                return;
            case 22: {
                PlaylistBundle bundle = (PlaylistBundle) first;
                Uri uri = (Uri) second;
                // The pending flag is cleared before loading, so the bundle no longer counts as
                // waiting when load starts.
                bundle.loadPending = false;
                bundle.load(uri);
                return;
            }
            case 23: {
                EventStream stream = (EventStream) first;
                EventSink sink = stream.sink;
                // A null sink means no listener is attached, and the value is dropped.
                if (sink != null) {
                    sink.success(second);
                }
                return;
            }
            case 24: {
                EventStream stream = (EventStream) first;
                String errorDetails = (String) second;
                EventSink sink = stream.sink;
                if (sink != null) {
                    // Errors reach the stream with a fixed code and the caller's details, and no
                    // extra payload.
                    sink.error("MOBILE_SCANNER_BARCODE_ERROR", errorDetails, null);
                }
                return;
            }
            case 25: {
                BarcodeScanner barcodeScanner = (BarcodeScanner) first;
                List barcodes = (List) second;
                MethodResult result = barcodeScanner.pendingResult;
                // The result map has two entries, name set to barcode and data set to the list;
                // with no waiting caller, nothing is sent.
                if (result != null) {
                    result.success(Maps.mapOf(new Pair("name", "barcode"), new Pair("data", barcodes)));
                }
                // The pending result is cleared in both cases, so each caller gets at most one
                // answer.
                barcodeScanner.pendingResult = null;
                return;
            }
            case 26: {
                BarcodeScanner barcodeScanner = (BarcodeScanner) first;
                String errorDetails = (String) second;
                MethodResult result = barcodeScanner.pendingResult;
                if (result != null) {
                    result.error("MOBILE_SCANNER_BARCODE_ERROR", errorDetails, null);
                }
                // As in case 25, the result is cleared whether or not an error was sent.
                barcodeScanner.pendingResult = null;
                return;
            }
            case 27: {
                MethodResult result = (MethodResult) first;
                // Eight top-level entries are filled by index; size is a nested two-entry map of
                // width and height rather than two flat keys.
                Pair[] mapValues = new Pair[8];
                Pair[] sizeValues = new Pair[2];
                CameraStartParameters parameters = (CameraStartParameters) second;
                Long textureId = parameters.textureId;
                Pair textureEntry = new Pair("textureId", textureId);
                Double width = parameters.width;
                sizeValues[0] = new Pair("width", width);
                Double height = parameters.height;
                sizeValues[1] = new Pair("height", height);
                mapValues[0] = textureEntry;
                Map sizeMap = Maps.mapOf(sizeValues);
                mapValues[1] = new Pair("size", sizeMap);
                String naturalOrientation = parameters.naturalDeviceOrientation;
                mapValues[2] = new Pair("naturalDeviceOrientation", naturalOrientation);
                Boolean handlesCropAndRotation = parameters.handlesCropAndRotation;
                mapValues[3] = new Pair("handlesCropAndRotation", handlesCropAndRotation);
                Integer sensorOrientation = parameters.sensorOrientation;
                mapValues[4] = new Pair("sensorOrientation", sensorOrientation);
                Integer torchState = parameters.currentTorchState;
                mapValues[5] = new Pair("currentTorchState", torchState);
                Integer numberOfCameras = parameters.numberOfCameras;
                mapValues[6] = new Pair("numberOfCameras", numberOfCameras);
                Integer cameraDirection = parameters.cameraDirection;
                mapValues[7] = new Pair("cameraDirection", cameraDirection);
                // All eight entries are sent together as one success map.
                result.success(Maps.mapOf(mapValues));
                return;
            }
            case 28: {
                Exception exception = (Exception) first;
                MethodResult result = (MethodResult) second;
                // The exception is tested against the known types in order, and the first match
                // sets the error code and message; any other exception gets the generic code.
                if (exception instanceof AlreadyStartedException) {
                    result.error("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "The scanner was already started.", null);
                } else {
                    if (exception instanceof CameraOpenException) {
                        result.error("MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera.", null);
                    } else {
                        if (exception instanceof NoCameraException) {
                            result.error("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null);
                        } else {
                            result.error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null);
                        }
                    }
                }
                return;
            }
            default: {
                SerialTask task = (SerialTask) first;
                Work work = (Work) second;
                // The thread check runs before the lock is taken, so work is never run from the
                // wrong thread.
                task.worker.checkThread();
                WorkQueue workQueue = task.queue;
                // Under the queue lock, flush runs and then the work runs, and both finish before
                // the lock is released.
                synchronized (workQueue.lock) {
                    workQueue.flush();
                    work.run();
                }
                return;
            }
        }
    }
}
