// Stand-in for Cataclysm's Cm_Falling_Block_Entity: a block thrown up for a moment (only seen); it goes after its duration.
package com.github.L_Ender.cataclysm.entity.effect;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class Cm_Falling_Block_Entity extends Entity {
    private final BlockState block;
    private final int duration;

    public Cm_Falling_Block_Entity(Level level, double x, double y, double z, BlockState block, int duration) {
        super(null, level);
        this.block = block;
        this.duration = duration;
        m_6034_(x, y, z);
    }

    public BlockState getBlock() {
        return block;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (f_19797_ >= duration) {
            m_146870_();
        }
    }
}
