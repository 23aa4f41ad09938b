/*
 * Drives the arcane scroll through a booted Game: creative tab listing, tooltip, use with and
 * without a worn spellbook, the upgrade screen's drawing and hover hints, and upgrades by double
 * click. Three spells are registered once for the class. Before each test a fresh three-slot book
 * is worn by the server player, a copy is worn by the client player, and a scroll is placed in the
 * main hand. Tests reach the screen only through openScreen, which uses the item and then reads
 * the client's current screen.
 */
package org.zalnevo.arcaneScroll;

import io.redspace.ironsspellbooks.api.registry.SpellRegistry;
import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.api.util.Utils;
import io.redspace.ironsspellbooks.capabilities.magic.SpellContainer;
import io.redspace.ironsspellbooks.registries.CreativeTabRegistry;
import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.zalnevo.arcaneScroll.client.gui.SpellUpgradeScreen;
import standin.Game;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ArcaneScrollTest {
    /**
     * Registered statically so every test's book refers to these same spell objects, which the
     * equality checks below compare against.
     */
    private static final AbstractSpell FIREBALL = SpellRegistry.register(spell("fireball"));
    private static final AbstractSpell LIGHTNING = SpellRegistry.register(spell("lightning_bolt"));
    private static final AbstractSpell ICE = SpellRegistry.register(spell("ice_block"));
    private final Game game = Game.boot();
    private final Minecraft mc = game.minecraft;
    private ItemStack book;

    private static AbstractSpell spell(String name) {
        return new AbstractSpell() {
            @Override
            public ResourceLocation getSpellResource() {
                return new ResourceLocation("irons_spellbooks", name);
            }
        };
    }

    /** Book: slot 0 Fireball lv 3, slot 1 locked Ice lv 2, slot 2 Lightning lv 10; worn on both sides; scroll in hand. */
    @BeforeEach
    void wearBook() {
        // Resetting the screen and creative flag keeps an earlier test from leaking an open screen
        // or free scroll use into this one.
        mc.setScreen(null);
        game.player.creative = false;
        book = new ItemStack(new Item(new Item.Properties()));
        SpellContainer spells = new SpellContainer(3);
        spells.addSpellAtIndex(FIREBALL, 3, 0, false);
        // The true flag locks Ice, and the screen test expects its Lv.2 not to be drawn.
        spells.addSpellAtIndex(ICE, 2, 1, true);
        spells.addSpellAtIndex(LIGHTNING, 10, 2, false);
        ISpellContainer.set(book, spells);
        Utils.WORN_SPELLBOOKS.put(game.player, book);
        // The client player wears a copy, so the upgrades checked below are read from the server
        // player's book.
        Utils.WORN_SPELLBOOKS.put(mc.f_91074_, book.m_41777_());
        game.hold(InteractionHand.MAIN_HAND, new ItemStack(ArcaneScrollMod.ARCANE_SCROLL.get()));
    }

    private SpellUpgradeScreen openScreen() {
        // The helper fails the test unless both results are SUCCESS and the client's screen is
        // then the upgrade screen.
        assertEquals(List.of(InteractionResult.SUCCESS, InteractionResult.SUCCESS), game.useItem(InteractionHand.MAIN_HAND));
        return assertInstanceOf(SpellUpgradeScreen.class, mc.f_91080_);
    }

    private static String key(Component c) {
        return ((TranslatableContents) c.m_214077_()).m_237508_();
    }

    @Test
    void scrollIsListedInIronsEquipmentTabAndTheAvalonTab() {
        ResourceKey<CreativeModeTab> equipment = ResourceKey.m_135785_(Registries.f_279569_, CreativeTabRegistry.EQUIPMENT_TAB.getId());
        // The equipment tab must contain exactly the scroll and nothing else.
        assertEquals(List.of(ArcaneScrollMod.ARCANE_SCROLL.get()), game.tabContents.get(equipment).stream().map(ItemStack::m_41720_).toList());

        // The avalon tab is not in the Game's tab map, so its event is built and posted by hand
        // and then checked for one entry.
        BuildCreativeModeTabContentsEvent avalon = new BuildCreativeModeTabContentsEvent(CreativeModeTab.builder().m_257652_(),
                ResourceKey.m_135785_(Registries.f_279569_, new ResourceLocation("bfb", "avalon_items")));
        game.postModEvent(avalon);
        assertEquals(1, avalon.getEntries().size());
    }

    @Test
    void tooltipIsOneGrayLine() {
        List<Component> lines = new ArrayList<>();
        ArcaneScrollMod.ARCANE_SCROLL.get().m_7373_(game.player.m_21120_(InteractionHand.MAIN_HAND), game.serverLevel, lines, TooltipFlag.f_256752_);
        assertEquals(1, lines.size());
        assertEquals("tooltip.arcane_scroll.arcane_scroll_desc", key(lines.get(0)));
        assertEquals(List.of(ChatFormatting.GRAY), ((MutableComponent) lines.get(0)).formatting());
    }

    @Test
    void usingWithoutASpellbookFailsWithAnActionBarMessage() {
        // With no worn books, use must fail on both results, open no screen and show only the
        // no-spellbook message.
        Utils.WORN_SPELLBOOKS.clear();
        assertEquals(List.of(InteractionResult.FAIL, InteractionResult.FAIL), game.useItem(InteractionHand.MAIN_HAND));
        assertNull(mc.f_91080_);
        assertEquals(List.of("message.arcane_scroll.no_spellbook"), mc.f_91074_.displayed.stream().map(ArcaneScrollTest::key).toList());
    }

    @Test
    void usingWithASpellbookOpensTheUpgradeScreenWithASound() {
        openScreen();
        // Only the last sound played is checked, so any later sound in the same use would make
        // this fail.
        assertEquals(SoundEvents.f_11887_.m_11660_(), mc.m_91106_().played.get(mc.m_91106_().played.size() - 1).m_7904_());
    }

    @Test
    void screenListsUnlockedSpellsWithLevelsAndHints() {
        SpellUpgradeScreen screen = openScreen();
        // At 0,0 nothing is hovered. Fireball shows Lv.3, Lightning at level 10 shows MAX, and the
        // locked Ice card's Lv.2 is absent.
        List<String> drawn = game.renderFrame(0, 0).strings();
        assertTrue(drawn.containsAll(List.of("Lv.3", "MAX")));
        assertFalse(drawn.contains("Lv.2"));

        // Cards are hit by position. y 65 lands on Fireball and y 95 on Lightning, because locked
        // Ice is not listed between them.
        screen.m_94757_(200, 65);
        GuiGraphics hoverFirst = game.renderFrame(200, 65);
        assertEquals(List.of("gui.arcane_scroll.double_click_hint"), hoverFirst.tooltips.stream().map(ArcaneScrollTest::key).toList());
        screen.m_94757_(200, 95);
        GuiGraphics hoverSecond = game.renderFrame(200, 95);
        assertEquals(List.of("tooltip.arcane_scroll.max_level"), hoverSecond.tooltips.stream().map(ArcaneScrollTest::key).toList());
    }

    @Test
    void doubleClickRaisesTheSpellOnTheServerAndUsesTheScroll() {
        SpellUpgradeScreen screen = openScreen();
        // The first click returns true but leaves level 3, so one click only selects; the second
        // click at the same spot raises the level.
        assertTrue(screen.m_6375_(200, 65, 0));
        assertEquals(3, ISpellContainer.get(book).getSpellAtIndex(0).getLevel());
        assertTrue(screen.m_6375_(200, 65, 0));

        SpellData upgraded = ISpellContainer.get(book).getSpellAtIndex(0);
        assertEquals(FIREBALL, upgraded.getSpell());
        assertEquals(4, upgraded.getLevel());
        // In survival the upgrade uses up the single scroll, and the last sound differs from the
        // one played on opening.
        assertEquals(0, game.player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
        assertEquals(SoundEvents.f_12275_.m_11660_(), mc.m_91106_().played.get(mc.m_91106_().played.size() - 1).m_7904_());
        // The screen closes by itself after some frames; the loop renders at most 200 frames and
        // stops as soon as it is gone.
        for (int frame = 0; frame < 200 && mc.f_91080_ != null; frame++) {
            game.renderFrame(0, 0);
        }
        assertNull(mc.f_91080_);

        // In creative the same double click raises Fireball from 4 to 5 while the scroll count
        // stays at 1.
        game.player.creative = true;
        game.hold(InteractionHand.MAIN_HAND, new ItemStack(ArcaneScrollMod.ARCANE_SCROLL.get()));
        openScreen().m_6375_(200, 65, 0);
        mc.f_91080_.m_6375_(200, 65, 0);
        assertEquals(5, ISpellContainer.get(book).getSpellAtIndex(0).getLevel());
        assertEquals(1, game.player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
    }

    @Test
    void maxLevelCardIsNotUpgraded() {
        SpellUpgradeScreen screen = openScreen();
        // Double-clicking Lightning at level 10 must leave it at 10 and keep the scroll.
        screen.m_6375_(200, 95, 0);
        screen.m_6375_(200, 95, 0);
        assertEquals(10, ISpellContainer.get(book).getSpellAtIndex(2).getLevel());
        assertEquals(1, game.player.m_21120_(InteractionHand.MAIN_HAND).m_41613_());
    }
}
