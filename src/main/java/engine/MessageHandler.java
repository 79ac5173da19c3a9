/*
 * Callback that handles a single message.
 */
package engine;

import messages.Message;

public interface MessageHandler {
    void handle(Message message);
}
