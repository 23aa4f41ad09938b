package org.zalnevo.efsmg;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.zalnevo.efsmg.skill.EFSMGDataKeys;

@Mod(EFSMGMod.MOD_ID)
public class EFSMGMod {
    /**
     * Namespace of the data keys and skills, and the mod id the skill subscriber listens under.
     */
    public static final String MOD_ID = "efs_mg";

    /**
     * The data keys' register must be attached to the mod event bus here, or their entries never
     * get registered.
     */
    public EFSMGMod(FMLJavaModLoadingContext context) {
        EFSMGDataKeys.DATA_KEYS.register(context.getModEventBus());
    }
}
