/*
 * Registers the three raid blocks under "bf_raid", each created lazily by its supplier from a
 * BlockBehaviour.Properties chain. All three chains call the same methods with the same strength
 * pair. The altar block differs only in its map color and sound constants. RAID_BLOCK and
 * ENDLESS_RAID_BLOCK share identical properties and differ only in block class.
 */
package org.zalnevo.bfraid.registry;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.zalnevo.bfraid.block.AltarRaidBlock;
import org.zalnevo.bfraid.block.EndlessRaidBlock;
import org.zalnevo.bfraid.block.RaidBlock;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "bf_raid");

    /**
     * The block object is constructed only when the register fires, not when this class loads.
     */
    public static final RegistryObject<Block> RAID_BLOCK =
            BLOCKS.register("raid_block", () -> new RaidBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60913_(-1.0f, 3600000.0f)
                            .m_222994_()
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_()));

    /**
     * Uses MapColor.f_283947_ and SoundType.f_56742_ where the other two use f_283906_ and
     * f_56743_. Edit all three chains together to keep the remaining properties aligned.
     */
    public static final RegistryObject<Block> ALTAR_RAID_BLOCK =
            BLOCKS.register("altar_raid_block", () -> new AltarRaidBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283947_)
                            .m_60913_(-1.0f, 3600000.0f)
                            .m_222994_()
                            .m_60918_(SoundType.f_56742_)
                            .m_60955_()));

    public static final RegistryObject<Block> ENDLESS_RAID_BLOCK =
            BLOCKS.register("endless_raid_block", () -> new EndlessRaidBlock(
                    BlockBehaviour.Properties.m_284310_()
                            .m_284180_(MapColor.f_283906_)
                            .m_60913_(-1.0f, 3600000.0f)
                            .m_222994_()
                            .m_60918_(SoundType.f_56743_)
                            .m_60955_()));
}
