// Stand-in for Minecraft's client: the local player and level, the open screen, the font.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.sounds.MusicManager;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.resources.SkinManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.Music;
import net.minecraft.sounds.Musics;
import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    /** font */
    public final Font f_91062_ = font;
    /** player */
    public LocalPlayer f_91074_;
    /** player (its other name: the host sets both) */
    public LocalPlayer player;
    /** level */
    public ClientLevel f_91073_;
    /** screen */
    public Screen f_91080_;
    /** options */
    public final Options f_91066_ = new Options();
    /** keyboardHandler */
    public final KeyboardHandler f_91068_ = new KeyboardHandler();
    private final Window window;
    /** gameMode */
    public final MultiPlayerGameMode f_91072_ = new MultiPlayerGameMode();
    /** The connection to the server. */
    public ClientPacketListener connection;
    private final SoundManager soundManager = new SoundManager();
    /** gui: the HUD */
    public final Gui f_91065_ = new Gui();
    /** particleEngine */
    public final ParticleEngine f_91061_ = new ParticleEngine();
    private final MusicManager musicManager = new MusicManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher();

    /** getMusicManager */
    public MusicManager m_91397_() {
        return musicManager;
    }

    /** getBlockRenderer */
    public BlockRenderDispatcher m_91289_() {
        return blockRenderer;
    }
    private final SkinManager skinManager = new SkinManager();
    private final User user = new User("Alice");
    private final int guiWidth;
    private final int guiHeight;

    /** The client, with a window of the given GUI-scaled size. */
    public Minecraft(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
        this.window = new Window(guiWidth, guiHeight);
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return getInstance();
    }

    /** Opens a screen (sized to the window and initialised) or, with null, closes the open one; the old one is told it was removed. */
    public void setScreen(Screen screen) {
        // Null always just closes here; Minecraft opens the title screen instead when no level is
        // loaded.
        if (f_91080_ != null) {
            f_91080_.m_7861_();
        }
        f_91080_ = screen;
        if (screen != null) {
            screen.m_6575_(this, guiWidth, guiHeight);
        }
    }

    /** setScreen */
    public void m_91152_(Screen screen) {
        setScreen(screen);
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** gameRenderer */
    public final GameRenderer f_91063_ = new GameRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    /** getSkinManager */
    public SkinManager m_91109_() {
        return skinManager;
    }

    /** Forge: how far the frame is between two ticks (the stand-in draws each frame halfway) */
    public float getPartialTick() {
        return 0.5f;
    }

    /** getUser */
    public User m_91094_() {
        return user;
    }

    /** getSituationalMusic: the menu's music outside a world, the game's inside */
    public Music m_91107_() {
        // Minecraft also weighs boss fights, dimension, biome and creative mode; this stub checks
        // only for a player.
        return f_91074_ == null ? Musics.f_11648_ : Musics.f_11649_;
    }

    /** getConnection */
    public ClientPacketListener m_91403_() {
        return connection;
    }

    /** getSoundManager */
    public SoundManager m_91106_() {
        return soundManager;
    }

    /** tell: runs a task on the client thread (the stand-in is on it, so now) */
    public void m_6937_(Runnable task) {
        execute(task);
    }

    /** Runs a task on the client thread: the stand-in is on it, so now. */
    public void execute(Runnable task) {
        task.run();
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }
}
