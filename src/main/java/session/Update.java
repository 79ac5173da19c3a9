/*
 * Empty value type that an updater applies.
 */
package session;

public final class Update {
}
