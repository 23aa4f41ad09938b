/*
 * Removes a fixed set of TaCZ gun entries from the data map before CommonDataManager.apply
 * processes it, acting only on the manager whose type is GUN_DATA. A key matches when its full
 * string equals a listed ID followed by "_data". For example, "sfms:katana" removes the key
 * sfms:katana_data. Because the incoming map is mutated, the original apply never sees those
 * entries.
 */
package org.zalnevo.bfb.mixin;

import com.google.gson.JsonElement;
import com.tacz.guns.resource.manager.CommonDataManager;
import com.tacz.guns.resource.network.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = CommonDataManager.class, remap = false)
public abstract class SimpleGunRemovalMixin {
    /**
     * IDs are in namespace:path form, without the "_data" suffix. Set.of throws on duplicate
     * elements at class load, so each entry must be distinct.
     */
    @Unique
    private static final Set<String> GUN_IDS_TO_REMOVE = Set.of(
            "emxarms:emx_tknife",
            "emxarms:emx_nikana",
            "sfms:emergency_baton",
            "sfms:katana",
            "sfms:tb23",
            "sfms:trident_dea",
            "sfms:sword_life",
            "emxarms:emx_mac50flux",
            "eos:eos_hg57_t2_smgmod",
            "eos:elp_47_t3",
            "eos:eos_riku_t2",
            "eos:eos_chaos",
            "zeta:las_5"
    );

    /**
     * This shadowed field from CommonDataManager says which kind of data this instance loads; the
     * same class serves other DataType values too.
     */
    @Shadow @Final private DataType type;

    /**
     * Remove specific gun data to prevent them from loading.
     * @param dataMap The previously loaded values
     * @param resourceManager The resource manager
     * @param profiler The active profiler
     * @param ci The callback info
     */
    @Inject(method = "apply(Ljava/util/Map;Lnet/minecraft/server/packs/resources/ResourceManager;Lnet/minecraft/util/profiling/ProfilerFiller;)V",
            at = @At("HEAD"),
            remap = false)
    private void apply(Map<ResourceLocation, JsonElement> dataMap, ResourceManager resourceManager, ProfilerFiller profiler, CallbackInfo ci) {
        // Managers for any other data type leave the map untouched.
        if (type != DataType.GUN_DATA) return;

        // Matches are collected first and removed afterwards, because removing from the map while
        // iterating its keySet can throw ConcurrentModificationException.
        List<ResourceLocation> toRemove = new ArrayList<>();

        for (String s : GUN_IDS_TO_REMOVE) {
            for (ResourceLocation resourceLocation : dataMap.keySet()) {
                String targetPath = s + "_data";
                // The whole key string is compared, so namespace and path must both match exactly;
                // a key such as sfms:katana_data2 is kept.
                if (resourceLocation.toString().equals(targetPath)) {
                    toRemove.add(resourceLocation);
                }
            }
        }

        if (!toRemove.isEmpty()) {
            // The map passed in must be mutable for this removal to succeed.
            toRemove.forEach(dataMap::remove);
        }
    }
}
