/*
 * Holds one target object reference set at construction.
 */
package wrappers;

public final class CallbackRef {
    public final Object target;

    public CallbackRef(Object target) {
        this.target = target;
    }
}
