/*
 * Registers two items through a DeferredRegister under bf_difficulty, each an AdderItem bound to a
 * different config method, and adds both to one creative tab while that tab's contents are built.
 * When either item is used on a living entity, it looks up the target's entity type id, passes it
 * to its bound function, and tells the player whether the id was newly added or was already
 * present. The translation keys for these messages are built from the item's list name.
 */
package org.zalnevo.bfdifficulty.item;

import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.zalnevo.bfdifficulty.config.BFDifficultyConfig;

@Mod.EventBusSubscriber(modid = "bf_difficulty", bus = Mod.EventBusSubscriber.Bus.MOD)
public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "bf_difficulty");

    /**
     * The bound function receives the entity id and returns true when it was newly added. The list
     * name ("blacklist" or "whitelist") selects the message keys.
     */
    public static final RegistryObject<Item> BLACKLIST_ADDER = ITEMS.register("blacklist_adder",
            () -> new AdderItem(BFDifficultyConfig::addToBlacklist, "blacklist"));

    public static final RegistryObject<Item> WHITELIST_ADDER = ITEMS.register("whitelist_adder",
            () -> new AdderItem(BFDifficultyConfig::addToWhitelist, "whitelist"));

    @SubscribeEvent
    public static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256869_) {
            event.m_246326_(BLACKLIST_ADDER.get());
            event.m_246326_(WHITELIST_ADDER.get());
        }
    }

    public static class AdderItem extends Item {
        /**
         * The returned Boolean is unboxed at the call below, so a null result would throw a
         * NullPointerException.
         */
        private final Function<String, Boolean> addFunction;
        private final String listName;

        public AdderItem(Function<String, Boolean> addFunction, String listName) {
            super(new Item.Properties());
            this.addFunction = addFunction;
            this.listName = listName;
        }

        @Override
        public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
            // When m_5776_() on the player's level is true, the item passes without calling the
            // config function or sending a message.
            if (player.m_9236_().m_5776_()) {
                return InteractionResult.PASS;
            }

            ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
            if (key == null) return InteractionResult.PASS;
            String entityId = key.toString();

            boolean added = addFunction.apply(entityId);
            if (added) {
                player.m_213846_(Component.m_237110_("bf_difficulty.item." + listName + ".added", entityId));
            } else {
                player.m_213846_(Component.m_237110_("bf_difficulty.item." + listName + ".already_exists", entityId));
            }
            // SUCCESS is returned whether or not the id was new, because a message was sent in
            // both cases.
            return InteractionResult.SUCCESS;
        }
    }
}
