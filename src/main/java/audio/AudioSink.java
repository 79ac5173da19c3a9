/*
 * Audio output holder that owns the receiver tracking the capabilities of the routed device.
 */
package audio;

import compat.CapabilitiesReceiver;

public final class AudioSink {
    public final CapabilitiesReceiver capabilitiesReceiver;

    public AudioSink(CapabilitiesReceiver capabilitiesReceiver) {
        this.capabilitiesReceiver = capabilitiesReceiver;
    }
}
