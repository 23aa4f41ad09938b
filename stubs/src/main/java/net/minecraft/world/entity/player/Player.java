// Stand-in for Minecraft's Player: a named living entity with an inventory; its tick fires Forge's player tick events.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

import java.util.ArrayList;
import java.util.List;

public abstract class Player extends LivingEntity {
    private final String name;
    /** experienceLevel */
    public int f_36078_;
    /** Whether the player is in creative mode. */
    public boolean creative;
    /** Whether the player is an operator (may use command blocks and the like). */
    public boolean gameMaster;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    /** containerMenu: the menu open now (null for none) */
    public AbstractContainerMenu f_36096_;
    /** The sounds played to this player, in order. */
    public final List<SoundEvent> heard = new ArrayList<>();

    protected Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.name = name;
    }

    /** The main hand is the selected hotbar slot, the off hand slot 40. */
    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        return inventory.m_8020_(hand == InteractionHand.MAIN_HAND ? inventory.f_35977_ : 40);
    }

    @Override
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        inventory.m_6836_(hand == InteractionHand.MAIN_HAND ? inventory.f_35977_ : 40, stack);
    }

    /** tick: Forge's player tick events around the living entity's tick */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** travel: a player moves as its client says (none in the stand-in) */
    @Override
    public void m_7023_(Vec3 travelVector) {
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> m_21120_(InteractionHand.MAIN_HAND);
            case OFFHAND -> m_21120_(InteractionHand.OFF_HAND);
            default -> inventory.f_35975_.get(slot.ordinal() - 2);
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> m_21008_(InteractionHand.MAIN_HAND, stack);
            case OFFHAND -> m_21008_(InteractionHand.OFF_HAND, stack);
            default -> inventory.f_35975_.set(slot.ordinal() - 2, stack);
        }
    }

    /** drop: throws a stack from the player (an item entity at its feet) */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        // includeThrowerName is ignored; Minecraft's records the player as thrower when it is set.
        return m_19983_(stack);
    }

    /** getAbilities: as its game mode gives them */
    public Abilities m_150110_() {
        abilities.f_35937_ = creative;
        return abilities;
    }

    /** getGameProfile */
    public GameProfile m_36316_() {
        return new GameProfile(m_20148_(), name);
    }

    /** giveExperienceLevels (never below 0) */
    public void m_6749_(int levels) {
        f_36078_ = Math.max(0, f_36078_ + levels);
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }

    /** isSpectator */
    public boolean m_5833_() {
        // Always false; in Minecraft a server player in spectator mode gives true.
        return false;
    }

    /** playSound(event, volume, pitch) */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        heard.add(sound);
    }

    /** playSound: heard by this player */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        heard.add(sound);
    }

    /** getInventory */
    public Inventory m_150109_() {
        return inventory;
    }

    /** canUseGameMasterBlocks */
    public boolean m_36337_() {
        // Needs no creative mode here; Minecraft's also requires instabuild and permission level
        // 2.
        return gameMaster;
    }

    /** isCreative */
    public boolean m_7500_() {
        return creative;
    }

    /** sendSystemMessage: a chat message to this player */
    public abstract void m_213846_(Component message);

    /** displayClientMessage: in chat, or above the hotbar when actionBar is set */
    public abstract void m_5661_(Component message, boolean actionBar);

    /** getName */
    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }
}
