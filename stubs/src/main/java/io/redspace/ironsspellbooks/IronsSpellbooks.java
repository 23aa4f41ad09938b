// Stand-in for Iron's Spells' mod class: loaded by the host like any mod, it registers the stand-in's tab, attributes and effects;
// the server runs each player's spell cooldowns down once a tick.
package io.redspace.ironsspellbooks;

import io.redspace.ironsspellbooks.api.magic.MagicData;
import io.redspace.ironsspellbooks.api.registry.AttributeRegistry;
import io.redspace.ironsspellbooks.registries.CreativeTabRegistry;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("irons_spellbooks")
@Mod.EventBusSubscriber(modid = "irons_spellbooks")
public class IronsSpellbooks {
    public IronsSpellbooks(FMLJavaModLoadingContext context) {
        CreativeTabRegistry.register(context.getModEventBus());
        AttributeRegistry.register(context.getModEventBus());
        io.redspace.ironsspellbooks.registries.MobEffectRegistry.MOB_EFFECT_DEFERRED_REGISTER.register(context.getModEventBus());
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer) {
            MagicData.getPlayerMagicData(event.player).getPlayerCooldowns().tick();
        }
    }
}
