/*
 * Registers three block-entity types under the "bf_raid" namespace through a deferred register.
 * Each type is built from its block-entity constructor and bound to one block from ModBlocks. The
 * suppliers call ModBlocks' get() only when the register fires, so those blocks must already be
 * registered by then.
 */
package org.zalnevo.bfraid.registry;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.zalnevo.bfraid.block.AltarRaidBlockEntity;
import org.zalnevo.bfraid.block.EndlessRaidBlockEntity;
import org.zalnevo.bfraid.block.RaidBlockEntity;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "bf_raid");

    /**
     * The registry names repeat those used in ModBlocks, so raid_block, altar_raid_block and
     * endless_raid_block each name both a block and its block-entity type.
     */
    public static final RegistryObject<BlockEntityType<RaidBlockEntity>> RAID_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("raid_block",
                    () -> BlockEntityType.Builder.m_155273_(RaidBlockEntity::new, ModBlocks.RAID_BLOCK.get())
                            .m_58966_(null));

    public static final RegistryObject<BlockEntityType<AltarRaidBlockEntity>> ALTAR_RAID_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("altar_raid_block",
                    () -> BlockEntityType.Builder.m_155273_(AltarRaidBlockEntity::new, ModBlocks.ALTAR_RAID_BLOCK.get())
                            .m_58966_(null));

    public static final RegistryObject<BlockEntityType<EndlessRaidBlockEntity>> ENDLESS_RAID_BLOCK_ENTITY =
            BLOCK_ENTITIES.register("endless_raid_block",
                    () -> BlockEntityType.Builder.m_155273_(EndlessRaidBlockEntity::new, ModBlocks.ENDLESS_RAID_BLOCK.get())
                            .m_58966_(null));
}
