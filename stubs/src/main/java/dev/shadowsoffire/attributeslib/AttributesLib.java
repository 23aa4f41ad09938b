// Stand-in for AttributesLib's mod class: loaded by the host like any mod, it registers its effects.
package dev.shadowsoffire.attributeslib;

import dev.shadowsoffire.attributeslib.api.ALObjects;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("attributeslib")
public class AttributesLib {
    public AttributesLib(FMLJavaModLoadingContext context) {
        ALObjects.MobEffects.EFFECTS.register(context.getModEventBus());
    }
}
