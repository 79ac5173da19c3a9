/*
 * Empty message type passed to a message handler.
 */
package messages;

public final class Message {
}
