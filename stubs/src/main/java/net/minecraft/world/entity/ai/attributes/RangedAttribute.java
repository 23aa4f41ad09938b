// Stand-in for Minecraft's RangedAttribute: an attribute whose value is kept between a minimum and a maximum.
package net.minecraft.world.entity.ai.attributes;

public class RangedAttribute extends Attribute {
    private final double min;
    private final double max;

    public RangedAttribute(String descriptionId, double defaultValue, double min, double max) {
        super(descriptionId, defaultValue);
        this.min = min;
        this.max = max;
    }

    /** sanitizeValue */
    public double m_6740_(double value) {
        // NaN stays NaN here; Minecraft gives the minimum.
        return Math.max(min, Math.min(max, value));
    }
}
