/*
 * Defines the shadow altar block as a thin slab along the bottom of its cell that draws no block
 * model and instead hands its visuals to the block entity it creates for each placed altar.
 * BFClientModEvents attaches ShadowAltarRenderer to that block entity's type. MahoragaSummonRitual
 * searches for this block around the player to start its chant.
 */
package org.zalnevo.bfb.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * 暗影祭坛方块。
 *
 * <p><b>渲染方式：</b>BlockState 使用 <code>RenderShape.INVISIBLE</code>（不渲染方块
 * 模型），视觉由 {@link org.zalnevo.bfb.client.renderer.ShadowAltarRenderer} 负责。</p>
 */
public class ShadowAltarBlock extends BaseEntityBlock {

    /** 形状为底部 16×1×16 像素的薄板。 */
    private static final VoxelShape SHAPE = Block.m_49796_(0, 0, 0, 16, 1, 16);

    public ShadowAltarBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter getter, BlockPos pos, CollisionContext ctx) {
        // The same slab is returned for every state, position and context, so the outline stays
        // one pixel tall everywhere.
        return SHAPE;
    }

    /**
     * 用 INVISIBLE 跳过方块模型渲染；由 BlockEntity 渲染器绘制视觉元素。
     */
    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ShadowAltarBlockEntity(pos, state);
    }
}
