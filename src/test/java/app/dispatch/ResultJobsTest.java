/*
 * Tests DispatchTask, which is built from an integer case selector, a target and an argument, and
 * does one job per case when run. Cases 10, 12 and 21 pass the argument to a single callback.
 * Cases 20 and 22 load playlist files, and cases 23 and 24 forward to an event sink only when one
 * is attached. Cases 25 to 28 answer a MethodResult once: with barcodes, a camera-start map or an
 * error code. Selectors such as 99 and -1 flush a WorkQueue and then run the work under its lock,
 * but only on the worker's thread.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.*;

import channel.EventSink;
import engine.MessageHandler;
import events.EventStream;
import hls.*;
import messages.Message;
import model.CameraStartParameters;
import plugin.MethodResult;
import results.PendingResult;
import scanner.*;
import session.*;
import sync.*;
import tasks.SerialTask;
import tracking.PlaylistBundle;
import wrappers.CallbackRef;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.nio.file.Files;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ResultJobsTest {
    /**
     * JUnit builds a new test instance per test, so each test gets a fresh mock and its
     * verifications count only that test's calls.
     */
    private final MethodResult result = mock(MethodResult.class);

    @Test
    public void cases10And12And21HandOnTheirOperand() {
        ArrayList list = new ArrayList();
        Update update = new Update();
        Message message = new Message();
        Updater updater = mock(Updater.class);
        MessageHandler handler = mock(MessageHandler.class);
        // Case 10 goes through PendingResult, and success receives the very same list instance.
        new DispatchTask(10, new PendingResult(result), list).run();
        new DispatchTask(12, updater, update).run();
        new DispatchTask(21, handler, message).run();
        verify(result).success(list);
        verify(updater).apply(update);
        verify(handler).handle(message);
    }

    @Test
    public void cases20And22RefreshAndLoadPlaylist() throws IOException {
        File file = File.createTempFile("main", ".m3u8");
        Files.writeString(file.toPath(), "#EXTM3U\n");
        Uri uri = Uri.fromFile(file);
        PlaylistBundle bundle = new PlaylistBundle(uri, new Handler(Looper.getMainLooper()));
        StreamSource source = new StreamSource();
        source.playlistTracker.playlistBundles.put(uri, bundle);
        // The bundle starts with a load pending, so the test can show that case 20 clears the
        // flag.
        bundle.loadPending = true;

        // Calling refresh(false) posts nothing, which the idle looper on the next line confirms.
        bundle.refresh(false);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        // Case 20 finds the bundle through the source's tracker map keyed by the URI, and queues
        // its load on the main looper; idling runs it and fills the playlist with the file's text.
        new DispatchTask(20, new StreamWrapper(new CallbackRef(source)), new MediaChunk(uri)).run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bundle.loadPending);
        assertEquals("#EXTM3U\n", bundle.playlist);

        file.delete();
        // Once the file is gone, case 22's read fails and surfaces as UncheckedIOException rather
        // than a checked one.
        assertThrows(UncheckedIOException.class, () -> new DispatchTask(22, bundle, uri).run());
    }

    @Test
    public void cases23And24ReachSinkOnlyWhenAttached() {
        EventSink sink = mock(EventSink.class);
        // Only the first stream has a sink, so each sink call is verified exactly once; the stream
        // without one must not throw.
        for (EventStream stream : new EventStream[] {new EventStream(sink), new EventStream(null)}) {
            new DispatchTask(23, stream, "code").run();
            new DispatchTask(24, stream, "details").run();
        }
        verify(sink).success("code");
        verify(sink).error("MOBILE_SCANNER_BARCODE_ERROR", "details", null);
    }

    @Test
    public void cases25And26AnswerPendingResultOnce() {
        BarcodeScanner scanner = new BarcodeScanner(result);
        new DispatchTask(25, scanner, List.of("123")).run();
        // Case 25 has already consumed the pending result, so the late error is dropped, as
        // verifyNoMoreInteractions shows.
        new DispatchTask(26, scanner, "late").run();
        verify(result).success(Map.of("name", "barcode", "data", List.of("123")));
        verifyNoMoreInteractions(result);

        MethodResult failed = mock(MethodResult.class);
        // Attaching a new pending result lets case 26 answer with an error and then clear the
        // field.
        scanner.pendingResult = failed;
        new DispatchTask(26, scanner, "no frame").run();
        verify(failed).error("MOBILE_SCANNER_BARCODE_ERROR", "no frame", null);
        assertNull(scanner.pendingResult);
    }

    @Test
    public void case27AnswersCameraStartMap() {
        // The arguments map in order onto the keys: 7L is textureId, 640.0 and 480.0 form the
        // nested size, and so on up to cameraDirection 1.
        new DispatchTask(27, result, new CameraStartParameters(7L, 640.0, 480.0, "portraitUp", true, 90, 0, 2, 1)).run();
        verify(result).success(Map.of("textureId", 7L, "size", Map.of("width", 640.0, "height", 480.0),
                "naturalDeviceOrientation", "portraitUp", "handlesCropAndRotation", true, "sensorOrientation", 90,
                "currentTorchState", 0, "numberOfCameras", 2, "cameraDirection", 1));
    }

    @Test
    public void case28MapsExceptionsToErrorCodes() {
        // IOException matches none of the three specific types, so it falls through to the generic
        // error code.
        for (Exception exception : new Exception[] {new AlreadyStartedException(), new CameraOpenException(), new NoCameraException(), new IOException()}) {
            new DispatchTask(28, exception, result).run();
        }
        verify(result).error("MOBILE_SCANNER_ALREADY_STARTED_ERROR", "The scanner was already started.", null);
        verify(result).error("MOBILE_SCANNER_CAMERA_ERROR", "An error occurred when opening the camera.", null);
        verify(result).error("MOBILE_SCANNER_NO_CAMERA_ERROR", "No cameras available.", null);
        verify(result).error("MOBILE_SCANNER_GENERIC_ERROR", "An unknown error occurred.", null);
    }

    @Test
    public void defaultCaseFlushesQueueThenRunsWorkOnWorkerThreadOnly() {
        List<String> ran = new ArrayList<>();
        WorkQueue queue = new WorkQueue();
        queue.add(() -> ran.add("queued"));

        // The worker is bound to the current thread, so the queued entry runs first and the work
        // then sees queue.lock held.
        new DispatchTask(99, new SerialTask(new Worker(Thread.currentThread()), queue), (Work) () -> ran.add("work:" + Thread.holdsLock(queue.lock))).run();
        assertEquals(List.of("queued", "work:true"), ran);
        queue.add(() -> ran.add("late"));
        // This worker's thread is never started and is not the test thread, so the run throws.
        SerialTask offThread = new SerialTask(new Worker(new Thread()), queue);
        assertThrows(IllegalStateException.class, () -> new DispatchTask(-1, offThread, (Work) () -> ran.add("work")).run());
        // The size stays 2: neither "late" nor "work" ran, so the thread check comes before the
        // queue is flushed.
        assertEquals(2, ran.size());
    }
}
