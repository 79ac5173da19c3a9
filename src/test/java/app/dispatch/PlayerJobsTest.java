/*
 * Robolectric tests that run dispatch tasks by case id and check their effects: playback updates
 * on a player core, player and analytics event delivery, metrics reports to a mocked playback
 * session, and audio routing changes. Every consumer appends to one shared events list, so the
 * assertions compare both its contents and its order.
 */
package app.dispatch;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.Shadows.shadowOf;

import android.media.*;
import android.media.metrics.*;
import android.os.*;

import analytics.*;
import audio.*;
import compat.CapabilitiesReceiver;
import holder.SinkRef;
import media.Period;
import media.Timeline;
import routing.RoutingChangeHandler;
import source.MediaPeriodId;
import video.VideoEventDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class PlayerJobsTest {
    private final List<Object> events = new ArrayList<>();
    /**
     * Two holders, matching the two children of the playlist timelines; an applied update is
     * expected to give each holder its child timeline.
     */
    private final MediaSourceHolder[] holders = {new MediaSourceHolder(), new MediaSourceHolder()};

    private static PlaylistTimeline twoWindows() {
        // Period b sits 500000 us into its window, and the tests expect that offset to be added to
        // a discontinuity start.
        return new PlaylistTimeline(new Timeline(new Period("a", 0L)), new Timeline(new Period("b", 500_000L)));
    }

    private PlayerCore player(Timeline timeline, Object periodUid) {
        // The snapshot starts at 1000 us on a period that is not an ad; the event target appends
        // to the shared list.
        return new PlayerCore(new PlaybackInfo(timeline, new MediaPeriodId(periodUid, -1), 1_000L, 0L), Arrays.asList(holders), events::add, null);
    }

    private static DispatchTask update(PlayerCore player, PlaybackInfo info, int acks, boolean discontinuity) {
        // The discontinuity reason is always 2 in these updates.
        return new DispatchTask(0, player, new PlaybackInfoUpdate(info, acks, discontinuity, 2));
    }

    @Test
    public void case0AppliesUpdateOnceAcksReachZeroAndSkipsSamePosition() {
        PlayerCore player = player(twoWindows(), "a");
        PlaylistTimeline timeline = twoWindows();
        PlaybackInfo info = new PlaybackInfo(timeline, new MediaPeriodId("b", -1), 0L, 2_000_000L);
        // With two acks pending, an update acknowledging one must not apply, and the next one
        // brings the count to zero.
        player.pendingOperationAcks = 2;

        update(player, info, 1, true).run();
        assertTrue(events.isEmpty());
        assertNull(holders[0].timeline);
        // This update has no discontinuity flag of its own; the event comes from the earlier
        // flagged update, held until the count reached zero.
        update(player, info, 1, false).run();
        assertSame(info, player.playbackInfo);
        assertSame(timeline.timelines[1], holders[1].timeline);
        PlayerEvent event = (PlayerEvent) events.get(0);
        // Reason 2, old window 0 for period a, and position 2000000 plus b's 500000 offset gives
        // 2500000.
        assertEquals(List.of(2, 0, 2_500_000L), List.of(event.reason, event.windowIndex, event.positionUs));

        // Same period and position again, so no event is added even though the flag is set.
        update(player, new PlaybackInfo(timeline, new MediaPeriodId("b", -1), 0L, 0L), 0, true).run();
        assertEquals(1, events.size());
    }

    @Test
    public void case0EmptiedTimelineResetsMaskingAndPassesStartThrough() {
        PlayerCore player = player(twoWindows(), "b");
        player.maskingWindowIndex = 1;
        player.maskingWindowPositionMs = 40L;

        // An emptied playlist resets masking to -1 and 0; the event uses window 1 and passes the
        // start of 7000 through unchanged.
        update(player, new PlaybackInfo(new PlaylistTimeline(), new MediaPeriodId("c", -1), 0L, 7_000L), 0, true).run();
        assertEquals(List.of(-1, 0L), List.of(player.maskingWindowIndex, player.maskingWindowPositionMs));
        PlayerEvent event = (PlayerEvent) events.get(0);
        assertEquals(List.of(1, 7_000L), List.of(event.windowIndex, event.positionUs));
    }

    @Test
    public void case0ChildCountMismatchFailsBeforeAnyHolderChanges() {
        PlaybackInfo info = new PlaybackInfo(new PlaylistTimeline(new Timeline(new Period("a", 0L))), new MediaPeriodId("a", -1), 0L, 0L);
        // A playlist with one child against two holders must throw before any holder is written.
        assertThrows(IllegalStateException.class, () -> update(player(new Timeline(), "a"), info, 0, false).run());
        assertNull(holders[0].timeline);
    }

    @Test
    public void cases6And7DeliverPlayerAndAnalyticsEvents() {
        AnalyticsCollector collector = new AnalyticsCollector((time, flag, callbackId) -> events.addAll(List.of(time.mediaPeriodId, flag, callbackId)));
        collector.periodQueueTracker.readingPeriod = new MediaPeriodId("a", -1);
        VideoEventDispatcher dispatcher = new VideoEventDispatcher(new ComponentListener(new PlayerCore(null, null, events::add, collector)));
        PlayerEvent event = new PlayerEvent(1, 0, 5L);

        new DispatchTask(6, dispatcher, event).run();
        new DispatchTask(7, dispatcher, new SyncToken()).run();
        // The player event comes first, followed by the analytics triple: the reading period, flag
        // 1013 and callback id 3.
        assertEquals(List.of(event, collector.periodQueueTracker.readingPeriod, 1013, 3), events);
    }

    @Test
    public void cases1To5ReportToPlaybackSession() {
        PlaybackSession session = mock(PlaybackSession.class);
        MetricsCollector collector = new MetricsCollector(session);
        TrackChangeEvent trackChange = mock(TrackChangeEvent.class);
        NetworkEvent network = mock(NetworkEvent.class);
        PlaybackErrorEvent error = mock(PlaybackErrorEvent.class);
        PlaybackMetrics metrics = mock(PlaybackMetrics.class);
        PlaybackStateEvent state = mock(PlaybackStateEvent.class);

        Object[] operands = {trackChange, network, error, metrics, state};
        for (int i = 0; i < 5; i++) {
            // Case ids 1 to 5 map in order to track change, network, error, metrics and state
            // reports.
            new DispatchTask(i + 1, collector, operands[i]).run();
        }
        verify(session).reportTrackChangeEvent(trackChange);
        verify(session).reportNetworkEvent(network);
        verify(session).reportPlaybackErrorEvent(error);
        verify(session).reportPlaybackMetrics(metrics);
        verify(session).reportPlaybackStateEvent(state);
    }

    @Test
    public void cases9And8StoreNewDeviceThenItsCapabilities() {
        AudioProfile ac3 = AudioProfileBuilder.newBuilder().setFormat(AudioFormat.ENCODING_AC3).build();
        AudioDeviceInfo device = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_HDMI).setProfiles(List.of(ac3)).build();
        CapabilitiesReceiver[] receiver = new CapabilitiesReceiver[1];
        receiver[0] = new CapabilitiesReceiver(null, null, capabilities -> events.addAll(List.of(receiver[0].routedDevice, capabilities.encodings)));
        AudioRouting routing = mock(AudioRouting.class);
        when(routing.getRoutedDevice()).thenReturn(device);
        SinkRef owner = new SinkRef(new AudioSink(receiver[0]));
        RoutingChangeHandler handler = new RoutingChangeHandler(owner, new Handler(Looper.getMainLooper()), routing);

        // Case 9 posts its work to the main looper, so nothing arrives until the looper is idled.
        new DispatchTask(9, handler, routing).run();
        assertTrue(events.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(device, Set.of(AudioFormat.ENCODING_AC3)), events);

        // None of these three case 8 calls may notify: the same device again, a handler with no
        // routing or main handler, and a sink with no receiver.
        new DispatchTask(8, handler, device).run();
        new DispatchTask(8, new RoutingChangeHandler(owner, null, null), mock(AudioDeviceInfo.class)).run();
        new DispatchTask(8, new RoutingChangeHandler(new SinkRef(new AudioSink(null)), null, routing), device).run();
        when(routing.getRoutedDevice()).thenReturn(null);
        // A null routed device must post nothing, which leaves the main looper idle.
        new DispatchTask(9, handler, routing).run();
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        // Only the two values from the first routing change remain.
        assertEquals(2, events.size());
    }
}
