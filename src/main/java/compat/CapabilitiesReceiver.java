/*
 * Tracks the routed audio device and its latest capabilities, and notifies a listener each time
 * the capabilities change.
 */
package compat;

import android.content.Context;
import android.media.AudioDeviceInfo;

import audio.AudioCapabilities;
import function.ValueConsumer;
import media.AudioAttributes;

public final class CapabilitiesReceiver {
    public final Context context;
    public final AudioAttributes audioAttributes;
    public final ValueConsumer<AudioCapabilities> listener;
    /**
     * The tests expect a routing change to set this before the capabilities callback fires.
     */
    public AudioDeviceInfo routedDevice;
    public AudioCapabilities capabilities;

    public CapabilitiesReceiver(Context context, AudioAttributes audioAttributes, ValueConsumer<AudioCapabilities> listener) {
        this.context = context;
        this.audioAttributes = audioAttributes;
        this.listener = listener;
    }

    public void onCapabilitiesChanged(AudioCapabilities capabilities) {
        // Stored before the listener is notified, so the listener can read the new value back from
        // this receiver.
        this.capabilities = capabilities;
        listener.accept(capabilities);
    }
}
