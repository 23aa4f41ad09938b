// Stand-in for Epic Fight's ValueModifier: how a value (such as an attack's damage) is changed.
package yesman.epicfight.api.utils.math;

public class ValueModifier {
    private float multiplier;

    private ValueModifier(float multiplier) {
        this.multiplier = multiplier;
    }

    public static ValueModifier multiplier(float value) {
        return new ValueModifier(value);
    }

    /** Both changes, one after the other. */
    public void attach(ValueModifier other) {
        multiplier *= other.multiplier;
    }

    public float getTotalValue(float value) {
        return value * multiplier;
    }
}
