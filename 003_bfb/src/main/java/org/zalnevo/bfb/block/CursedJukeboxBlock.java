/*
 * Keeps the inherited jukebox behaviour and overrides one per-block callback so that each time it
 * runs it emits three particles around the block.
 */
package org.zalnevo.bfb.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.state.BlockState;

public class CursedJukeboxBlock extends JukeboxBlock {
    public CursedJukeboxBlock(Properties properties) {
        super(properties);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        for (int i = 0; i < 3; i++) {
            // Example: a random value of 0.9 gives dx = (0.9 - 0.5) × 1.5 = 0.6; x and z spread
            // ±0.75 around the centre, dy spans 0 to 1.5 above the top face, and the 0.03 y speed
            // moves each particle upward.
            double dx = (random.m_188500_() - 0.5) * 1.5;
            double dy = random.m_188500_() * 1.5;
            double dz = (random.m_188500_() - 0.5) * 1.5;
            level.m_7106_(ParticleTypes.f_123755_,
                    pos.m_123341_() + 0.5 + dx,
                    pos.m_123342_() + 1.0 + dy,
                    pos.m_123343_() + 0.5 + dz,
                    0.0, 0.03, 0.0);
        }
    }
}
