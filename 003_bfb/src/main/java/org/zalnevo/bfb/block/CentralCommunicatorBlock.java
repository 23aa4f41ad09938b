/*
 * A horizontally facing block that summons a ThraggEntity when used by a player carrying all three
 * identity cards. Use first checks the inventory and reports which cards are missing. It then does
 * nothing if a Thragg already exists in a very large box around the block, and otherwise spawns
 * one five blocks from the block along a direction derived from its facing. The cards are only
 * checked, never removed.
 */
package org.zalnevo.bfb.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

import org.zalnevo.bfb.entity.BFEntities;
import org.zalnevo.bfb.entity.thragg.ThraggEntity;
import org.zalnevo.bfb.item.BFItems;

public class CentralCommunicatorBlock extends HorizontalDirectionalBlock {
    public CentralCommunicatorBlock(Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The facing property must be declared here for the state set in m_5573_ and read in
        // m_6227_ to exist.
        builder.m_61104_(f_54117_);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_().m_61124_(
                f_54117_,
                context.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;

        Item[] needed = {
                BFItems.RED_IDENTITY_CARD.get(),
                BFItems.GREEN_IDENTITY_CARD.get(),
                BFItems.BLUE_IDENTITY_CARD.get()
        };
        Component[] names = {
                Component.m_237115_("item.bfb.red_identity_card"),
                Component.m_237115_("item.bfb.green_identity_card"),
                Component.m_237115_("item.bfb.blue_identity_card")
        };

        // missing collects the names of absent cards: the first is copied as is, and each later
        // one is appended after ", ". Example: without the red and blue cards, count ends at 2 and
        // missing reads red, blue.
        Component missing = null;
        int count = 0;
        for (int i = 0; i < needed.length; i++) {
            if (!hasItem(player, needed[i])) {
                count++;
                missing = (missing == null) ? names[i].m_6881_() : missing.m_6881_().m_130946_(", ").m_7220_(names[i]);
            }
        }

        if (count > 0) {
            player.m_213846_(Component.m_237110_("msg.bfb.missing_cards", count, missing));
            return InteractionResult.SUCCESS;
        }

        // x and z reach 30000000 either side of pos and y is unbounded, so the check covers the
        // whole level height.
        AABB huge = new AABB(
                pos.m_123341_() - 30000000, Double.NEGATIVE_INFINITY, pos.m_123343_() - 30000000,
                pos.m_123341_() + 30000000, Double.POSITIVE_INFINITY, pos.m_123343_() + 30000000
        );

        if (!level.m_45976_(ThraggEntity.class, huge).isEmpty()) return InteractionResult.SUCCESS;

        Direction facing = state.m_61143_(f_54117_);
        Direction behind = facing.m_122424_();
        // The spawn point is five blocks from pos along behind; x and z are then centred in the
        // block, and y stays at that block's own height.
        BlockPos spawnPos = pos.m_5484_(behind, 5);

        ThraggEntity thragg = BFEntities.THRAGG.get().m_20615_(level);
        // Creation can return null; the method still returns SUCCESS with nothing spawned.
        if (thragg != null) {
            thragg.m_6034_(spawnPos.m_123341_() + 0.5, spawnPos.m_123342_(), spawnPos.m_123343_() + 0.5);
            thragg.m_5618_(behind.m_122424_().m_122435_());
            level.m_7967_(thragg);
        }

        return InteractionResult.SUCCESS;
    }

    /**
     * Checks each slot index below the container size and stops at the first stack matching item;
     * stack count is not checked.
     */
    private boolean hasItem(Player player, Item item) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(item)) return true;
        }
        return false;
    }
}
