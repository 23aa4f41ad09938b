// Stand-in for Epic Fight's SkillDataKey: a piece of per-container skill data, its default and the skills it belongs to.
package yesman.epicfight.skill;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import yesman.epicfight.api.utils.PacketBufferCodec;

import java.util.List;

public class SkillDataKey<T> {
    /** epicfight:skill_data_keys */
    public static final ForgeRegistry<SkillDataKey<?>> REGISTRY = ForgeRegistries.add(
            new ForgeRegistry<>(ResourceKey.m_135788_(new ResourceLocation("epicfight", "skill_data_keys"))));
    private final PacketBufferCodec<T> codec;
    private final T defaultValue;
    private final List<Class<?>> skillClasses;

    /**
     * This stub stores the codec and the skill classes but never reads them, unlike Epic Fight,
     * which uses the codec to write a key's value into packets.
     */
    private SkillDataKey(PacketBufferCodec<T> codec, T defaultValue, List<Class<?>> skillClasses) {
        this.codec = codec;
        this.defaultValue = defaultValue;
        this.skillClasses = skillClasses;
    }

    @SafeVarargs
    public static <T> SkillDataKey<T> createSkillDataKey(PacketBufferCodec<T> codec, T defaultValue, Class<? extends Skill>... skillClasses) {
        return new SkillDataKey<>(codec, defaultValue, List.of(skillClasses));
    }

    public T defaultValue() {
        return defaultValue;
    }

}
