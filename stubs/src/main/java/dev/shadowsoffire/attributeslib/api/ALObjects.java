// Stand-in for AttributesLib's ALObjects: the effect the pack names.
package dev.shadowsoffire.attributeslib.api;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ALObjects {
    public static class MobEffects {
        public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "attributeslib");
        /**
         * Does nothing here; AttributesLib's own flying effect lets its holder fly.
         */
        public static final RegistryObject<MobEffect> FLYING = EFFECTS.register("flying", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xF6F6F6));
    }
}
