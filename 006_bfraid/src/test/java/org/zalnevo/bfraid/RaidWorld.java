package org.zalnevo.bfraid;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.GuiGraphics.DrawnText;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.zalnevo.bfraid.raid.RaidInstance;
import org.zalnevo.bfraid.raid.RaidManager;
import org.zalnevo.bfraid.raid.RaidState;
import org.zalnevo.bfraid.registry.ModItems;
import standin.Game;

/** The game the raid tests share: a block at P = (10,64,0), the player in survival at (0,64,0), nothing else around. */
final class RaidWorld {
    /**
     * Booted once and shared by every raid test class, so state carries over unless place() resets
     * it.
     */
    static final Game game = Game.boot();
    static final Minecraft mc = Minecraft.m_91087_();
    static final BlockPos P = new BlockPos(10, 64, 0);

    private RaidWorld() {
    }

    /** Ends the raid at P as it ends (participants told), clears the world and places the block at P; its block entity. */
    @SuppressWarnings("unchecked")
    static <T> T place(RegistryObject<Block> block) {
        // Closes any screen left open by an earlier test before the world is reset.
        mc.setScreen(null);
        if (raid() != null) {
            // forceEnd is followed by ticking until the raid is gone, so the normal end path runs
            // and participants are told.
            raid().forceEnd(game.serverLevel);
            while (raid() != null) {
                game.tick();
            }
        }
        // Setting air first means the block placed below creates a new block entity instead of
        // reusing the old one. Flag 3 updates neighbours and sends the change to clients.
        game.serverLevel.m_7731_(P, Blocks.f_50016_.m_49966_(), 3);
        // Every entity except players is removed, which also drops leftover raid mobs.
        game.serverLevel.entities().removeIf(e -> !(e instanceof Player));
        game.player.m_6034_(0, 64, 0);
        game.player.m_21153_(20);
        game.player.creative = false;
        game.hold(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        game.serverLevel.m_7731_(P, block.get().m_49966_(), 3);
        // The unchecked cast relies on the caller naming the block entity type of the block it
        // passed.
        return (T) game.serverLevel.m_7702_(P);
    }

    static RaidInstance raid() {
        // Raids are looked up by position and dimension, so null means no raid at P in the
        // overworld test level.
        return RaidManager.getRaidAt(P, game.serverLevel.m_46472_());
    }

    static void ticks(int n) {
        for (int i = 0; i < n; i++) {
            game.tick();
        }
    }

    /** Runs the started raid until its wave is out. */
    static void toActive() {
        // Needs a started raid; raid() being null here throws.
        while (raid().getState() != RaidState.ACTIVE) {
            game.tick();
        }
    }

    static Entity spawn(String type, double x, double z) {
        // Places the entity at y 64, the same height as the player and P.
        Entity e = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(type)).m_20615_(game.serverLevel);
        e.m_6034_(x, 64, z);
        game.serverLevel.m_7967_(e);
        return e;
    }

    /** The player uses the block at P holding the raid editor. */
    static void openWithEditor() {
        game.hold(InteractionHand.MAIN_HAND, new ItemStack(ModItems.RAID_EDITOR.get()));
        game.useBlock(P, InteractionHand.MAIN_HAND);
    }

    /** Clicks a label of the open screen (dx further right), the mouse first moved onto it, as a player does. */
    static void click(String label, int dx) {
        GuiGraphics g = game.renderFrame(0, 0);
        DrawnText t = g.texts.stream().filter(x -> x.text().equals(label)).findFirst()
                .orElseThrow(() -> new AssertionError("no " + label + " in " + g.strings()));
        // The frame at the click point comes first so hover state is updated. The +1 puts the
        // pointer inside the label's top-left corner.
        game.renderFrame(t.x() + 1 + dx, t.y() + 1);
        game.mouseClick(t.x() + 1 + dx, t.y() + 1, 0);
    }
}
