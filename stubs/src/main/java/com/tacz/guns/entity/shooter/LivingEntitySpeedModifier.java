// Stand-in for TaCZ's LivingEntitySpeedModifier: while a gun is held, the shooter's speed gets the gun's multiplier for
// what it is doing (reloading, aiming, else the base) as the "Extra Gun Speed Modifier".
package com.tacz.guns.entity.shooter;

import com.tacz.guns.resource.pojo.data.gun.MoveSpeed;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

import java.util.UUID;

public class LivingEntitySpeedModifier {
    public static final UUID EXTRA_SPEED_UUID = UUID.fromString("a7c3e0b2-6a64-4c37-9c54-3f2b5d1e9a10");
    private final LivingEntity shooter;
    /** What the shooter is doing with the gun. */
    public boolean aiming;
    public boolean reloading;

    public LivingEntitySpeedModifier(LivingEntity shooter) {
        this.shooter = shooter;
    }

    private double getTargetSpeed(MoveSpeed moveSpeed) {
        if (reloading) {
            return moveSpeed.getReloadMultiplier();
        }
        return aiming ? moveSpeed.getAimMultiplier() : moveSpeed.getBaseMultiplier();
    }

    /** Sets the speed modifier for the held gun's move speed. */
    public void updateSpeedModifier(MoveSpeed moveSpeed) {
        AttributeInstance speed = shooter.m_21051_(Attributes.f_22279_);
        speed.m_22120_(EXTRA_SPEED_UUID);
        speed.m_22125_(new AttributeModifier(EXTRA_SPEED_UUID, "Extra Gun Speed Modifier", getTargetSpeed(moveSpeed), AttributeModifier.Operation.MULTIPLY_TOTAL));
    }
}
