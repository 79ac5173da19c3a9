/*
 * Lists the audio encodings a routed output device supports, collected from the device's audio
 * profiles.
 */
package audio;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioProfile;

import media.AudioAttributes;

import java.util.Set;
import java.util.TreeSet;

public final class AudioCapabilities {
    public final Set<Integer> encodings;

    public AudioCapabilities(Set<Integer> encodings) {
        this.encodings = encodings;
    }

    public static AudioCapabilities fromDevice(Context context, AudioAttributes audioAttributes, AudioDeviceInfo device) {
        // The TreeSet keeps one copy of a format reported by several profiles and keeps the
        // formats in ascending order.
        Set<Integer> encodings = new TreeSet<>();
        for (AudioProfile profile : device.getAudioProfiles()) {
            encodings.add(profile.getFormat());
        }
        return new AudioCapabilities(encodings);
    }
}
