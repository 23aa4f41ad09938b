/*
 * Static Forge event handlers that connect the skill data to the game. They register the
 * capability, load all profession configs before the server starts, and attach a skill-data
 * provider to every player entity. They also carry that data across player cloning, and on login
 * or dimension change they send the configs and the player's data to the client. Whenever the
 * player has an active profession, the clone, login and dimension handlers also ask the skill tree
 * manager to reapply that profession's attribute modifiers.
 */
package org.zalnevo.bft.event;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import org.zalnevo.bft.BFTreeMod;
import org.zalnevo.bft.capability.ModCapabilities;
import org.zalnevo.bft.capability.PlayerSkillDataProvider;
import org.zalnevo.bft.command.ModCommands;
import org.zalnevo.bft.network.ModNetwork;
import org.zalnevo.bft.network.packet.SyncSkillDataPacket;

/**
 * 全局事件订阅器。
 * <p>
 * 监听并处理 Capability 注册、服务器启动、实体附加 Capability、
 * 玩家克隆、登录/维度切换和命令注册等事件。
 */
public class ModEvents {

    /**
     * 注册 Capability。
     *
     * @param event Forge 的 RegisterCapabilitiesEvent
     */
    @SubscribeEvent
    public static void onRegisterCapabilities(RegisterCapabilitiesEvent event) {
        ModCapabilities.register(event);
    }

    /**
     * 服务器启动前加载所有配置。
     *
     * @param event Forge 的 ServerAboutToStartEvent
     */
    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        // Configs are read from a "config" directory resolved under the path the server supplies.
        // Loading runs before the server starts, so the configs are in place before any player
        // logs in.
        Path configRoot = event.getServer().m_6237_().toPath().resolve("config");
        BFTreeMod.getConfigManager().loadAll(configRoot);
    }

    /**
     * 为玩家实体附加 Capability。
     *
     * @param event Forge 的 AttachCapabilitiesEvent
     */
    @SubscribeEvent
    public static void onAttachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // The event fires for every entity; only players get the provider, registered under the id
        // bf_tree:skill_data.
        if (event.getObject() instanceof Player) {
            PlayerSkillDataProvider provider = new PlayerSkillDataProvider();
            event.addCapability(ResourceLocation.fromNamespaceAndPath("bf_tree", "skill_data"), provider);
        }
    }

    /**
     * 玩家克隆时复制 Capability 数据。
     * <p>
     * 在玩家死亡重生或从末地返回时被触发。
     *
     * @param event Forge 的 PlayerEvent.Clone
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // 读取前先恢复原实体的 Capability
        event.getOriginal().reviveCaps();
        // The reviveCaps call just above makes the original's capability readable here. The data
        // is copied as an NBT round trip, and if either entity lacks the capability nothing is
        // copied.
        event.getOriginal().getCapability(ModCapabilities.PLAYER_SKILL_DATA).ifPresent(oldData -> {
            event.getEntity().getCapability(ModCapabilities.PLAYER_SKILL_DATA).ifPresent(newData -> {
                newData.deserializeNBT(oldData.serializeNBT());
            });
        });
        // Once the copy is done, the original's capabilities are invalidated again.
        event.getOriginal().invalidateCaps();
        // 克隆后重新应用已激活职业的属性修饰
        event.getEntity().getCapability(ModCapabilities.PLAYER_SKILL_DATA).ifPresent(data -> {
            // Modifiers are reapplied to the new entity from the copied data. The ServerPlayer
            // check keeps the manager call on the server.
            if (data.getActiveProfessionId() != null && event.getEntity() instanceof ServerPlayer sp) {
                BFTreeMod.getSkillTreeManager().reapplyActiveProfessionModifiers(sp);
            }
        });
    }

    /**
     * 玩家登录时同步配置数据至客户端。
     *
     * @param event Forge 的 PlayerEvent.PlayerLoggedInEvent
     */
    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Configs are sent before the skill data packet, and modifiers are reapplied only when
            // a profession is active.
            ModNetwork.syncAllConfigsToPlayer(sp);
            sp.getCapability(ModCapabilities.PLAYER_SKILL_DATA).ifPresent(data -> {
                ModNetwork.sendToPlayer(new SyncSkillDataPacket(data), sp);
                if (data.getActiveProfessionId() != null) {
                    BFTreeMod.getSkillTreeManager().reapplyActiveProfessionModifiers(sp);
                }
            });
        }
    }

    /**
     * 玩家切换维度时重新同步配置和数据。
     *
     * @param event Forge 的 PlayerEvent.PlayerChangedDimensionEvent
     */
    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer sp) {
            // Follows the same sequence as on login: configs, then the player's data, then
            // modifier reapplication when a profession is active.
            ModNetwork.syncAllConfigsToPlayer(sp);
            sp.getCapability(ModCapabilities.PLAYER_SKILL_DATA).ifPresent(data -> {
                ModNetwork.sendToPlayer(new SyncSkillDataPacket(data), sp);
                if (data.getActiveProfessionId() != null) {
                    BFTreeMod.getSkillTreeManager().reapplyActiveProfessionModifiers(sp);
                }
            });
        }
    }

    /**
     * 注册命令。
     *
     * @param event Forge 的 RegisterCommandsEvent
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        ModCommands.register(event.getDispatcher());
    }
}
