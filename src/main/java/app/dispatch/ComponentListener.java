/*
 * Gives video event handling a reference to the player core.
 */
package app.dispatch;

public final class ComponentListener {
    public final PlayerCore player;

    public ComponentListener(PlayerCore player) {
        this.player = player;
    }
}
