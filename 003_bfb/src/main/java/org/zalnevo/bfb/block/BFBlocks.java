/*
 * Registers the mod's six blocks through one DeferredRegister, each supplier building its block
 * class from a chain of Block.Properties settings that only runs when Forge fires the block
 * registry event.
 */
package org.zalnevo.bfb.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.zalnevo.bfb.BFMod;

public class BFBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, BFMod.MOD_ID);

    /**
     * Each name string becomes the path under MOD_ID, e.g. central_communicator registers as
     * bfb:central_communicator, and placed blocks are saved under that name.
     */
    public static final RegistryObject<Block> CENTRAL_COMMUNICATOR =
            BLOCKS.register("central_communicator", () -> new CentralCommunicatorBlock(
                    Block.Properties.m_284310_()
                            .m_60978_(3f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_()));

    /**
     * RAINBOW_CAKE, SHADOW_ALTAR and CALAMITY_STAR_HOST are also read by BFBlockEntities to build
     * their block entity types, so renaming or removing one of them breaks that file as well.
     */
    public static final RegistryObject<Block> RAINBOW_CAKE =
            BLOCKS.register("rainbow_cake", () -> new RainbowCakeBlock(
                    Block.Properties.m_284310_()
                            .m_60978_(0.5f)
                            .m_60918_(SoundType.f_56745_)
                            .m_60955_()));

    public static final RegistryObject<Block> SHADOW_ALTAR =
            BLOCKS.register("shadow_altar", () -> new ShadowAltarBlock(
                    Block.Properties.m_284310_()
                            .m_60913_(-1f, 3600000f)
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()
                            .m_222994_()));

    /**
     * CURSED_JUKEBOX and CENTRAL_VAULT leave out the m_60955_ call that the other four chains
     * include.
     */
    public static final RegistryObject<Block> CURSED_JUKEBOX =
            BLOCKS.register("cursed_jukebox", () -> new CursedJukeboxBlock(
                    Block.Properties.m_284310_()
                            .m_60913_(2f, 6f)
                            .m_60918_(SoundType.f_56736_)));

    public static final RegistryObject<Block> CALAMITY_STAR_HOST =
            BLOCKS.register("calamity_star_host", () -> new CalamityStarHostBlock(
                    Block.Properties.m_284310_()
                            .m_60913_(5f, 10f)
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_()));

    /**
     * Shares the 5 and 10 strength values with CALAMITY_STAR_HOST.
     */
    public static final RegistryObject<Block> CENTRAL_VAULT =
            BLOCKS.register("central_vault", () -> new CentralVaultBlock(
                    Block.Properties.m_284310_()
                            .m_60913_(5f, 10f)
                            .m_60918_(SoundType.f_56743_)));
}
