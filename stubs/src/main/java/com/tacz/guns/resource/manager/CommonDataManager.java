// Stand-in for TaCZ's CommonDataManager: one kind of gun-pack data, taken in by id when the data loads.
package com.tacz.guns.resource.manager;

import com.google.gson.JsonElement;
import com.tacz.guns.resource.network.DataType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommonDataManager {
    private final DataType type;
    private final Map<ResourceLocation, JsonElement> data = new LinkedHashMap<>();

    public CommonDataManager(DataType type) {
        this.type = type;
    }

    /** The data loads: what it holds is replaced by what was read. */
    public void apply(Map<ResourceLocation, JsonElement> dataMap, ResourceManager resourceManager, ProfilerFiller profiler) {
        data.clear();
        data.putAll(dataMap);
    }

    public Map<ResourceLocation, JsonElement> getAllData() {
        return data;
    }
}
