/*
 * Immutable transform description holding a rotation in degrees.
 */
package camera;

public final class TransformationInfo {
    public final int rotationDegrees;

    public TransformationInfo(int rotationDegrees) {
        this.rotationDegrees = rotationDegrees;
    }
}
