// Stand-in for Minecraft's Items: air, and the vanilla items by id (those the pack names, listed in standin/vanilla_items.txt).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistry;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

public class Items {
    /** AIR */
    public static final Item f_41852_ = new Item(new Item.Properties());

    /** Fills the item registry with air (its default) and the listed vanilla items. */
    public static ForgeRegistry<Item> vanilla(ForgeRegistry<Item> registry) {
        registry.withDefault(new ResourceLocation("air"), f_41852_);
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                Items.class.getResourceAsStream("/standin/vanilla_items.txt"), StandardCharsets.UTF_8))) {
            for (String id; (id = in.readLine()) != null; ) {
                if (!id.isBlank()) {
                    registry.register(new ResourceLocation(id.trim()), new Item(new Item.Properties()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return registry;
    }
}
