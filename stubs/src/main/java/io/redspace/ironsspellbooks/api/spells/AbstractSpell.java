// Stand-in for Iron's Spells' AbstractSpell: a spell, known by its id.
package io.redspace.ironsspellbooks.api.spells;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public abstract class AbstractSpell {
    public abstract ResourceLocation getSpellResource();

    public String getSpellId() {
        return getSpellResource().toString();
    }

    public ResourceLocation getSpellIconResource() {
        ResourceLocation id = getSpellResource();
        return new ResourceLocation(id.m_135827_(), "textures/gui/spell_icons/" + id.m_135815_() + ".png");
    }

    public Component getDisplayName(Player player) {
        return Component.m_237115_("spell." + getSpellResource().m_135827_() + "." + getSpellResource().m_135815_());
    }
}
