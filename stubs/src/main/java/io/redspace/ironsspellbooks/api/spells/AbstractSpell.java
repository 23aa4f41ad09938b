// Stand-in for Iron's Spells' AbstractSpell: a spell, known by its id, cast by players.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.world.item.ItemStack;

import io.redspace.ironsspellbooks.api.events.SpellOnCastEvent;
import io.redspace.ironsspellbooks.api.magic.MagicData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractSpell {
    protected int baseManaCost;
    protected int manaCostPerLevel;
    /** The cooldown, in ticks. */
    protected int cooldown;

    public abstract ResourceLocation getSpellResource();

    /** The school of magic (the stand-in's spells are evocation unless they say otherwise). */
    public SchoolType getSchoolType() {
        return new SchoolType(new ResourceLocation("irons_spellbooks", "evocation"));
    }

    public int getManaCost(int level) {
        return baseManaCost + manaCostPerLevel * (level - 1);
    }

    public int getSpellCooldown() {
        return cooldown;
    }

    /**
     * A cast begins (Iron's casting): a server player casts it at the level, and, when asked, its cooldown starts; false for
     * anyone else.
     */
    public boolean attemptInitiateCast(ItemStack stack, int spellLevel, Level level, Player player, CastSource castSource,
                                       boolean triggerCooldown, String castingEquipmentSlot) {
        // Unlike Iron's Spells, no mana or cast-time check: a server player's cast always succeeds
        // at once.
        if (!(player instanceof ServerPlayer serverPlayer)) {
            return false;
        }
        castSpell(level, spellLevel, serverPlayer, castSource);
        if (triggerCooldown) {
            MagicData.getPlayerMagicData(player).getPlayerCooldowns().addCooldown(this, player, getSpellCooldown());
        }
        return true;
    }

    public String getSpellId() {
        return getSpellResource().toString();
    }

    public ResourceLocation getSpellIconResource() {
        ResourceLocation id = getSpellResource();
        return new ResourceLocation(id.m_135827_(), "textures/gui/spell_icons/" + id.m_135815_() + ".png");
    }

    /** The level the caster casts it at (the stand-in's casters wear nothing that raises it). */
    public int getLevelFor(int level, LivingEntity caster) {
        return level;
    }

    /** What the spell does when cast (each spell its own). */
    public void onCast(Level level, int spellLevel, LivingEntity entity, CastSource castSource, MagicData playerMagicData) {
    }

    /** A player casts it: SpellOnCastEvent first (a cancel stops the cast), then the spell at the event's level. */
    public void castSpell(Level level, int spellLevel, ServerPlayer player, CastSource castSource) {
        SpellOnCastEvent event = new SpellOnCastEvent(player, getSpellId(), spellLevel, castSource);
        if (!MinecraftForge.EVENT_BUS.post(event)) {
            onCast(level, event.getSpellLevel(), player, castSource, MagicData.getPlayerMagicData(player));
        }
    }

    public Component getDisplayName(Player player) {
        return Component.m_237115_("spell." + getSpellResource().m_135827_() + "." + getSpellResource().m_135815_());
    }
}
