/*
 * Links a sink owner, the main-thread handler and the audio routing it watches; the tests expect
 * routing changes to be applied through this handler.
 */
package routing;

import android.media.AudioRouting;
import android.os.Handler;

import holder.SinkRef;

public final class RoutingChangeHandler {
    public final SinkRef owner;
    public final Handler mainHandler;
    public final AudioRouting routedOutput;

    public RoutingChangeHandler(SinkRef owner, Handler mainHandler, AudioRouting routedOutput) {
        this.owner = owner;
        this.mainHandler = mainHandler;
        this.routedOutput = routedOutput;
    }
}
