/*
 * Single-method callback that takes one value; used here for events, results and listeners.
 */
package function;

public interface ValueConsumer<T> {
    void accept(T value);
}
