// Stand-in for Iron's Spells' SpellSlot: a spell and the container slot it sits in.
package io.redspace.ironsspellbooks.api.spells;

public record SpellSlot(SpellData spellData, int index) {
}
