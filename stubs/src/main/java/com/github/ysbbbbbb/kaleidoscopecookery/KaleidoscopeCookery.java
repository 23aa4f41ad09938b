// Stand-in for Kaleidoscope Cookery's mod class: loaded by the host like any mod, it registers its effects.
package com.github.ysbbbbbb.kaleidoscopecookery;

import com.github.ysbbbbbb.kaleidoscopecookery.init.ModEffects;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

@Mod("kaleidoscope_cookery")
public class KaleidoscopeCookery {
    public KaleidoscopeCookery(FMLJavaModLoadingContext context) {
        ModEffects.EFFECTS.register(context.getModEventBus());
    }
}
