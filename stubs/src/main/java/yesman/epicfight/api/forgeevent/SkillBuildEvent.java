// Stand-in for Epic Fight's SkillBuildEvent: fired on the mod buses for mods to build their skills; each skill gets its
// parameters from data/<ns>/skill_parameters/<path>.json when the file exists.
package yesman.epicfight.api.forgeevent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.Function;

public class SkillBuildEvent extends Event {
    public ModRegistryWorker createRegistryWorker(String modid) {
        return new ModRegistryWorker(modid);
    }

    public static class ModRegistryWorker {
        private final String modid;

        ModRegistryWorker(String modid) {
            this.modid = modid;
        }

        public <T extends Skill, B extends SkillBuilder<T>> T build(String name, Function<B, T> constructor, B builder) {
            ResourceLocation id = new ResourceLocation(modid, name);
            builder.setRegistryName(id);
            T skill = constructor.apply(builder);
            try (InputStream in = SkillBuildEvent.class.getClassLoader().getResourceAsStream("data/" + modid + "/skill_parameters/" + name + ".json")) {
                if (in != null) {
                    CompoundTag parameters = new CompoundTag();
                    JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (Map.Entry<String, JsonElement> e : json.entrySet()) {
                        parameters.m_128347_(e.getKey(), e.getValue().getAsDouble());
                    }
                    skill.setParams(parameters);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            SkillManager.register(id, skill);
            return skill;
        }
    }
}
