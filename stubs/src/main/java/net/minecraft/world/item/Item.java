// Stand-in for Minecraft's Item: its properties and the use hook the host calls on a right-click.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import net.minecraftforge.registries.ForgeRegistries;

import java.util.List;

public class Item implements ItemLike {
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    /** getMaxStackSize */
    public int m_41459_() {
        return properties.maxStackSize;
    }

    /** isEdible */
    public boolean m_41472_() {
        return properties.edible;
    }

    /** getDefaultInstance */
    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    /** getDescriptionId(stack) */
    public String m_5671_(ItemStack stack) {
        return m_5524_();
    }

    /** useOn: right-click on a block */
    public InteractionResult m_6225_(net.minecraft.world.item.context.UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** getDescriptionId: item.namespace.path */
    public String m_5524_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_();
    }

    /** getDescription */
    public Component m_41466_() {
        return Component.m_237115_(m_5524_());
    }

    /** getName: the stack's name (the item's description unless the item says otherwise) */
    public Component m_7626_(ItemStack stack) {
        return m_41466_();
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    /** appendHoverText: lines added below the name in the tooltip */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** interactLivingEntity: right-click on a living entity */
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /** use: right-click in the air */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Always passes, even for food, which Minecraft starts eating.
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public static class Properties {
        int maxStackSize = 64;
        /**
         * Rarity and fire resistance are stored but never read here, while Minecraft's Item
         * exposes both.
         */
        Rarity rarity = Rarity.COMMON;
        boolean fireResistant;
        boolean edible;

        /** Food (the stand-in keeps no nutrition, only that it can be eaten). */
        public Properties edible() {
            edible = true;
            return this;
        }

        public Properties stacksTo(int size) {
            maxStackSize = size;
            return this;
        }

        /** stacksTo */
        public Properties m_41487_(int size) {
            return stacksTo(size);
        }

        public Properties rarity(Rarity value) {
            rarity = value;
            return this;
        }

        /** rarity */
        public Properties m_41497_(Rarity value) {
            return rarity(value);
        }

        public Properties fireResistant() {
            fireResistant = true;
            return this;
        }

        /** fireResistant */
        public Properties m_41486_() {
            return fireResistant();
        }
    }
}
