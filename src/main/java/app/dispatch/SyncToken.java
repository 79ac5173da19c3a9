/*
 * Empty marker type; the tests pass one in to trigger an analytics event.
 */
package app.dispatch;

public final class SyncToken {
}
