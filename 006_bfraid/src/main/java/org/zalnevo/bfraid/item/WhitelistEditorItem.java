/*
 * Lets a player use the item on a living entity to add that entity's type id to the whitelist of
 * every raid config known to RaidConfigManager. It reads the type's registry key and checks each
 * config, adding the id only where it is missing. It then reports to the player either how many
 * configs changed or that the id was already present.
 */
package org.zalnevo.bfraid.item;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import org.zalnevo.bfraid.config.RaidConfig;
import org.zalnevo.bfraid.config.RaidConfigManager;

public class WhitelistEditorItem extends Item {

    public WhitelistEditorItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // When f_46443_ is set on the player's level, this returns SUCCESS without touching any
        // config, so edits happen only on the other side.
        if (player.m_9236_().f_46443_) return InteractionResult.SUCCESS;

        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
        // An entity type with no registry key has no id to add, so the interaction passes.
        if (key == null) return InteractionResult.PASS;

        String entityId = key.toString();
        List<String> configIds = RaidConfigManager.getConfigIds();

        // added counts configs changed, not ids: with three configs of which one already lists the
        // type, it ends at 2. Ids whose config is null are skipped.
        int added = 0;
        for (String id : configIds) {
            RaidConfig config = RaidConfigManager.getConfig(id);
            if (config == null) continue;
            if (!config.entityWhitelist().contains(entityId)) {
                RaidConfigManager.addToWhitelist(id, entityId);
                added++;
            }
        }

        if (added > 0) {
            player.m_5661_(Component.m_237110_("item.bf_raid.whitelist_editor.added", entityId, added), true);
        } else {
            player.m_5661_(Component.m_237110_("item.bf_raid.whitelist_editor.already_present", entityId), true);
        }

        return InteractionResult.SUCCESS;
    }
}
