// Stand-in for Minecraft's DamageSources: the damage sources of a level, each with its registered damage type.
package net.minecraft.world.damagesource;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private static net.minecraft.core.Holder<DamageType> type(String id) {
        return RegistryAccess.INSTANCE.m_175515_(Registries.f_268580_).holder(new ResourceLocation(id));
    }

    /** playerAttack */
    public DamageSource m_269075_(Player player) {
        return new DamageSource(type("player_attack"), player);
    }

    /** mobAttack */
    public DamageSource m_269333_(LivingEntity mob) {
        return new DamageSource(type("mob_attack"), mob);
    }

    /** magic */
    public DamageSource m_269425_() {
        return new DamageSource(type("magic"));
    }

    /** generic */
    public DamageSource m_269264_() {
        return new DamageSource(type("generic"));
    }

    /** genericKill */
    public DamageSource m_287172_() {
        return new DamageSource(type("generic_kill"));
    }

    /** thorns: the entity hit back */
    public DamageSource m_269374_(Entity attacker) {
        return new DamageSource(type("thorns"), attacker);
    }

    /** indirectMagic */
    public DamageSource m_269104_(Entity direct, Entity causing) {
        return new DamageSource(type("indirect_magic"), direct, causing);
    }

    /** arrow */
    public DamageSource m_269418_(net.minecraft.world.entity.projectile.AbstractArrow arrow, Entity owner) {
        return new DamageSource(type("arrow"), arrow, owner);
    }

    /** fall */
    public DamageSource m_268989_() {
        return new DamageSource(type("fall"));
    }

    /** explosion (the stand-in has no explosion object; its cause, if any) */
    public DamageSource m_269093_(Entity cause) {
        // Always the explosion type; Minecraft's two-entity form picks player_explosion when both
        // entities are set.
        return new DamageSource(type("explosion"), cause);
    }
}
