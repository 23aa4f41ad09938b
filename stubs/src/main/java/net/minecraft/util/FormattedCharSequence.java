// Stand-in for Minecraft's FormattedCharSequence: one laid-out line of text; the stand-in keeps it as a string.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    /** The characters of the line. */
    String text();
}
