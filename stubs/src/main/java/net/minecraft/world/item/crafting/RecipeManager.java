// Stand-in for Minecraft's RecipeManager: the recipes, read from their JSON by id when the data loads.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

import java.util.LinkedHashMap;
import java.util.Map;

public class RecipeManager {
    /** The recipe JSON by id, as loaded. */
    public final Map<ResourceLocation, JsonElement> recipes = new LinkedHashMap<>();

    /** apply: the recipes read from the data packs */
    protected void m_5787_(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler) {
        recipes.clear();
        // Kept as JSON; Minecraft parses each into a recipe.
        object.forEach((id, json) -> recipes.put(id, json.deepCopy()));
    }

    /** The data loads (the host's reload). */
    public void reload(Map<ResourceLocation, JsonElement> object) {
        m_5787_(object, null, null);
    }
}
