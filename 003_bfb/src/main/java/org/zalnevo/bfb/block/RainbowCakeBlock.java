/*
 * A block with a block entity that summons a KingFoxEntity when used. Use spawns one fox one block
 * above the block, marked enraged if the held stack is one of two vanilla items, unless a King Fox
 * already exists in a huge box around the player. It then shows the player a title whose text and
 * colour depend on the enraged flag. The ticker is supplied only on the side of the f_46443_ flag
 * that use returns early on, where it forwards to RainbowCakeBlockEntity.clientTick.
 */
package org.zalnevo.bfb.block;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;
import org.zalnevo.bfb.entity.BFEntities;
import org.zalnevo.bfb.entity.king_fox.KingFoxEntity;

public class RainbowCakeBlock extends BaseEntityBlock {
    public RainbowCakeBlock(Properties properties) {
        super(properties);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RainbowCakeBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns null when f_46443_ is false, so on that side the block entity gets no ticker at
        // all.
        return level.f_46443_ ? m_152132_(type, BFBlockEntities.RAINBOW_CAKE.get(),
                (l, p, s, be) -> RainbowCakeBlockEntity.clientTick(l, p, s, be))
                : null;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // Needed because BaseEntityBlock does not default to MODEL; without this override the
        // block would not be drawn from its model.
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;

        // Only the stack in the hand used is checked, so holding one of the two items in the other
        // hand does not enrage the fox.
        ItemStack stack = player.m_21120_(hand);
        boolean enraged = stack.m_150930_(Items.f_42620_)
                || stack.m_150930_(Items.f_42675_);

        // The player's bounding box grown by 30000000 in every direction; one existing King Fox
        // anywhere inside stops both the summon and the title.
        if (!level.m_45976_(KingFoxEntity.class,
                player.m_20191_().m_82400_(30000000)).isEmpty()) {
            return InteractionResult.SUCCESS;
        }

        KingFoxEntity fox =
                BFEntities.KING_FOX.get().m_20615_(level);
        if (fox != null) {
            fox.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5);
            fox.setEnraged(enraged);
            level.m_7967_(fox);
        }

        // The title is sent whether or not fox creation returned null.
        if (player instanceof ServerPlayer sp) {
            // The enraged and normal messages use separate translation keys and different RGB
            // colour values.
            Component msg = enraged
                    ? Component.m_237115_("msg.bfb.rainbow_cake_enraged")
                    .m_130948_(Style.f_131099_.m_178520_(0xAA0000))
                    : Component.m_237115_("msg.bfb.rainbow_cake_summon")
                    .m_130948_(Style.f_131099_.m_178520_(0xFFFF55));
            sp.f_8906_.m_9829_(
                    new ClientboundSetTitleTextPacket(msg));
        }

        return InteractionResult.SUCCESS;
    }
}
