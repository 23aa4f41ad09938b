/*
 * Registers two menu types whose factories rebuild block-entity state from the extra buffer sent
 * when the menu opens. Each factory reads a position, finds the block entity there and overwrites
 * its fields from the buffer. It then passes that block entity to the menu constructor. Reads are
 * strictly sequential, so the writer must send fields in exactly this order.
 */
package org.zalnevo.bfraid.registry;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.zalnevo.bfraid.block.AltarRaidBlockEntity;
import org.zalnevo.bfraid.block.RaidBlockEntity;
import org.zalnevo.bfraid.screen.AltarRaidMenu;
import org.zalnevo.bfraid.screen.RaidBlockMenu;

public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENU_TYPES =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "bf_raid");

    public static final RegistryObject<MenuType<RaidBlockMenu>> RAID_BLOCK_MENU =
            MENU_TYPES.register("raid_block",
                    () -> IForgeMenuType.create((windowId, inv, data) -> {
                        // Read order for the raid menu is: position, selected raid id, trigger
                        // distance, entry count, then that many UUID and name pairs.
                        BlockPos pos = data.m_130135_();
                        BlockEntity be = inv.f_35978_.m_9236_().m_7702_(pos);
                        // When the block entity is missing or of another type, nothing past the
                        // position is read. A null be reaches the menu as null, while another type
                        // fails the cast with ClassCastException.
                        if (be instanceof RaidBlockEntity rbe) {
                            rbe.setSelectedRaidId(data.m_130277_());
                            rbe.setTriggerDistance(data.readInt());
                            // Cleared first so the map holds exactly the sent entries. A repeated
                            // UUID keeps the last name read.
                            rbe.getSuccessfulPlayers().clear();
                            int count = data.readInt();
                            for (int i = 0; i < count; i++) {
                                UUID uuid = data.m_130259_();
                                String name = data.m_130277_();
                                rbe.getSuccessfulPlayers().put(uuid, name);
                            }
                        }
                        return new RaidBlockMenu(windowId, inv, (RaidBlockEntity) be);
                    }));

    public static final RegistryObject<MenuType<AltarRaidMenu>> ALTAR_RAID_MENU =
            MENU_TYPES.register("altar_raid_block",
                    () -> IForgeMenuType.create((windowId, inv, data) -> {
                        BlockPos pos = data.m_130135_();
                        BlockEntity be = inv.f_35978_.m_9236_().m_7702_(pos);
                        if (be instanceof AltarRaidBlockEntity abe) {
                            // Altar read order is: position and pairing count, then for each
                            // pairing an item-stack compound, a config id and a rewards compound.
                            // These are followed by the selected pairing index and the trigger
                            // distance.
                            abe.getPairings().clear();
                            int count = data.readInt();
                            for (int i = 0; i < count; i++) {
                                AltarRaidBlockEntity.RaidPairing p = new AltarRaidBlockEntity.RaidPairing();
                                p.triggerItem = ItemStack.m_41712_(data.m_130260_());
                                p.raidConfigId = data.m_130277_();
                                p.rewardsNbt = data.m_130260_();
                                abe.getPairings().add(p);
                            }
                            abe.setSelectedPairingDirect(data.readInt());
                            abe.setTriggerDistance(data.readInt());
                        }
                        return new AltarRaidMenu(windowId, inv, (AltarRaidBlockEntity) be);
                    }));
}
