/*
 * Entry point of the mod. Its constructor registers the item registry on the mod event bus and
 * then loads the configuration from the game directory.
 */
package org.zalnevo.bfdifficulty;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;

import org.zalnevo.bfdifficulty.config.BFDifficultyConfig;
import org.zalnevo.bfdifficulty.item.ModItems;

@Mod(BFDifficultyMod.MOD_ID)
@SuppressWarnings("removal")
public class BFDifficultyMod {
    public static final String MOD_ID = "bf_difficulty";

    public BFDifficultyMod(FMLJavaModLoadingContext context) {
        ModItems.ITEMS.register(context.getModEventBus());
        // The config is read once, while the mod is being constructed.
        BFDifficultyConfig.load(FMLPaths.GAMEDIR.get());
    }
}
