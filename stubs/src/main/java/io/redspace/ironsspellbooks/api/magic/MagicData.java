// Stand-in for Iron's Spells' MagicData: an entity's mana and casting state.
package io.redspace.ironsspellbooks.api.magic;

import io.redspace.ironsspellbooks.api.events.ChangeManaEvent;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.common.MinecraftForge;

import java.util.Map;
import java.util.WeakHashMap;

public class MagicData {
    private static final Map<LivingEntity, MagicData> DATA = new WeakHashMap<>();
    private final LivingEntity owner;
    private float mana;
    private AbstractSpell castingSpell;

    private MagicData(LivingEntity owner) {
        this.owner = owner;
    }

    public static MagicData getPlayerMagicData(LivingEntity entity) {
        return DATA.computeIfAbsent(entity, MagicData::new);
    }

    public float getMana() {
        return mana;
    }

    /** For a server player a ChangeManaEvent goes first: a cancel keeps the mana, else its new mana is taken. */
    public void setMana(float value) {
        if (owner instanceof ServerPlayer player) {
            ChangeManaEvent event = new ChangeManaEvent(player, this, mana, value);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                return;
            }
            value = event.getNewMana();
        }
        mana = value;
    }

    public void addMana(float amount) {
        setMana(mana + amount);
    }

    private final PlayerCooldowns cooldowns = new PlayerCooldowns();

    public PlayerCooldowns getPlayerCooldowns() {
        return cooldowns;
    }

    public boolean isCasting() {
        return castingSpell != null;
    }

    /** A spell with a cast time starts (Iron's casting). */
    public void initiateCast(AbstractSpell spell) {
        castingSpell = spell;
    }

    /** The cast is over. */
    public void resetCastingState() {
        castingSpell = null;
    }
}
