// Stand-in for Iron's Spells' ISpellContainerMutable: a container being edited.
package io.redspace.ironsspellbooks.api.spells;

public interface ISpellContainerMutable extends ISpellContainer {
    boolean removeSpellAtIndex(int index);

    boolean addSpellAtIndex(AbstractSpell spell, int level, int index, boolean locked);

    ISpellContainer toImmutable();
}
