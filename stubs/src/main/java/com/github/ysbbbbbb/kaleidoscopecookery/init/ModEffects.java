// Stand-in for Kaleidoscope Cookery's ModEffects: the effect the pack names.
package com.github.ysbbbbbb.kaleidoscopecookery.init;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEffects {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "kaleidoscope_cookery");
    public static final RegistryObject<MobEffect> SATIATED_SHIELD = EFFECTS.register("satiated_shield", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xF5D76E));
}
