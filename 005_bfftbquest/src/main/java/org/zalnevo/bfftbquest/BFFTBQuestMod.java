/*
 * Registers BFFTBConfig's spec as a COMMON config in the mod constructor, so the loader loads and
 * saves its values.
 */
package org.zalnevo.bfftbquest;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod(BFFTBQuestMod.MOD_ID)
public class BFFTBQuestMod {
    public static final String MOD_ID = "bf_ftb_quest";

    public BFFTBQuestMod() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, BFFTBConfig.CONFIG_SPEC);
    }
}
