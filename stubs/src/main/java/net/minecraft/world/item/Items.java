// Stand-in for Minecraft's Items: air, and the vanilla items by id (those the pack names, listed in standin/vanilla_items.txt).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Items {
    /** The vanilla items the pack names that are food. */
    private static final java.util.Set<String> FOODS = java.util.Set.of("apple", "bread", "cooked_beef", "golden_apple", "enchanted_golden_apple",
            "potato", "poisonous_potato", "baked_potato");
    /**
     * An id missing from the list leaves its field below null, where the game always has the item.
     */
    private static final Map<String, Item> VANILLA = read();
    /** AIR */
    public static final Item f_41852_ = new Item(new Item.Properties());
    /** COPPER_INGOT */
    public static final Item f_151052_ = VANILLA.get("copper_ingot");
    /** DIAMOND */
    public static final Item f_42415_ = VANILLA.get("diamond");
    /** DIAMOND_SWORD */
    public static final Item f_42388_ = VANILLA.get("diamond_sword");
    /** EXPERIENCE_BOTTLE */
    public static final Item f_42612_ = VANILLA.get("experience_bottle");
    /** EMERALD */
    public static final Item f_42616_ = VANILLA.get("emerald");
    /** IRON_INGOT */
    public static final Item f_42416_ = VANILLA.get("iron_ingot");
    /** GOLD_INGOT */
    public static final Item f_42417_ = VANILLA.get("gold_ingot");
    /** NETHERITE_SCRAP */
    public static final Item f_42419_ = VANILLA.get("netherite_scrap");
    /** BOOK */
    public static final Item f_42517_ = VANILLA.get("book");
    /** FIREWORK_ROCKET */
    public static final Item f_42688_ = VANILLA.get("firework_rocket");
    /** BREAD */
    public static final Item f_42406_ = VANILLA.get("bread");
    /** CAKE */
    public static final Item f_42502_ = VANILLA.get("cake");
    /** POTATO */
    public static final Item f_42620_ = VANILLA.get("potato");
    /** POISONOUS_POTATO */
    public static final Item f_42675_ = VANILLA.get("poisonous_potato");
    /** an icon item (nether star) */
    public static final Item f_42524_ = VANILLA.get("nether_star");

    private static Map<String, Item> read() {
        Map<String, Item> items = new LinkedHashMap<>();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Items.class.getResourceAsStream("/standin/vanilla_items.txt"), StandardCharsets.UTF_8))) {
            for (String id; (id = in.readLine()) != null; ) {
                if (!id.isBlank()) {
                    Item.Properties properties = new Item.Properties();
                    // Every item gets default properties, stacking to 64 and common, though in the
                    // game the diamond sword stacks to 1.
                    items.put(id.trim(), new Item(FOODS.contains(id.trim()) ? properties.edible() : properties));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return items;
    }

    /** Fills the item registry with air (its default), the vanilla items and the vanilla mobs' spawn eggs. */
    @SuppressWarnings("unchecked")
    public static ForgeRegistry<Item> vanilla(ForgeRegistry<Item> registry) {
        registry.withDefault(new ResourceLocation("air"), f_41852_);
        VANILLA.forEach((id, item) -> registry.register(new ResourceLocation(id), item));
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES) {
            if (type != EntityType.f_20532_) {
                // Unlike the game, which has eggs only for mobs, each entity type but the one
                // excepted gets an egg, both colours zero.
                registry.register(new ResourceLocation(ForgeRegistries.ENTITY_TYPES.getKey(type).m_135815_() + "_spawn_egg"),
                        new SpawnEggItem((EntityType<? extends Mob>) type, 0, 0, new Item.Properties()));
            }
        }
        return registry;
    }
}
