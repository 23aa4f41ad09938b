// Stand-in for Blaze3D's InputConstants: keys and mouse buttons, by kind and code.
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        KEYSYM;

        /** getOrCreate */
        public Key m_84895_(int value) {
            // Builds a new Key on every call, unlike Minecraft, which caches one Key per code for
            // each type.
            return new Key(this, value);
        }
    }

    public record Key(Type type, int value) {
    }
}
