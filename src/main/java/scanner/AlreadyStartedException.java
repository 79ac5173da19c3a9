/*
 * Checked exception with no message and no extra fields.
 */
package scanner;

public final class AlreadyStartedException extends Exception {
}
