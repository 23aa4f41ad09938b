// Stand-in for Minecraft's ChestBlock: a chest, alone or half of a double chest, with its block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class ChestBlock extends BaseEntityBlock {
    public static final EnumProperty<ChestType> TYPE = EnumProperty.m_61587_("type", ChestType.class);

    public ChestBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Only facing and type are added here; Minecraft's ChestBlock also adds a waterlogged
        // property, so no state in this stub has one.
        builder.m_61104_(HorizontalDirectionalBlock.f_54117_, TYPE);
    }

    /** The direction of the other half of a double chest. */
    public static Direction getConnectedDirection(BlockState state) {
        Direction facing = state.m_61143_(HorizontalDirectionalBlock.f_54117_);
        return state.m_61143_(TYPE) == ChestType.LEFT ? facing.m_122427_() : facing.m_122428_();
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ChestBlockEntity(pos, state);
    }
}
