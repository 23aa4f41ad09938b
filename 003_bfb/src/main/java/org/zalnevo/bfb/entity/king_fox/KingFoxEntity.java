/*
 * A boss mob that keeps a rage counter, shows a server boss bar, sends taunts to nearby players
 * over the network, and eats KingFoxCakeEntity instances to heal. On the server, m_8119_ updates
 * the bar and builds rage while the nearest player stays beyond 8 units. It also regenerates
 * health while rage is high or the boss is enraged, and eats cakes within 2 units. m_6469_ spends
 * one rage to block each hit from a living attacker. Otherwise it scales damage by attacker
 * distance and turns the share of health taken into new rage. Both paths and the public rage hooks
 * share the rage fields, and all messages go out through broadcastMessage.
 */
package org.zalnevo.bfb.entity.king_fox;

import com.hm.efn.client.sound.EFNSounds;
import com.hm.efn.particle.EFNParticles;
import com.merlin204.avalon.entity.IAvalonMeshEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;
import org.zalnevo.bfb.client.gui.KingFoxBossBar;
import org.zalnevo.bfb.entity.king_fox.ai.KingFoxTargetSelector;
import org.zalnevo.bfb.item.BFItems;
import org.zalnevo.bfb.network.BFNetwork;
import org.zalnevo.bfb.network.KingFoxMessagePacket;
import org.zalnevo.bfb.network.PacketRelay;
import org.zalnevo.bfb.network.SyncBossBarPacket;

import yesman.epicfight.api.asset.AssetAccessor;
import yesman.epicfight.api.client.model.Meshes;
import yesman.epicfight.api.client.model.SkinnedMesh;
import yesman.epicfight.api.model.Armature;
import yesman.epicfight.gameasset.Armatures;
import yesman.epicfight.particle.HitParticleType;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.entity.ai.attribute.EpicFightAttributes;

public class KingFoxEntity extends PathfinderMob implements IAvalonMeshEntity {

    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("bfb",
            "textures/entity/king_fox.png");

    private static final Armatures.ArmatureAccessor<Armature> ARMATURE = Armatures.ArmatureAccessor
            .create("bfb", "entity/king_fox", Armature::new);
    /**
     * The loader casts the parent to SkinnedMesh, so any parent this mesh declares must itself be
     * a skinned mesh.
     */
    private static final AssetAccessor<? extends SkinnedMesh> MESH = Meshes.MeshAccessor
            .create("bfb", "entity/king_fox",
                    jsonModelLoader -> jsonModelLoader.loadSkinnedMesh(
                            (arrayMap, parts, parent, properties) -> new SkinnedMesh(arrayMap, parts,
                                    (SkinnedMesh) parent, properties)));

    /**
     * Level time of the last distance taunt, checked against tauntCooldown. It starts at zero and
     * is not saved.
     */
    private long lastTauntTime;
    /**
     * Rerolled after each distance taunt as 100 plus m_188503_(41), so the gaps between taunts
     * vary.
     */
    private long tauntCooldown;

    protected final ServerBossEvent bossInfo;

    private int rage = 0;
    /**
     * Cap applied by addRage and by the non-enraged damage path. The enraged damage path adds rage
     * without it, so rage can go above 50.
     */
    private static final int MAX_RAGE = 50;
    private boolean enraged = false;
    private long lastRageTauntTime = 0;
    private long lastCakeHoldTauntTime = 0;
    /**
     * Counts calls while the nearest player is beyond 8 units. It resets when that player comes
     * within 8 or when a rage point is granted.
     */
    private int rageGainAccumulator = 0;

    public KingFoxEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
        this.tauntCooldown = 100 + level.m_213780_().m_188503_(41);
        this.bossInfo = new ServerBossEvent(this.m_5446_(), BossEvent.BossBarColor.RED,
                BossEvent.BossBarOverlay.PROGRESS);

        // Pairs the bar's m_18860_ id with this entity's m_19879_ in KingFoxBossBar.BOSSES and
        // sends the same pair to every client. This happens at construction, before any player is
        // added to the bar.
        if (!level.f_46443_) {
            KingFoxBossBar.BOSSES.put(this.bossInfo.m_18860_(), this.m_19879_());
            PacketRelay.sendToAll(BFNetwork.CHANNEL,
                    new SyncBossBarPacket(this.bossInfo.m_18860_(), this.m_19879_()));
        }
    }

    @Override
    protected void m_8099_() {
        super.m_8099_();
        this.f_21346_.m_25352_(0, new KingFoxTargetSelector(this));
    }

    @Override
    public void m_6457_(@NotNull ServerPlayer player) {
        super.m_6457_(player);
        this.bossInfo.m_6543_(player);
    }

    @Override
    public void m_6452_(@NotNull ServerPlayer player) {
        super.m_6452_(player);
        this.bossInfo.m_6539_(player);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_) {
            // Progress is the m_21223_ to m_21233_ ratio; for example, 400 of 800 gives 0.5. The
            // name is rebuilt on every call, so a change to enraged shows on the bar immediately.
            this.bossInfo.m_142711_(this.m_21223_() / this.m_21233_());
            if (enraged) {
                this.bossInfo.m_6456_(
                        Component.m_237115_("taunt.bfb.king_fox.enraged").m_7220_(this.m_5446_()));
            } else {
                this.bossInfo.m_6456_(this.m_5446_());
            }

            // keeping away from the boss builds rage, faster the farther the player is
            Player nearest = this.m_9236_().m_45930_(this, -1);
            if (nearest != null && nearest.m_6084_()) {
                double dist = this.m_20270_(nearest);
                if (dist > 8.0) {
                    // The interval falls linearly from 60 calls just past 8 units to 10 calls at
                    // 30 units and beyond. At 19 units, (19 − 8) / 22 = 0.5, which gives 60 − 25 =
                    // 35 calls per rage point.
                    int interval = (int) (60.0 - Math.min(1.0, (dist - 8.0) / 22.0) * 50.0);
                    rageGainAccumulator++;
                    if (rageGainAccumulator >= interval) {
                        rageGainAccumulator = 0;
                        this.addRage(1, nearest, RAGE_DISTANCE_TAUNTS);
                    }
                } else {
                    rageGainAccumulator = 0;
                }
            }

            // Heals 0.05% of m_21233_ per call (0.4 when that is 800) while rage is at least 30 or
            // the boss is enraged.
            if ((rage >= 30 || enraged) && this.m_21223_() < this.m_21233_()) {
                this.m_5634_(this.m_21233_() * 0.0005F);
            }

            // The 3-unit box only narrows the search. A cake is eaten only when m_20270_ is under
            // 2.0, and consume() flags it so it drops no item. Each eaten cake heals 5% of
            // m_21233_.
            AABB eatRange = this.m_20191_().m_82400_(3.0);
            List<KingFoxCakeEntity> cakes = this.m_9236_().m_45976_(
                    KingFoxCakeEntity.class, eatRange);
            for (KingFoxCakeEntity cake : cakes) {
                if (cake.m_6084_() && this.m_20270_(cake) < 2.0) {
                    cake.consume();
                    this.m_5634_(this.m_21233_() * 0.05F);
                    this.m_5496_(SoundEvents.f_11912_, 1.0F, 1.0F);
                }
            }

            long now = this.m_9236_().m_46467_();
            // lastCakeHoldTauntTime moves only when a taunt is sent, so the scan repeats on every
            // call until a ServerPlayer within 30 holds the item in either hand. The break limits
            // it to one message per 100-unit window.
            if (now - lastCakeHoldTauntTime >= 100) {
                AABB nearbyRange = this.m_20191_().m_82400_(30.0);
                for (ServerPlayer sp : this.m_9236_().m_45976_(
                        ServerPlayer.class, nearbyRange)) {
                    if (sp.m_21205_().m_150930_(Items.f_42502_) || sp.m_21206_().m_150930_(Items.f_42502_)) {
                        String key = CAKE_HOLD_TAUNTS[this.m_9236_().m_213780_().m_188503_(CAKE_HOLD_TAUNTS.length)];
                        broadcastMessage(Component.m_237115_(key));
                        lastCakeHoldTauntTime = now;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public boolean m_6469_(@NotNull DamageSource damageSource, float amount) {
        Entity attacker = damageSource.m_7639_();
        // With no attacker, dist stays 0, so that damage falls in the full-damage band below.
        double dist = attacker != null ? this.m_20270_(attacker) : 0;

        // stored rage blocks a living attacker's hit at the cost of one point
        if (rage > 0 && attacker instanceof LivingEntity) {
            // This check comes before any scaling, so every hit from a LivingEntity is blocked
            // while rage is above zero, enraged or not. The taunt reports rage after the
            // decrement.
            rage--;
            spawnRageSparkParticles();
            if (attacker instanceof Player player) {
                sendRageTaunt(player, RAGE_IMMUNE_TAUNTS);
            }
            return false;
        }

        // The bands match sendTaunt's tiers: full damage up to 8, half up to 30, a tenth beyond
        // that. For example, 40 damage from 20 units becomes 20.
        if (dist <= 8.0) {
            // close range takes full damage
        } else if (dist <= 30.0) {
            amount *= 0.5F;
        } else {
            amount *= 0.1F;
        }

        if (enraged) {
            // The enraged cap is 5% of m_21233_ per hit (40 when that is 800), applied after the
            // distance scaling.
            amount = Math.min(amount, this.m_21233_() * 0.05F);
        }

        boolean result = super.m_6469_(damageSource, amount);
        if (result) {
            // Gain is the truncated percent of m_21233_ taken, using the scaled amount. For
            // example, 20 of 800 is 2.5%, which gives 2, or 20 when enraged with no cap. Any hit
            // under 1% gives no rage.
            float hpPct = amount / this.m_21233_();
            int rageGain = (int) (hpPct * 100);
            if (enraged)
                rageGain *= 10;
            if (rageGain > 0) {
                if (enraged) {
                    rage += rageGain;
                } else {
                    rage = Math.min(MAX_RAGE, rage + rageGain);
                }
            }

            // Distance taunts follow only hits that super accepted, and only from Player
            // attackers.
            if (attacker instanceof Player player) {
                this.sendTaunt(player, dist);
            }
        }
        return result;
    }

    /**
     * Rows are indexed by sendTaunt's tier: 0 for close, 1 for mid, 2 for far. Every pool here
     * must stay non-empty because a random index is drawn from its length.
     */
    private static final String[][] TAUNTS = {
            { "taunt.bfb.king_fox.close.1", "taunt.bfb.king_fox.close.2" },
            { "taunt.bfb.king_fox.mid.1", "taunt.bfb.king_fox.mid.2" },
            { "taunt.bfb.king_fox.far.1", "taunt.bfb.king_fox.far.2" },
    };
    private static final String[] RAGE_DISTANCE_TAUNTS = {
            "taunt.bfb.king_fox.rage.distance.1", "taunt.bfb.king_fox.rage.distance.2" };
    private static final String[] RAGE_CAKE_KILL_TAUNTS = {
            "taunt.bfb.king_fox.rage.cake_kill.1", "taunt.bfb.king_fox.rage.cake_kill.2" };
    private static final String[] RAGE_FEED_TAUNTS = {
            "taunt.bfb.king_fox.rage.feed.1", "taunt.bfb.king_fox.rage.feed.2", "taunt.bfb.king_fox.rage.feed.3" };
    private static final String[] RAGE_IMMUNE_TAUNTS = {
            "taunt.bfb.king_fox.rage.immune.1", "taunt.bfb.king_fox.rage.immune.2" };
    private static final String[] RAGE_ATTACK_TAUNTS = {
            "taunt.bfb.king_fox.rage.attack.1", "taunt.bfb.king_fox.rage.attack.2" };
    private static final String[] CAKE_HOLD_TAUNTS = {
            "taunt.bfb.king_fox.cake_hold.1", "taunt.bfb.king_fox.cake_hold.2" };

    /**
     * Returns early during the cooldown. lastTauntTime is separate from the rage throttle, so a
     * rage taunt doesn't delay this one.
     */
    private void sendTaunt(Player player, double dist) {
        long now = this.m_9236_().m_46467_();
        if (now - this.lastTauntTime < this.tauntCooldown)
            return;
        this.lastTauntTime = now;
        this.tauntCooldown = 100 + this.m_9236_().m_213780_().m_188503_(41);

        int tier = dist <= 8.0 ? 0 : (dist <= 30.0 ? 1 : 2);
        String[] pool = TAUNTS[tier];
        String key = pool[this.m_9236_().m_213780_().m_188503_(pool.length)];
        broadcastMessage(Component.m_237115_(key));
    }

    public int getRage() {
        return rage;
    }

    public void clearRage() {
        this.rage = 0;
    }

    /**
     * Clamps to MAX_RAGE even when enraged, unlike the damage path, and the taunt then reports the
     * clamped value.
     */
    public void addRage(int amount, Player player, String[] messages) {
        this.rage = Math.min(MAX_RAGE, this.rage + amount);
        sendRageTaunt(player, messages);
    }

    public void spendRage(int amount) {
        // Floors at zero, so spending more than is stored leaves rage at 0.
        this.rage = Math.max(0, this.rage - amount);
    }

    public void onCakeKilledByPlayer(Player player) {
        // Adds a point and taunts only when m_142582_ holds for the player; otherwise the call
        // does nothing.
        if (this.m_142582_(player)) {
            this.addRage(1, player, RAGE_CAKE_KILL_TAUNTS);
        }
    }

    public void onRageAttack(Player player) {
        this.spendRage(1);
        sendRageTaunt(player, RAGE_ATTACK_TAUNTS);
    }

    public void onRageFeed(Player player) {
        // Rage is cleared before the taunt, so the message reports 0. The heal is 5% of m_21233_.
        this.clearRage();
        this.m_5634_(this.m_21233_() * 0.05F);
        sendRageTaunt(player, RAGE_FEED_TAUNTS);
    }

    private void sendRageTaunt(Player player, String[] keys) {
        // A 20-unit throttle shared by all rage taunts. When it blocks, the caller's rage change
        // still stands and only the message is skipped. The message fills the "rage.value"
        // template with the chosen key and the current rage.
        long now = this.m_9236_().m_46467_();
        if (now - this.lastRageTauntTime < 20)
            return;
        this.lastRageTauntTime = now;
        String key = keys[this.m_9236_().m_213780_().m_188503_(keys.length)];
        broadcastMessage(Component.m_237110_(
                "taunt.bfb.king_fox.rage.value",
                Component.m_237115_(key),
                (Object) this.rage));
    }

    private void broadcastMessage(Component msg) {
        // Sends one KingFoxMessagePacket, carrying this entity's m_19879_, to each ServerPlayer
        // inside a box grown by 60 on every side.
        AABB broadcastRange = this.m_20191_().m_82400_(60.0);
        for (ServerPlayer sp : this.m_9236_().m_45976_(ServerPlayer.class, broadcastRange)) {
            PacketRelay.sendToPlayer(BFNetwork.CHANNEL,
                    new KingFoxMessagePacket(this.m_19879_(), msg), sp);
        }
    }

    private void spawnRageSparkParticles() {
        // Does nothing outside a ServerLevel or when getPatch returns null. The sound plays once,
        // and both particles are sent once per ServerPlayer within 50, at 0.6 of m_20206_ above
        // the position.
        if (!(this.m_9236_() instanceof ServerLevel serverLevel))
            return;
        KingFoxPatch<?> patch = this.getPatch();
        if (patch == null)
            return;
        patch.playSound(EFNSounds.PARRY.get(), 0.5F, 0, 0);
        Vec3 pos = this.m_20182_().m_82520_(0, this.m_20206_() * 0.6, 0);
        Vector3d basePosition = new Vector3d(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        Vector3d particleArgs = new Vector3d(1.0, 0, 0);
        AABB particleRange = this.m_20191_().m_82400_(50.0);
        for (ServerPlayer sp : this.m_9236_().m_45976_(
                ServerPlayer.class, particleRange)) {
            EFNParticles.EFN_PARRY_FLASH_MAIN.get().spawnParticleWithArgument(
                    serverLevel,
                    (x, y) -> basePosition,
                    (x, y) -> particleArgs,
                    sp, this);
            EFNParticles.ALL_SPARK.get().spawnParticleWithArgument(
                    serverLevel,
                    (x, y) -> basePosition,
                    HitParticleType.ZERO,
                    sp, this);
        }
    }

    @Override
    public void m_7378_(@NotNull CompoundTag tag) {
        // Only rage and enraged are saved. Taunt timers and the rage accumulator restart at zero,
        // and tauntCooldown keeps the value rolled in the constructor.
        super.m_7378_(tag);
        this.rage = tag.m_128451_("Rage");
        this.enraged = tag.m_128471_("Enraged");
    }

    @Override
    public void m_7380_(@NotNull CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Rage", this.rage);
        tag.m_128379_("Enraged", this.enraged);
    }

    public boolean isEnraged() {
        return this.enraged;
    }

    public void setEnraged(boolean enraged) {
        this.enraged = enraged;
    }

    @Override
    public boolean m_6779_(@NotNull LivingEntity target) {
        // Any Player qualifies whatever super would decide; other targets fall back to super.
        if (target instanceof Player)
            return true;
        return super.m_6779_(target);
    }

    public boolean m_6785_(double distanceSqr) {
        return false;
    }

    protected boolean m_6129_() {
        return false;
    }

    public boolean m_5825_() {
        return true;
    }

    public boolean m_6094_() {
        return false;
    }

    protected void m_7324_(@NotNull Entity entity) {
        // Adds 0.1 along the unit vector from the boss to each touching Player or Mob to that
        // entity's motion. super is not called, so other entity kinds get no push here.
        if (entity instanceof Player || entity instanceof Mob) {
            Vec3 pushDirection = entity.m_20182_().m_82546_(this.m_20182_()).m_82541_();
            double pushStrength = 0.1;
            entity.m_20256_(entity.m_20184_().m_82549_(pushDirection.m_82490_(pushStrength)));
        }
    }

    public KingFoxPatch<?> getPatch() {
        // May return null; spawnRageSparkParticles checks for that before using it.
        return EpicFightCapabilities.getEntityPatch(this, KingFoxPatch.class);
    }

    public static AttributeSupplier getDefaultAttribute() {
        AttributeSupplier attrs = Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 800)
                .m_22268_(Attributes.f_22281_, 20.0)
                .m_22268_(Attributes.f_22284_, 30.0)
                .m_22268_(Attributes.f_22277_, 40.0)
                .m_22268_(Attributes.f_22278_, 1000)
                .m_22268_(EpicFightAttributes.MAX_STRIKES.get(), 50.0)
                .m_22268_(EpicFightAttributes.ARMOR_NEGATION.get(), 30.0)
                .m_22268_(EpicFightAttributes.WEIGHT.get(), 1200.0)

                .m_22265_();
        return attrs;
    }

    @Override
    public void m_6667_(@NotNull DamageSource damageSource) {
        super.m_6667_(damageSource);
        if (!this.m_9236_().f_46443_) {
            // The tail drops only if the boss is enraged at death, while 1 + m_188503_(10) fate
            // runes drop every time. The message, styled 0xFFFF55, goes to each ServerPlayer
            // within 100.
            if (this.enraged) {
                this.m_19983_(BFItems.KING_FOX_TAIL.get().m_7968_().m_41777_());
            }
            int fateRuneCount = 1 + this.m_9236_().f_46441_.m_188503_(10);
            this.m_19983_(BFItems.FATE_RUNE.get().m_7968_().m_255036_(fateRuneCount));

            Component msg = Component.m_237115_("msg.bfb.king_fox_death")
                    .m_130948_(Style.f_131099_.m_178520_(0xFFFF55));
            for (ServerPlayer sp : this.m_9236_().m_45976_(
                    ServerPlayer.class,
                    this.m_20191_().m_82400_(100.0))) {
                sp.m_5661_(msg, true);
            }
        }
    }

    protected SoundEvent m_7975_(@NotNull DamageSource damageSource) {
        return SoundEvents.f_11948_;
    }

    protected SoundEvent m_5592_() {
        return SoundEvents.f_11946_;
    }

    /**
     * The empty body replaces whatever super does for m_7355_ with nothing.
     */
    protected void m_7355_(@NotNull BlockPos pos, @NotNull BlockState state) {
    }

    @Nullable
    public Armature getArmature() {
        return ARMATURE.get();
    }

    @Nullable
    @Override
    public ResourceLocation getTexture() {
        return TEXTURE;
    }

    @Nullable
    @Override
    public ResourceLocation getLitTexture() {
        return null;
    }

    @Override
    @Nullable
    public AssetAccessor<? extends SkinnedMesh> getMesh() {
        return MESH;
    }
}
