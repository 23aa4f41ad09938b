// Stand-in for Minecraft's ComponentContents: what a text component holds before its siblings.
package net.minecraft.network.chat;

public interface ComponentContents {
    /** The plain text: a literal's text, or a translatable's key (the stand-in loads no lang files). */
    String text();
}
