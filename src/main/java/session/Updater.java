/*
 * Applies one update.
 */
package session;

public interface Updater {
    void apply(Update update);
}
