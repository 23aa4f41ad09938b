// Stand-in for Iron's Spells' MobEffectRegistry: the effects the pack names, registered like any mod's.
package io.redspace.ironsspellbooks.registries;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class MobEffectRegistry {
    public static final DeferredRegister<MobEffect> MOB_EFFECT_DEFERRED_REGISTER = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "irons_spellbooks");
    /**
     * These are plain MobEffects with no behaviour, unlike Iron's Spells, which gives these
     * effects their own classes.
     */
    public static final RegistryObject<MobEffect> HEARTSTOP = MOB_EFFECT_DEFERRED_REGISTER.register("heartstop", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x4D0000));
    public static final RegistryObject<MobEffect> OAKSKIN = MOB_EFFECT_DEFERRED_REGISTER.register("oakskin", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xFFDA6B));
    public static final RegistryObject<MobEffect> ABYSSAL_SHROUD = MOB_EFFECT_DEFERRED_REGISTER.register("abyssal_shroud", () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0x1B0E2E));
}
