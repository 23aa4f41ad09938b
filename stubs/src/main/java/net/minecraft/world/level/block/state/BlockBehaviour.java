// Stand-in for Minecraft's BlockBehaviour: what blocks share, and the properties a block is made with (the stand-in
// keeps none of them: no block is mined, lit or heard here).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.MapColor;

public abstract class BlockBehaviour {
    protected BlockBehaviour(Properties properties) {
    }

    public static class Properties {
        /** of */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** mapColor */
        public Properties m_284180_(MapColor color) {
            return this;
        }

        /** strength(destroyTime, explosionResistance) */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            return this;
        }

        /** strength(value) */
        public Properties m_60978_(float strength) {
            return this;
        }

        /** noLootTable */
        public Properties m_222994_() {
            return this;
        }

        /** sound */
        public Properties m_60918_(SoundType sound) {
            return this;
        }

        /** noOcclusion */
        public Properties m_60955_() {
            return this;
        }
    }
}
