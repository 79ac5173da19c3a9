/*
 * Empty type with no fields, passed where audio attributes are required.
 */
package media;

public final class AudioAttributes {
}
