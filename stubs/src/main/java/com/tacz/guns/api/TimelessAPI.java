// Stand-in for TaCZ's TimelessAPI: the loaded gun definitions, by gun id (TaCZ reads them from gun packs; the stand-in
// keeps those put in).
package com.tacz.guns.api;

import com.tacz.guns.resource.index.CommonGunIndex;
import net.minecraft.resources.ResourceLocation;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

public class TimelessAPI {
    private static final Map<ResourceLocation, CommonGunIndex> GUNS = new HashMap<>();

    public static Optional<CommonGunIndex> getCommonGunIndex(ResourceLocation gunId) {
        return Optional.ofNullable(GUNS.get(gunId));
    }

    /** Loads a gun definition (what a gun pack provides). */
    public static void putCommonGunIndex(ResourceLocation gunId, CommonGunIndex index) {
        GUNS.put(gunId, index);
    }
}
