// Stand-in for Iron's Spells' mod class: loaded by the host like any mod, it registers the stand-in's tab, attributes and effects.
package io.redspace.ironsspellbooks;

import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.registries.CreativeTabRegistry;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("irons_spellbooks")
public class IronsSpellbooks {
    public IronsSpellbooks(FMLJavaModLoadingContext context) {
        CreativeTabRegistry.register(context.getModEventBus());
        AttributeRegistry.register(context.getModEventBus());
        io.redspace.ironsspellbooks.registries.MobEffectRegistry.MOB_EFFECT_DEFERRED_REGISTER.register(context.getModEventBus());
    }
}
