/*
 * Receives stream events, either a success payload or an error with a code, a message and details.
 */
package channel;

public interface EventSink {
    void success(Object event);

    void error(String code, String message, Object details);
}
