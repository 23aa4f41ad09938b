package org.zalnevo.bft;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.zalnevo.bft.capability.ModCapabilities;
import org.zalnevo.bft.capability.PlayerSkillData;
import standin.Game;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** The game the tree tests share: the op player Alice in survival, with no skill data. */
final class Tree {
    static final Game game = Game.boot();
    static final Minecraft mc = Minecraft.m_91087_();

    private Tree() {
    }

    /** The player's data, emptied, no bonus left, no screen open. */
    static PlayerSkillData fresh() {
        mc.setScreen(null);
        PlayerSkillData data = data();
        if (data.getActiveProfessionId() != null) {
            BFTreeMod.getSkillTreeManager().removeAllModifiers(game.player, data.getActiveProfessionId());
        }
        data.resetAll();
        game.player.creative = false;
        game.player.f_36078_ = 0;
        game.player.received.clear();
        return data;
    }

    static PlayerSkillData data() {
        return game.player.getCapability(ModCapabilities.PLAYER_SKILL_DATA).resolve().orElseThrow();
    }

    /** The node's attack damage modifier on the player, or null. */
    static AttributeModifier bonus(String profession, String node) {
        UUID id = UUID.nameUUIDFromBytes((profession + "::" + node).getBytes(StandardCharsets.UTF_8));
        return game.player.m_21051_(Attributes.f_22281_).m_22111_(id);
    }

    static String lastMessage() {
        return game.player.received.get(game.player.received.size() - 1).getString();
    }

    static Component lastComponent() {
        return game.player.received.get(game.player.received.size() - 1);
    }
}
