// Stand-in for Minecraft's LivingEntity: attributes, health, effects, hands and equipment, body and head rotation; hurt fires Forge's
// attack, hurt and damage events, death fires the death, drops and experience events; each tick fires Forge's living tick event,
// then its AI step moves it by its travel.
package net.minecraft.world.entity;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class LivingEntity extends Entity {
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<Attribute, AttributeInstance> attributes;
    private float health;
    private boolean dead;
    private Player lastHurtByPlayer;
    private LivingEntity lastHurtMob;
    private LivingEntity lastHurtByMob;
    private float absorption;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    /** yBodyRot, yBodyRotO, yHeadRot, yHeadRotO */
    public float f_20883_, f_20884_, f_20885_, f_20886_;
    /** walkAnimation */
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    @SuppressWarnings("unchecked")
    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22297_(type);
        this.attributes = supplier == null ? new HashMap<>() : supplier.instances();
        this.health = m_21233_();
    }

    /** createLivingAttributes */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_).m_22266_(Attributes.f_22279_)
                .m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    /** tick: Forge's living tick event (cancelling skips the tick), then the entity's tick and its AI step */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        m_8107_();
    }

    /** aiStep: its server AI, then it travels */
    public void m_8107_() {
        if (m_21515_()) {
            m_6140_();
        }
        m_7023_(Vec3.f_82478_);
        f_267362_.m_267566_((float) Math.sqrt(Math.pow(m_20185_() - f_19854_, 2) + Math.pow(m_20189_() - f_19856_, 2)));
    }

    /** serverAiStep */
    protected void m_6140_() {
    }

    /** travel: moves by its motion */
    public void m_7023_(Vec3 travelVector) {
        // Motion is used as it is, with no gravity, friction or drag, while Minecraft's travel
        // applies those each tick.
        if (!m_20184_().equals(Vec3.f_82478_)) {
            m_6478_(MoverType.SELF, m_20184_());
        }
    }

    /** isEffectiveAi: its AI runs on the server */
    public boolean m_21515_() {
        return !m_9236_().m_5776_();
    }

    /** isControlledByLocalInstance */
    public boolean m_6109_() {
        return m_21515_();
    }

    /** getAttribute: null when the entity has no such attribute */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** getAttributeValue */
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        return instance == null ? 0 : instance.m_22135_();
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** setHealth: kept between 0 and the maximum */
    public void m_21153_(float value) {
        health = Math.max(0, Math.min(value, m_21233_()));
    }

    /** getMaxHealth */
    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /** getArmorValue */
    public int m_21230_() {
        return (int) Math.floor(m_21133_(Attributes.f_22284_));
    }

    /** heal */
    public void m_5634_(float amount) {
        // No Forge heal event is posted here, while Forge's heal posts LivingHealEvent first and
        // heals by the amount it leaves.
        if (health > 0) {
            m_21153_(health + amount);
        }
    }

    /** getAbsorptionAmount */
    public float m_6103_() {
        return absorption;
    }

    /** setAbsorptionAmount */
    public void m_7911_(float amount) {
        absorption = Math.max(0, amount);
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return health <= 0;
    }

    @Override
    public boolean m_6084_() {
        return super.m_6084_() && !m_21224_();
    }

    /**
     * hurt: on the server, through Forge's attack, hurt and damage events (the hurt event's amount after the magic absorption);
     * true when the entity took the damage
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().m_5776_() || m_21224_() || m_20147_()) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        // Any hit while f_19802_ is above 10 is dropped, and this method never sets it after a
        // hit, while Minecraft applies only the excess over the last hit then and sets it to 20
        // after one.
        if (f_19802_ > 10) {
            return false;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0) {
            return false;
        }
        // Armor and the absorption amount take nothing off here, while Minecraft reduces by armor,
        // then magic absorption, then absorption before the damage event.
        LivingDamageEvent damage = new LivingDamageEvent(this, source, m_6515_(source, hurt.getAmount()));
        if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() <= 0) {
            return false;
        }
        if (source.m_7639_() instanceof Player player) {
            lastHurtByPlayer = player;
        }
        if (source.m_7639_() instanceof LivingEntity attacker) {
            attacker.lastHurtMob = this;
            lastHurtByMob = attacker;
        }
        m_21153_(health - damage.getAmount());
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    /** getDamageAfterMagicAbsorb (the stand-in's entities absorb nothing) */
    protected float m_6515_(DamageSource source, float amount) {
        return amount;
    }

    /** getLastHurtMob: the last entity this one hurt */
    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    /** getLastHurtByMob: the last entity that hurt this one */
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    /** die: the death event (cancelling keeps it alive), then its drops and experience; it is gone (a player stays, dead, until it respawns) */
    public void m_6667_(DamageSource source) {
        if (dead) {
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) {
            if (health <= 0) {
                health = 1;
            }
            return;
        }
        dead = true;
        // The list starts empty, with no loot table or equipment rolled into it, while in
        // Minecraft it holds the captured loot when the event fires.
        List<ItemEntity> drops = new ArrayList<>();
        if (!MinecraftForge.EVENT_BUS.post(new LivingDropsEvent(this, source, drops, lastHurtByPlayer != null))) {
            drops.forEach(m_9236_()::m_7967_);
        }
        LivingExperienceDropEvent experience = new LivingExperienceDropEvent(this, lastHurtByPlayer, m_213860_());
        if (!MinecraftForge.EVENT_BUS.post(experience) && experience.getDroppedExperience() > 0) {
            // One orb carries the whole amount here, where Minecraft's award splits it into
            // several orbs.
            m_9236_().m_7967_(new ExperienceOrb(m_9236_(), m_20185_(), m_20186_(), m_20189_(), experience.getDroppedExperience()));
        }
        if (!(this instanceof Player)) {
            // Removed at once here, while Minecraft keeps a dying entity for 20 ticks for its
            // death animation.
            m_142687_(RemovalReason.KILLED);
        }
    }

    /** addEffect */
    public boolean m_7292_(MobEffectInstance effect) {
        // An existing instance is replaced outright, with no applicability check or Forge event,
        // while Minecraft merges the two by amplifier and duration.
        effects.put(effect.m_19544_(), effect);
        return true;
    }

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    /** getEffect */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    /** removeEffect */
    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() {
        return effects.values();
    }

    /** removeAllEffects */
    public boolean m_21219_() {
        boolean any = !effects.isEmpty();
        effects.clear();
        return any;
    }

    /** getExperienceReward */
    public int m_213860_() {
        return 0;
    }

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getArmorSlots */
    public Iterable<ItemStack> m_6168_() {
        return List.of(m_6844_(EquipmentSlot.FEET), m_6844_(EquipmentSlot.LEGS), m_6844_(EquipmentSlot.CHEST), m_6844_(EquipmentSlot.HEAD));
    }

    /** getMainArm */
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** setYBodyRot */
    public void m_5618_(float rot) {
        f_20883_ = rot;
    }

    /** lookAt: turns its head and body toward a point */
    public void m_7618_(EntityAnchorArgument.Anchor anchor, Vec3 target) {
        Vec3 from = anchor == EntityAnchorArgument.Anchor.EYES ? m_146892_() : m_20182_();
        double dx = target.f_82479_ - from.f_82479_;
        double dy = target.f_82480_ - from.f_82480_;
        double dz = target.f_82481_ - from.f_82481_;
        m_146926_((float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
        m_146922_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        f_20885_ = m_146908_();
        f_20883_ = m_146908_();
    }

    /** hasLineOfSight (no blocks stand in the way in the stand-in) */
    public boolean m_142582_(Entity other) {
        return other.m_9236_() == m_9236_();
    }

    /** canAttack */
    public boolean m_6779_(LivingEntity target) {
        return !(target instanceof Player player && (player.m_5833_() || player.m_7500_()));
    }

    /** doPush */
    protected void m_7324_(Entity entity) {
        entity.m_7334_(this);
    }

    /** getHurtSound */
    protected SoundEvent m_7975_(DamageSource source) {
        // Null here, while Minecraft's default is the generic hurt sound.
        return null;
    }

    /** getDeathSound */
    protected SoundEvent m_5592_() {
        // Null here, while Minecraft's default is the generic death sound.
        return null;
    }

    /** playStepSound */
    protected void m_7355_(BlockPos pos, BlockState state) {
    }

    /** shouldDropLoot */
    protected boolean m_6125_() {
        return true;
    }

    @Override
    public boolean m_6087_() {
        return m_6084_();
    }
}
