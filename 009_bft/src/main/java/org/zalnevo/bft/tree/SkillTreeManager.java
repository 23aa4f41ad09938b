package org.zalnevo.bft.tree;

import com.mojang.logging.LogUtils;

import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ftb.mods.ftbteams.api.FTBTeamsAPI;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.registries.ForgeRegistries;

import org.zalnevo.bft.capability.ModCapabilities;
import org.zalnevo.bft.capability.PlayerSkillData;
import org.zalnevo.bft.capability.ProfessionProgress;
import org.zalnevo.bft.config.ConfigManager;
import org.zalnevo.bft.config.NodeType;
import org.zalnevo.bft.config.dto.AttributeConfig;
import org.zalnevo.bft.config.dto.ProfessionConfig;
import org.zalnevo.bft.config.dto.SkillConfig;
import org.zalnevo.bft.config.dto.SkillNodeConfig;
import org.slf4j.Logger;

import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.network.EpicFightNetworkManager;
import yesman.epicfight.network.server.SPAddLearnedSkill;
import yesman.epicfight.network.server.SPChangeSkill;
import yesman.epicfight.skill.Skill;
import yesman.epicfight.skill.SkillContainer;
import yesman.epicfight.skill.SkillSlot;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;
import yesman.epicfight.world.capabilities.skill.CapabilitySkill;

/**
 * Core skill-tree logic: unlocking, attribute/skill modification, switching.
 */
public class SkillTreeManager {

    private static final Logger LOGGER = LogUtils.getLogger();
    private final ConfigManager configManager;

    public SkillTreeManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    // ── unlock ──────────────────────────────────────────

    /**
     * Try to unlock a skill node for the given player.
     */
    public UnlockResult tryUnlockNode(ServerPlayer player, String professionId, String nodeId) {
        ProfessionConfig profession = configManager.getProfession(professionId);
        if (profession == null) return UnlockResult.INVALID_PROFESSION;

        SkillNodeConfig node = configManager.getNode(professionId, nodeId);
        if (node == null) return UnlockResult.INVALID_NODE;

        LazyOptional<PlayerSkillData> capOpt = player.getCapability(ModCapabilities.PLAYER_SKILL_DATA);
        PlayerSkillData data = capOpt.resolve().orElse(null);
        if (data == null) return UnlockResult.ERROR;

        ProfessionProgress progress = data.getOrCreateProgress(professionId);

        if (progress.isUnlocked(nodeId)) return UnlockResult.ALREADY_UNLOCKED;

        // Check dependencies — all nodes that connect INTO this node must be unlocked
        if (!areDependenciesMet(profession, progress, nodeId)) {
            return UnlockResult.DEPENDENCIES_NOT_MET;
        }

        // FTB Quest requirement check — only enforced when questRequired is set
        if (node.isQuestRequired() && node.getFtbQuestId() != null && !node.getFtbQuestId().isEmpty()) {
            // A malformed ID throws inside this try, and the quest requirement is then silently
            // skipped. So are a missing quest file, an unknown quest or a player with no team.
            try {
                // The ID is read as hexadecimal, so "1A2B" parses to 6699.
                long questId = Long.parseUnsignedLong(node.getFtbQuestId(), 16);
                ServerQuestFile serverFile = ServerQuestFile.INSTANCE;
                if (serverFile != null) {
                    Quest quest = serverFile.getQuest(questId);
                    if (quest != null) {
                        var teamOpt = FTBTeamsAPI.api().getManager()
                                .getTeamForPlayer(player);
                        if (teamOpt.isPresent()) {
                            TeamData teamData = serverFile.getOrCreateTeamData(teamOpt.get());
                            if (!teamData.isCompleted(quest)) {
                                return UnlockResult.QUEST_NOT_COMPLETED;
                            }
                        }
                    }
                }
            } catch (NumberFormatException e) {
                // Invalid quest ID format — skip the check
            }
        }

        // Calculate the actual cost — skill nodes cost half if already learned in EpicFight
        int cost = node.getCost();
        if (node.getType() == org.zalnevo.bft.config.NodeType.SKILL) {
            SkillConfig sc = node.getSkillConfig();
            if (sc != null && sc.getSkillId() != null) {
                var efSkill = SkillManager.getSkill(sc.getSkillId());
                if (efSkill != null) {
                    ServerPlayerPatch efPatch = EpicFightCapabilities.getServerPlayerPatch(player);
                    if (efPatch != null && efPatch.getSkillCapability().hasLearned(efSkill)) {
                        // Integer division rounds down, so a cost of 5 becomes 2 and a cost of 1
                        // becomes 0.
                        cost = Math.max(0, cost / 2);
                    }
                }
            }
        }

        // Points are spent before the node is unlocked. If this returns false, nothing is unlocked
        // and no effects are applied.
        if (!data.spendPoints(professionId, cost)) {
            return UnlockResult.INSUFFICIENT_POINTS;
        }

        // Unlock
        progress.unlock(nodeId);

        // Apply effects only if:
        // 1. This is a SKILL node, OR
        // 2. This profession is the currently active one
        // Attribute nodes for inactive professions are deferred until switch.
        if (node.getType() == NodeType.SKILL
                || professionId.equals(data.getActiveProfessionId())) {
            // Skill nodes apply even for an inactive profession, because learned skills are never
            // removed on a switch.
            applyNodeModifiers(player, professionId, node);
        }

        return UnlockResult.SUCCESS;
    }

    // ── profession switching ─────────────────────────────

    /**
     * Switch the player's active profession. Removes all modifiers from the old
     * profession and applies modifiers from the new one (based on unlocked nodes).
     */
    public void switchProfession(ServerPlayer player, String newProfessionId) {
        LazyOptional<PlayerSkillData> capOpt = player.getCapability(ModCapabilities.PLAYER_SKILL_DATA);
        PlayerSkillData data = capOpt.resolve().orElse(null);
        if (data == null) return;

        String oldProfession = data.getActiveProfessionId();
        if (oldProfession != null) {
            // Old modifiers must go before the active ID changes, since only the previous
            // profession's IDs identify what to remove.
            removeAllModifiers(player, oldProfession);
        }

        // Also clean up any modifiers that already belong to the new profession
        // before applying them again.
        removeAllModifiers(player, newProfessionId);

        data.setActiveProfessionId(newProfessionId);

        // Apply modifiers for the new profession's unlocked nodes
        ProfessionProgress progress = data.getOrCreateProgress(newProfessionId);
        // Skill nodes are replayed here too, but applySkill returns early for skills that are
        // already learned.
        for (String nodeId : progress.getUnlockedNodes()) {
            SkillNodeConfig node = configManager.getNode(newProfessionId, nodeId);
            if (node != null) {
                applyNodeModifiers(player, newProfessionId, node);
            }
        }
    }

    // ── reapply modifiers ───────────────────────────────

    /**
     * Reapply current active profession's modifiers for all its unlocked nodes.
     */
    public void reapplyActiveProfessionModifiers(ServerPlayer player) {
        LazyOptional<PlayerSkillData> capOpt = player.getCapability(ModCapabilities.PLAYER_SKILL_DATA);
        PlayerSkillData data = capOpt.resolve().orElse(null);
        if (data == null) return;

        String activeId = data.getActiveProfessionId();
        if (activeId == null) return;

        ProfessionProgress progress = data.getOrCreateProgress(activeId);
        // Attribute modifiers replace themselves by UUID, so calling this repeatedly never stacks
        // bonuses.
        for (String nodeId : progress.getUnlockedNodes()) {
            SkillNodeConfig node = configManager.getNode(activeId, nodeId);
            if (node != null) {
                applyNodeModifiers(player, activeId, node);
            }
        }
    }

    // ── internal helpers ─────────────────────────────────

    /**
     * Compute a deterministic UUID for this node's AttributeModifier from
     * the profession ID and node ID, so the same modifier can be found
     * and removed again later.
     */
    private static UUID getModifierUUID(String professionId, String nodeId) {
        // For example, ("warrior", "n1") hashes "warrior::n1" to a name-based (version 3) UUID.
        // The result is stable across restarts, so the same pair always maps to the same UUID.
        String composite = professionId + "::" + nodeId;
        return UUID.nameUUIDFromBytes(composite.getBytes(StandardCharsets.UTF_8));
    }

    private void applyNodeModifiers(ServerPlayer player, String professionId, SkillNodeConfig node) {
        if (node.getType() == NodeType.ATTRIBUTE) {
            applyAttribute(player, professionId, node);
        } else if (node.getType() == NodeType.SKILL) {
            applySkill(player, node);
        }
    }

    private void applyAttribute(ServerPlayer player, String professionId, SkillNodeConfig node) {
        AttributeConfig attrConfig = node.getAttributeConfig();
        if (attrConfig == null) return;

        // An attribute ID that cannot be parsed throws here instead of logging.
        ResourceLocation attrKey = ResourceLocation.parse(attrConfig.getAttributeId());
        Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(attrKey);
        if (attribute == null) {
            LOGGER.warn("Unknown attribute: {}", attrConfig.getAttributeId());
            return;
        }

        AttributeInstance instance = player.m_21051_(attribute);
        if (instance == null) return;

        // Remove any previous modifier from this same (profession, node) — idempotent
        UUID uuid = getModifierUUID(professionId, node.getId());
        // Removing by UUID first lets a reapply with a changed config value replace the old bonus
        // instead of stacking on it.
        instance.m_22120_(uuid);

        AttributeModifier modifier = new AttributeModifier(uuid,
                "bf_tree:" + professionId + "/" + node.getId(),
                attrConfig.getValue(),
                attrConfig.toOperation());

        instance.m_22125_(modifier);
    }

    private void applySkill(ServerPlayer player, SkillNodeConfig node) {
        SkillConfig sc = node.getSkillConfig();
        if (sc == null) return;

        Skill skill = SkillManager.getSkill(sc.getSkillId());
        if (skill == null) {
            LOGGER.warn("Unknown EpicFight skill: {}", sc.getSkillId());
            return;
        }

        ServerPlayerPatch patch = EpicFightCapabilities.getServerPlayerPatch(player);
        if (patch == null) return;

        CapabilitySkill cap = patch.getSkillCapability();

        // Already learned — nothing to do
        if (cap.hasLearned(skill)) return;

        // 1. Add to EpicFight's learned skills list
        cap.addLearnedSkill(skill);

        // 2. Sync the learned skill with the client
        EpicFightNetworkManager.sendToPlayer(
                new SPAddLearnedSkill(new String[]{sc.getSkillId()}), player);

        LOGGER.info("Player {} learned skill {} via BF Tree node {}",
                player.m_36316_().getName(), sc.getSkillId(), node.getId());

        // 3. If a slot was saved (previously equipped), try to re-equip it
        //    If no slot saved (first time learning), find a free slot matching the skill category
        int savedOrdinal = sc.getSlotIndex();
        SkillSlot targetSlot = null;

        // Try previously-equipped slot first
        if (savedOrdinal >= 0) {
            // The saved ordinal refers to universal slot order. Only the first match is checked.
            // If that slot is occupied, the loop stops, and the fallback search below runs
            // instead.
            for (SkillSlot s : SkillSlot.ENUM_MANAGER.universalValues()) {
                if (s.universalOrdinal() == savedOrdinal) {
                    SkillContainer container = cap.getSkillContainerFor(s);
                    if (container != null && container.isEmpty()) {
                        targetSlot = s;
                    }
                    break;
                }
            }
        }

        // If no saved slot or saved slot is occupied, find a free one matching the skill category
        if (targetSlot == null) {
            // The first empty slot of the skill's category wins. If none is free, the skill stays
            // learned but unequipped.
            for (SkillSlot s : SkillSlot.ENUM_MANAGER.universalValues()) {
                if (s.category() == skill.getCategory()) {
                    SkillContainer container = cap.getSkillContainerFor(s);
                    if (container != null && container.isEmpty()) {
                        targetSlot = s;
                        break;
                    }
                }
            }
        }

        if (targetSlot != null) {
            cap.getSkillContainerFor(targetSlot).setSkill(skill);
            EpicFightNetworkManager.sendToPlayer(
                    new SPChangeSkill(targetSlot, player.m_19879_(), skill), player);
            // Store the universalOrdinal for persistence
            sc.setSlotIndex(targetSlot.universalOrdinal());

            LOGGER.info("Auto-equipped skill {} to slot {} (universalOrdinal={})",
                    sc.getSkillId(), SkillSlot.ENUM_MANAGER.toTranslated(targetSlot), targetSlot.universalOrdinal());
        }
    }

    public void removeAllModifiers(ServerPlayer player, String professionId) {
        ProfessionConfig profession = configManager.getProfession(professionId);
        if (profession == null) return;

        // Every attribute node is walked, whether unlocked or not, so this also clears modifiers
        // for nodes that were relocked or reset.
        for (SkillNodeConfig node : profession.getNodes()) {
            if (node.getType() == NodeType.ATTRIBUTE) {
                AttributeConfig attrConfig = node.getAttributeConfig();
                if (attrConfig == null) continue;

                // Removal is idempotent, so every attribute node is tried regardless of unlock state.
                UUID uuid = getModifierUUID(professionId, node.getId());
                ResourceLocation attrKey = ResourceLocation.parse(attrConfig.getAttributeId());
                Attribute attribute = ForgeRegistries.ATTRIBUTES.getValue(attrKey);
                // Attributes that are unknown to the registry were never applied, so they are
                // skipped.
                if (attribute == null) continue;
                AttributeInstance instance = player.m_21051_(attribute);
                if (instance != null) {
                    instance.m_22120_(uuid);
                }
            }
            // Skill nodes: learned skills are kept
        }
    }

    /**
     * Dependencies are incoming edges. The node is locked until every node listing it in its
     * connections is unlocked, which is an AND across all parents. A node that no other node lists
     * is always met.
     */
    private boolean areDependenciesMet(ProfessionConfig profession, ProfessionProgress progress, String nodeId) {
        // Every node that connects to this node must already be unlocked
        for (SkillNodeConfig candidate : profession.getNodes()) {
            if (candidate.getConnections().contains(nodeId)) {
                if (!progress.isUnlocked(candidate.getId())) {
                    return false;
                }
            }
        }
        return true;
    }
}
