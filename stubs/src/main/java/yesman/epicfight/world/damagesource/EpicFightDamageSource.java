// Stand-in for Epic Fight's EpicFightDamageSource: a damage dealt through Epic Fight's combat (an animated attack).
package yesman.epicfight.world.damagesource;

import net.minecraft.world.damagesource.DamageSource;

public class EpicFightDamageSource extends DamageSource {
    public EpicFightDamageSource(DamageSource source) {
        super(source.m_269150_(), source.m_7640_(), source.m_7639_());
    }
}
