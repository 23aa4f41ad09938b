/*
 * Checks the Curios slot reward against a booted Game. It covers the type registered under
 * ftbquest_slot_rewards:curios_slot, the modifiers and toast a claim produces, and how the two
 * fields slot_type and amount survive NBT saving, a network round trip and the editor config
 * group. The helpers read a hand-made tag into a fresh reward and write a reward back into a new
 * tag. Tests can therefore compare whole tags instead of single getters.
 */
package com.bririlio.ftbquest_slot_rewards;

import dev.ftb.mods.ftblibrary.config.ConfigGroup;
import dev.ftb.mods.ftblibrary.config.ConfigValue;
import dev.ftb.mods.ftbquests.net.DisplayRewardToastMessage;
import dev.ftb.mods.ftbquests.quest.Quest;
import dev.ftb.mods.ftbquests.quest.reward.RewardType;
import dev.ftb.mods.ftbquests.quest.reward.RewardTypes;
import io.netty.buffer.Unpooled;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import org.junit.jupiter.api.Test;
import standin.Game;
import top.theillusivec4.curios.api.CuriosApi;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

class CuriosSlotRewardTest {
    private final Game game = Game.boot();
    private final Quest quest = new Quest(3L);

    /**
     * Builds the reward through the registered type's provider rather than the constructor, with
     * id 7, then loads the tag. Every test that uses it therefore also exercises the provider
     * path.
     */
    private static CuriosSlotReward reward(CompoundTag data) {
        CuriosSlotReward reward = (CuriosSlotReward) CuriosSlotReward.TYPE.provider.create(7L, new Quest(3L));
        reward.readData(data);
        return reward;
    }

    /**
     * A null argument leaves that key out, so tests can build tags that lack slot_type, amount or
     * both.
     */
    private static CompoundTag tag(String slotType, Integer amount) {
        CompoundTag tag = new CompoundTag();
        if (slotType != null) {
            tag.m_128359_("slot_type", slotType);
        }
        if (amount != null) {
            tag.m_128405_("amount", amount);
        }
        return tag;
    }

    private static CompoundTag saved(CuriosSlotReward reward) {
        CompoundTag tag = new CompoundTag();
        reward.writeData(tag);
        return tag;
    }

    @Test
    void registersTheRewardTypeAtConstruction() {
        RewardType type = RewardTypes.TYPES.get(ResourceLocation.fromNamespaceAndPath("ftbquest_slot_rewards", "curios_slot"));
        assertSame(CuriosSlotReward.TYPE, type);
        assertSame(type, assertInstanceOf(CuriosSlotReward.class, type.provider.create(7L, quest)).getType());
    }

    @Test
    void claimAddsStackingSlotModifiersAndToastsOnlyWhenNotified() {
        CuriosSlotReward reward = reward(tag("ring", 2));
        // Both claims must add a modifier, but only the first passes true, which is why exactly
        // one toast is expected below.
        reward.claim(game.player, true);
        reward.claim(game.player, false);

        List<AttributeModifier> ring = new ArrayList<>();
        CuriosApi.getCuriosInventory(game.player).ifPresent(inv -> ring.addAll(inv.getModifiers().get("ring")));
        assertEquals(2, ring.size());
        for (AttributeModifier m : ring) {
            assertEquals("ftbquest_reward", m.m_22214_());
            assertEquals(2.0, m.m_22218_());
            assertEquals(AttributeModifier.Operation.ADDITION, m.m_22217_());
        }
        // The two modifiers from repeated claims on the same slot must differ in this value,
        // otherwise they would not stack as separate modifiers.
        assertNotEquals(ring.get(0).m_22209_(), ring.get(1).m_22209_());
        assertEquals(1, DisplayRewardToastMessage.SENT.size());
        DisplayRewardToastMessage toast = DisplayRewardToastMessage.SENT.get(0);
        assertSame(game.player, toast.receiver);
        assertEquals(7L, toast.id);
        assertEquals("ftbquest_slot_rewards.reward.ring: +2", toast.text.getString());
    }

    @Test
    void savedDataKeepsBothFieldsAndFillsMissingOnes() {
        // Defaults traced: a constructed reward saves ring with 1, a tag with only necklace gains
        // amount 1, and an empty tag saves an empty slot_type with amount 1. So a missing
        // slot_type on read is not replaced by ring.
        assertEquals(tag("ring", 1), saved(new CuriosSlotReward(1L, quest)));
        assertEquals(tag("necklace", 1), saved(reward(tag("necklace", null))));
        assertEquals(tag("", 1), saved(reward(new CompoundTag())));
    }

    @Test
    void networkDataRoundTrips() {
        CuriosSlotReward sent = reward(tag("back", 3));
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        sent.writeNetData(buffer);
        CuriosSlotReward received = new CuriosSlotReward(7L, quest);
        received.readNetData(buffer);
        assertEquals(tag("back", 3), saved(received));
        // No bytes may remain, so the network write and read must cover exactly the same fields in
        // the same order.
        assertEquals(0, buffer.readableBytes());
    }

    @Test
    @SuppressWarnings("unchecked")
    void editorFieldsWriteBackThroughTheirSetters() {
        CuriosSlotReward reward = new CuriosSlotReward(1L, quest);
        ConfigGroup group = new ConfigGroup("reward");
        reward.fillConfigGroup(group);

        List<ConfigValue<?>> values = group.getValues();
        // The order matters because the casts below take slot_type at index 0 and amount at index
        // 1.
        assertEquals(List.of("slot_type", "amount"), values.stream().map(v -> v.id).toList());
        assertEquals("ring", values.get(0).defaultValue);
        // Amount defaults to 1 and is bounded to 1..100 in the editor.
        assertEquals(List.of(1, 1, 100), List.of(values.get(1).defaultValue, values.get(1).min, values.get(1).max));
        ((ConfigValue<String>) values.get(0)).setter.accept("hands");
        ((ConfigValue<Integer>) values.get(1)).setter.accept(5);
        // Calling the setters must change the reward itself, as its saved tag shows.
        assertEquals(tag("hands", 5), saved(reward));
    }

    @Test
    void altTitleIsTranslatedWithTheAmount() {
        // The alternate title must be a translatable component keyed by slot type, with the amount
        // as its only argument.
        TranslatableContents title = assertInstanceOf(TranslatableContents.class, reward(tag("ring", 4)).getAltTitle().m_214077_());
        assertEquals("ftbquest_slot_rewards.reward.ring", title.m_237508_());
        assertArrayEquals(new Object[]{4}, title.m_237523_());
    }
}
