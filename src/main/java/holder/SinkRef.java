/*
 * Holds one audio sink so that routing handlers can reach it.
 */
package holder;

import audio.AudioSink;

public final class SinkRef {
    public final AudioSink sink;

    public SinkRef(AudioSink sink) {
        this.sink = sink;
    }
}
