/*
 * Creates the per-altar block entity under the BFBlockEntities.SHADOW_ALTAR type, which is the
 * same key BFClientModEvents uses to register the altar's renderer.
 */
package org.zalnevo.bfb.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * 暗影祭坛 BlockEntity。
 *
 * <p>不含任何状态或 tick，作为客户端渲染器
 * {@link org.zalnevo.bfb.client.renderer.ShadowAltarRenderer} 的绑定点存在。</p>
 */
public class ShadowAltarBlockEntity extends BlockEntity {

    public ShadowAltarBlockEntity(BlockPos pos, BlockState state) {
        super(BFBlockEntities.SHADOW_ALTAR.get(), pos, state);
    }
}
