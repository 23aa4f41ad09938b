// Stand-in for Forge's ForgeRegistries: the game's registries, in the order the host fills them.
package net.minecraftforge.registries;

import net.minecraft.core.registries.Registries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;

import standin.VanillaMob;

import java.util.ArrayList;
import java.util.List;

public class ForgeRegistries {
    /** Blocks: the vanilla ones the pack names are there from the start. */
    public static final IForgeRegistry<Block> BLOCKS = Blocks.vanilla(new ForgeRegistry<>(Registries.f_256747_));
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>(Registries.f_256922_);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(Registries.f_256840_);
    /** Entity types: the vanilla mobs (standin/vanilla_entities.txt) are there from the start. */
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = VanillaMob.vanilla(new ForgeRegistry<>(Registries.f_256939_));
    /** Items: the vanilla ones (standin/vanilla_items.txt) and a spawn egg for each vanilla mob are there from the start, as in the game. */
    public static final IForgeRegistry<Item> ITEMS = Items.vanilla(new ForgeRegistry<>(Registries.f_256913_));
    /** Attributes: the vanilla ones are there from the start. */
    public static final IForgeRegistry<Attribute> ATTRIBUTES = Attributes.vanilla(new ForgeRegistry<>(Registries.f_256728_));
    public static final IForgeRegistry<net.minecraft.world.effect.MobEffect> MOB_EFFECTS = new ForgeRegistry<>(Registries.f_256929_);
    public static final IForgeRegistry<net.minecraft.core.particles.ParticleType<?>> PARTICLE_TYPES = new ForgeRegistry<>(Registries.f_256890_);
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = new ForgeRegistry<>(Registries.f_256798_);
    /** Creative tabs (vanilla has no Forge field for them; mods reach it through Registries.f_279569_). */
    public static final ForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = CreativeModeTab.vanillaTabs(new ForgeRegistry<>(Registries.f_279569_));

    private static final List<ForgeRegistry<?>> ADDED = new ArrayList<>();

    /** Every registry, in registration order (those other mods add come first). */
    public static List<ForgeRegistry<?>> all() {
        List<ForgeRegistry<?>> all = new ArrayList<>(ADDED);
        all.addAll(List.of((ForgeRegistry<?>) BLOCKS, (ForgeRegistry<?>) SOUND_EVENTS, (ForgeRegistry<?>) ITEMS, (ForgeRegistry<?>) BLOCK_ENTITY_TYPES, (ForgeRegistry<?>) ENTITY_TYPES, (ForgeRegistry<?>) ATTRIBUTES, (ForgeRegistry<?>) MOB_EFFECTS, (ForgeRegistry<?>) PARTICLE_TYPES,
                (ForgeRegistry<?>) MENU_TYPES, CREATIVE_MODE_TABS));
        return all;
    }

    /** A registry another mod makes (Forge's NewRegistryEvent); it is filled with the others. */
    public static <V> ForgeRegistry<V> add(ForgeRegistry<V> registry) {
        ADDED.add(registry);
        return registry;
    }

}
