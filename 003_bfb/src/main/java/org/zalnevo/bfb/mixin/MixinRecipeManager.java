/*
 * Adds a tier certificate ingredient to TaCZ gun smith table recipes listed in BFGunTierConfig
 * while recipe JSON loads. At the head of apply, the tier cache is rebuilt from config. Each
 * matching recipe then gets one bfb:gun_N entry appended to its materials before the original
 * method parses the map. Edits are made on the JSON objects held in the incoming map, so the
 * parser sees the changed materials.
 */
package org.zalnevo.bfb.mixin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.crafting.RecipeManager;

import org.zalnevo.bfb.config.BFGunTierConfig;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(RecipeManager.class)
public class MixinRecipeManager {

    /**
     * Recipes whose type is anything other than this are left untouched, even if their ID is
     * listed in a tier.
     */
    @Unique private static final ResourceLocation GUN_SMITH_TABLE_TYPE = ResourceLocation.fromNamespaceAndPath("tacz", "gun_smith_table_crafting");
    @Unique private static final String MATERIALS_KEY = "materials";

    /** 缓存：等级 → 该等级的配方 ID 集合 */
    @Unique private static final Map<Integer, Set<String>> recipeLookupCache = new HashMap<>();

    /**
     * The cache is rebuilt on each apply so config changes take effect at every reload. Each
     * tier's config IDs are converted with toRecipeId and kept in config order.
     */
    @Unique
    private static void rebuildCache() {
        recipeLookupCache.clear();
        for (int tier = 1; tier <= 5; tier++) {
            Set<String> configIds = BFGunTierConfig.getTier(tier);
            Set<String> recipeIds = new LinkedHashSet<>();
            for (String configId : configIds) {
                recipeIds.add(BFGunTierConfig.toRecipeId(configId));
            }
            recipeLookupCache.put(tier, recipeIds);
        }
    }

    @Unique
    private static int getTierForRecipe(String recipeId) {
        // The search runs from 5 downward, so an ID listed under several tiers gets the highest
        // one; listed in tiers 2 and 4, it resolves to 4. A result of 0 means the ID is not
        // listed.
        for (int tier = 5; tier >= 1; tier--) {
            if (recipeLookupCache.getOrDefault(tier, Set.of()).contains(recipeId)) return tier;
        }
        return 0;
    }

    @Inject(method = "apply(Ljava/util/Map;Lnet/minecraft/server/packs/resources/ResourceManager;Lnet/minecraft/util/profiling/ProfilerFiller;)V", at = @At("HEAD"))
    private void apply(Map<ResourceLocation, JsonElement> object, ResourceManager resourceManager, ProfilerFiller profiler, CallbackInfo ci) {
        rebuildCache();

        for (Map.Entry<ResourceLocation, JsonElement> entry : object.entrySet()) {
            ResourceLocation recipeId = entry.getKey();
            JsonElement element = entry.getValue();
            // Null and non-object entries are skipped rather than failing the whole loop.
            if (element == null || !element.isJsonObject()) continue;

            // Matching uses the full "namespace:path" string of the recipe key.
            int tier = getTierForRecipe(recipeId.toString());
            if (tier == 0) continue;

            JsonObject json = element.getAsJsonObject();
            if (!json.has("type")) continue;

            String typeStr = json.get("type").getAsString();
            ResourceLocation typeId = ResourceLocation.m_135820_(typeStr);
            if (!GUN_SMITH_TABLE_TYPE.equals(typeId)) continue;

            // A missing or non-array materials value is replaced with a new array that holds only
            // the certificate.
            JsonArray materials;
            if (json.has(MATERIALS_KEY) && json.get(MATERIALS_KEY).isJsonArray()) {
                materials = json.getAsJsonArray(MATERIALS_KEY);
            } else {
                materials = new JsonArray();
            }

            addCertificateItem(materials, tier);
            // Writing back is needed when the array is new; for an existing array it stores the
            // same object again.
            json.add(MATERIALS_KEY, materials);
        }
    }

    /** 为每个等级添加对应的证书物品。 */
    @Unique
    private static void addCertificateItem(JsonArray materials, int tier) {
        String itemId;
        int count;
        switch (tier) {
            case 1: itemId = "bfb:gun_1"; count = 1; break;
            case 2: itemId = "bfb:gun_2"; count = 1; break;
            case 3: itemId = "bfb:gun_3"; count = 1; break;
            case 4: itemId = "bfb:gun_4"; count = 1; break;
            case 5: itemId = "bfb:gun_5"; count = 1; break;
            // Tiers outside 1–5 add nothing. apply already filters out 0, so this branch is not
            // reached from there.
            default: return;
        }
        // The result has the shape {"item":{"item":"bfb:gun_N"},"count":1}: a nested item object
        // plus a count.
        JsonObject ingredient = new JsonObject();
        JsonObject itemObject = new JsonObject();
        itemObject.addProperty("item", itemId);
        ingredient.add("item", itemObject);
        ingredient.addProperty("count", count);
        materials.add(ingredient);
    }
}
