// The stand-in host's start: builds a single-player game, loads every mod on the class path and fires the host's events.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import dev.ftb.mods.ftblibrary.sidebar.SidebarGroupGuiButton;
import dev.ftb.mods.ftbquests.client.ClientQuestFile;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.reward.RewardTypes;
import dev.ftb.mods.ftbquests.quest.task.TaskTypes;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.Rect2i;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderers;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;
import yesman.epicfight.api.data.reloader.SkillManager;
import yesman.epicfight.api.forgeevent.SkillBuildEvent;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.api.client.forgeevent.PatchedRenderersEvent;
import yesman.epicfight.api.forgeevent.EntityPatchRegistryEvent;
import yesman.epicfight.main.EpicFightMod;
import java.util.function.Function;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.UseOnContext;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

public final class Game {
    /** A constructed mod: its id, its object and its loading context (with the mod event bus). */
    public record LoadedMod(String id, Object instance, FMLJavaModLoadingContext context, Path root) {
    }

    private static final String MOD_ANNOTATION = "net/minecraftforge/fml/common/Mod";
    private static Game current;

    public final List<LoadedMod> mods = new ArrayList<>();
    public final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    /** The capability types each mod registered. */
    public final Map<String, List<Class<?>>> capabilities = new LinkedHashMap<>();
    /** The patched renderer of each entity type (Epic Fight's). */
    public final Map<EntityType<?>, Function<EntityType<?>, Object>> patchedRenderers = new LinkedHashMap<>();
    /** HUD overlays by id, in drawing order. */
    public final Map<ResourceLocation, IGuiOverlay> overlays = new LinkedHashMap<>();
    /** The key mappings mods registered. */
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    /** What each creative tab lists, as built at log-in. */
    public final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabContents = new LinkedHashMap<>();
    /** The client, with a 480x270 GUI-scaled window. */
    public final Minecraft minecraft = new Minecraft(480, 270);
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel serverLevel = new ServerLevel();
    public ServerPlayer player;
    public int serverTicks;

    private Game() {
    }

    /** Boots the game once per JVM, as the start does, and hands back the running one after that. */
    public static synchronized Game boot() {
        if (current == null) {
            current = new Game();
            current.start();
        }
        return current;
    }

    private void start() {
        // a set each: the same class-path entry can be reached twice (the stubs jar is also the Java agent)
        Set<Class<?>> subscribers = new LinkedHashSet<>();
        Set<Class<?>> modClasses = new LinkedHashSet<>();
        try {
            for (URL url : Collections.list(Game.class.getClassLoader().getResources("META-INF/mods.toml"))) {
                scan(url, modClasses, subscribers);
            }
        } catch (IOException e) {
            throw new IllegalStateException("could not read the class path", e);
        }
        // Mods are built in order of their id here; Forge orders them by their declared
        // dependencies.
        for (Class<?> c : modClasses.stream().sorted(Comparator.comparing(c -> c.getAnnotation(Mod.class).value())).toList()) {
            construct(c);
        }
        for (Class<?> c : subscribers) {
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub.bus() == Mod.EventBusSubscriber.Bus.FORGE) {
                MinecraftForge.EVENT_BUS.register(c);
            } else {
                modOf(c, sub.modid()).context().getModEventBus().register(c);
            }
        }
        ForgeRegistries.all().forEach(registry -> postModEvent(new RegisterEvent(registry)));
        postModEvent(new EntityAttributeCreationEvent());
        postModEvent(new EntityAttributeModificationEvent());
        postModEvent(new SkillBuildEvent());
        postModEvent(new AnimationManager.AnimationRegistryEvent());
        postModEvent(new EntityPatchRegistryEvent(EpicFightMod.PATCHES));
        mods.forEach(m -> loadDamageTypes(m.root()));
        mods.forEach(m -> {
            RegisterCapabilitiesEvent event = new RegisterCapabilitiesEvent();
            m.context().getModEventBus().post(event);
            capabilities.put(m.id(), event.getRegistered());
        });
        postModEvent(new FMLCommonSetupEvent());
        postModEvent(new FMLClientSetupEvent());
        postModEvent(new EntityRenderersEvent.RegisterLayerDefinitions());
        postModEvent(new EntityRenderersEvent.RegisterRenderers());
        postModEvent(new RegisterParticleProvidersEvent());
        postModEvent(new PatchedRenderersEvent.Add(patchedRenderers));
        postModEvent(new RegisterKeyMappingsEvent(keyMappings));
        mods.forEach(m -> m.context().getModEventBus().post(new RegisterGuiOverlaysEvent(m.id(), overlays)));
        // the integrated server starts, with FTB Quests' (empty) quest book
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        ServerQuestFile.INSTANCE = new ServerQuestFile();
        ClientQuestFile.INSTANCE = new ClientQuestFile();
        player = join("Alice");
        minecraft.f_91073_ = new ClientLevel();
        minecraft.f_91073_.server = serverLevel;
        serverLevel.clientCopy = minecraft.f_91073_;
        serverLevel.server = server;
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_, "Alice");
        minecraft.player = minecraft.f_91074_;
        minecraft.f_91074_.m_20234_(player.m_19879_());
        minecraft.f_91074_.m_20084_(player.m_20148_());
        minecraft.f_91073_.m_7967_(minecraft.f_91074_);
        minecraft.connection = new ClientPacketListener(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        for (CreativeModeTab tab : ForgeRegistries.CREATIVE_MODE_TABS.getValues()) {
            ResourceKey<CreativeModeTab> key = ResourceKey.m_135785_(Registries.f_279569_, ForgeRegistries.CREATIVE_MODE_TABS.getKey(tab));
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab, key);
            tab.generate(event);
            postModEvent(event);
            tabContents.put(key, event.getEntries());
        }
    }

    /** A mod's damage types: data/<namespace>/damage_type/<name>.json, with their message id and exhaustion. */
    private static void loadDamageTypes(Path root) {
        Path data = root.resolve("data");
        if (!Files.isDirectory(data)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(data)) {
            for (Path file : walk.filter(p -> p.getParent().getFileName().toString().equals("damage_type") && p.toString().endsWith(".json")).toList()) {
                JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                String namespace = data.relativize(file).getName(0).toString();
                String name = file.getFileName().toString().replaceAll("\\.json$", "");
                RegistryAccess.INSTANCE.m_175515_(Registries.f_268580_).register(new ResourceLocation(namespace, name),
                        new DamageType(json.get("message_id").getAsString(), json.has("exhaustion") ? json.get("exhaustion").getAsFloat() : 0f));
            }
        } catch (IOException e) {
            throw new IllegalStateException("could not read the damage types of " + root, e);
        }
    }

    private static void scan(URL modsToml, Set<Class<?>> modClasses, Set<Class<?>> subscribers) throws IOException {
        URI uri = URI.create(modsToml.toString().replace("META-INF/mods.toml", ""));
        try (FileSystem jar = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()) : null) {
            Path root = jar != null ? jar.getPath("/") : Path.of(uri);
            List<Path> classFiles;
            try (Stream<Path> walk = Files.walk(root)) {
                classFiles = walk.filter(p -> p.toString().endsWith(".class")).sorted().toList();
            }
            for (Path file : classFiles) {
                if (new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1).contains(MOD_ANNOTATION)) {
                    inspect(root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", ""), modClasses, subscribers);
                }
            }
        }
    }

    private static void inspect(String name, Set<Class<?>> modClasses, Set<Class<?>> subscribers) {
        Class<?> c;
        try {
            c = Class.forName(name, false, Game.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (c.isAnnotationPresent(Mod.class)) {
            modClasses.add(c);
        }
        Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
        if (sub != null && List.of(sub.value()).contains(Dist.CLIENT)) {
            subscribers.add(c);
        }
    }

    private void construct(Class<?> modClass) {
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
        context.modId = modClass.getAnnotation(Mod.class).value();
        FMLJavaModLoadingContext.setCurrent(context);
        try {
            Object instance;
            try {
                Constructor<?> withContext = modClass.getDeclaredConstructor(FMLJavaModLoadingContext.class);
                instance = withContext.newInstance(context);
            } catch (NoSuchMethodException e) {
                instance = modClass.getDeclaredConstructor().newInstance();
            }
            mods.add(new LoadedMod(modClass.getAnnotation(Mod.class).value(), instance, context,
                    Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().getPath())));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("could not construct mod " + modClass.getName(), e.getCause() != null ? e.getCause() : e);
        } finally {
            FMLJavaModLoadingContext.setCurrent(null);
        }
    }

    private LoadedMod modOf(Class<?> c, String modid) {
        Path root = Path.of(c.getProtectionDomain().getCodeSource().getLocation().getPath());
        return mods.stream().filter(m -> modid.isEmpty() ? m.root().equals(root) : m.id().equals(modid)).findFirst()
                .orElseThrow(() -> new IllegalStateException("no mod for subscriber " + c.getName()));
    }

    /** Posts an event on every mod's own bus, in load order, as the host does for mod-bus events. */
    public void postModEvent(Event event) {
        mods.forEach(m -> m.context().getModEventBus().post(event));
    }

    /** What each mod registered, one line a mod. */
    public List<String> report() {
        List<String> lines = new ArrayList<>();
        for (LoadedMod mod : mods) {
            StringBuilder line = new StringBuilder(mod.id() + ":");
            for (ForgeRegistry<?> registry : ForgeRegistries.all()) {
                count(line, registry.getName(), registry.getKeys(), mod.id());
            }
            count(line, "quest reward type", RewardTypes.TYPES.keySet(), mod.id());
            count(line, "quest task type", TaskTypes.TYPES.keySet(), mod.id());
            count(line, "HUD overlay", overlays.keySet(), mod.id());
            count(line, "Epic Fight skill", ((ForgeRegistry<?>) SkillManager.getSkillRegistry()).getKeys(), mod.id());
            mod.context().configs.forEach((type, spec) -> line.append(" config ").append(spec.getFile().getFileName()));
            List<Class<?>> caps = capabilities.getOrDefault(mod.id(), List.of());
            if (!caps.isEmpty()) {
                line.append(" ").append(caps.size()).append(" capabilit").append(caps.size() == 1 ? "y " : "ies ")
                        .append(caps.stream().map(Class::getSimpleName).toList());
            }
            NetworkRegistry.CHANNELS.forEach((name, channel) -> {
                if (name.m_135827_().equals(mod.id())) {
                    line.append(" channel ").append(name).append(" with ").append(channel.messageCount()).append(" message type(s)");
                }
            });
            lines.add(line.toString());
        }
        return lines;
    }

    private static void count(StringBuilder line, String what, Collection<ResourceLocation> ids, String modid) {
        List<ResourceLocation> own = ids.stream().filter(id -> id.m_135827_().equals(modid)).toList();
        if (!own.isEmpty()) {
            line.append(" ").append(own.size()).append(" ").append(what).append(own.size() == 1 || what.endsWith("s") ? " " : "s ").append(own);
        }
    }

    /** The player holds a stack: the server's, and a copy on the client as the host syncs it. */
    public void hold(InteractionHand hand, ItemStack stack) {
        player.m_21008_(hand, stack);
        minecraft.f_91074_.m_21008_(hand, stack.m_41777_());
    }

    /** A right-click with the held item, as the host does it: first on the client, then on the server; the two results. */
    public List<InteractionResult> useItem(InteractionHand hand) {
        // No RightClickItem event is fired here; Forge fires it on each side before the item's
        // use.
        return List.of(minecraft.f_91074_.m_21120_(hand).m_41720_().m_7203_(minecraft.f_91073_, minecraft.f_91074_, hand).m_19089_(),
                player.m_21120_(hand).m_41720_().m_7203_(serverLevel, player, hand).m_19089_());
    }

    /** A right-click with the held item on a living entity: first on the client, then on the server; the two results. */
    public List<InteractionResult> useItemOn(LivingEntity target, InteractionHand hand) {
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(minecraft.f_91074_, hand, target))
                | MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, hand, target))) {
            return List.of(InteractionResult.PASS, InteractionResult.PASS);
        }
        // The target entity's own interaction is skipped here; the game tries it before the held
        // item's.
        return List.of(minecraft.f_91074_.m_21120_(hand).m_41720_().m_6880_(minecraft.f_91074_.m_21120_(hand), minecraft.f_91074_, target, hand),
                player.m_21120_(hand).m_41720_().m_6880_(player.m_21120_(hand), player, target, hand));
    }

    /** A shift-click on a slot of the open menu: the server moves the stack as the game does, then the client copy is synced. */
    public void quickMove(int slot) {
        AbstractContainerMenu menu = player.f_36096_;
        for (ItemStack moved = menu.m_7648_(player, slot); !moved.m_41619_() && moved.m_41720_() == menu.m_38853_(slot).m_7993_().m_41720_();
             moved = menu.m_7648_(player, slot)) {
        }
        Menus.sync(player);
    }

    /** A right-click on a block: first on the client, then on the server (Forge's event, then the block's use, then, when the block
     * passes, the held item's use on it); the two results. */
    public List<InteractionResult> useBlock(BlockPos pos, InteractionHand hand) {
        return List.of(useBlock(minecraft.f_91074_, minecraft.f_91073_, pos, hand), useBlock(player, serverLevel, pos, hand));
    }

    private static InteractionResult useBlock(Player user, Level level, BlockPos pos, InteractionHand hand) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), pos, false);
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(user, hand, pos, hit))) {
            return InteractionResult.PASS;
        }
        BlockState state = level.m_8055_(pos);
        // The held item's onItemUseFirst is not called here, and a sneaking player holding items
        // still uses the block; Forge calls the first and skips the block in the second case.
        InteractionResult used = state.m_60734_().m_6227_(state, level, pos, user, hand, hit);
        return used != InteractionResult.PASS ? used
                : user.m_21120_(hand).m_41720_().m_6225_(new UseOnContext(level, user, hand, pos, Direction.UP));
    }

    /**
     * One client frame, half-way between two ticks: the world (the client's player where the server has it; each block
     * entity with a renderer within 64 blocks of the camera, then Forge's AFTER_PARTICLES stage), the HUD overlays, then
     * the open screen (on a container screen FTB Library's sidebar group too) and Forge's Render.Post; hands back what was drawn.
     */
    public GuiGraphics renderFrame(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        if (minecraft.f_91073_ != null && minecraft.f_91074_ != null) {
            // the client's player is where the server has it
            minecraft.f_91074_.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
            minecraft.m_91269_().frame = graphics.m_280091_();
            Vec3 camera = minecraft.f_91063_.m_109153_().m_90583_();
            for (BlockEntity blockEntity : List.copyOf(minecraft.f_91073_.blockEntities())) {
                BlockEntityRenderer<BlockEntity> renderer = BlockEntityRenderers.get(blockEntity.m_58903_());
                BlockPos pos = blockEntity.m_58899_();
                if (renderer != null && (Vec3.m_82512_(pos).m_82554_(camera) <= 64 || renderer.m_5932_(blockEntity))) {
                    PoseStack pose = new PoseStack();
                    pose.m_85837_(pos.m_123341_() - camera.f_82479_, pos.m_123342_() - camera.f_82480_, pos.m_123343_() - camera.f_82481_);
                    // Always at full light and a fixed partial tick here; the game uses the light
                    // at the block.
                    renderer.m_6922_(blockEntity, 0.5f, pose, graphics.m_280091_(), 0xF000F0, 0);
                }
            }
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_PARTICLES, new PoseStack()));
        }
        minecraft.f_91065_.m_93090_().m_280652_(graphics, minecraft.guiWidth());
        ForgeGui gui = new ForgeGui(minecraft);
        overlays.values().forEach(o -> o.render(gui, graphics, 0.5f, minecraft.guiWidth(), minecraft.guiHeight()));
        Screen screen = minecraft.f_91080_;
        if (screen != null) {
            screen.m_88315_(graphics, mouseX, mouseY, 0.5f);
            if (screen instanceof AbstractContainerScreen) {
                // FTB Library's sidebar group, drawn on container screens in its plainest form: one 16x16 button at the top left
                SidebarGroupGuiButton.lastDrawnArea = new Rect2i(0, 0, 16, 16);
            }
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics, mouseX, mouseY));
        }
        return graphics;
    }

    /** A mouse press on the open screen: Forge's Pre event first, then (unless cancelled) the screen; whether it was taken. */
    public boolean mouseClick(double x, double y, int button) {
        Screen screen = minecraft.f_91080_;
        // No Post event follows the screen here; Forge fires one after it.
        return screen != null && (MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, button)) || screen.m_6375_(x, y, button));
    }

    /** A mouse release on the open screen: Forge's Pre event first, then (unless cancelled) the screen. */
    public boolean mouseRelease(double x, double y, int button) {
        Screen screen = minecraft.f_91080_;
        // As with a press, Forge's Post event is not fired here.
        return screen != null && (MinecraftForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(screen, x, y, button)) || screen.m_6348_(x, y, button));
    }

    /** A server player made and added to the player list (other players join without a client of their own). */
    public ServerPlayer join(String name) {
        ServerPlayer joined = new ServerPlayer(serverLevel, name);
        joined.f_8906_ = new net.minecraft.server.network.ServerGamePacketListenerImpl(joined);
        server.m_6846_().m_11314_().add(joined);
        serverLevel.m_7967_(joined);
        return joined;
    }

    /** Runs a typed command as the player, at permission level 2; a syntax error is sent to the player as Brigadier words it. */
    public int runCommand(String line) {
        return runCommand(line, 2);
    }

    /** Runs a typed command as the player at a permission level; the command's result, or 0 after a syntax error. */
    public int runCommand(String line, int permissionLevel) {
        try {
            return commands.execute(line.startsWith("/") ? line.substring(1) : line, new CommandSourceStack(server, player, permissionLevel));
        } catch (CommandSyntaxException e) {
            player.m_213846_(Component.m_237113_(e.getMessage()));
            return 0;
        }
    }

    /** The player respawns (after death, or on leaving the End): a new server player replaces the old one, as the host does it. */
    public void respawn(boolean endConquered) {
        ServerPlayer original = player;
        original.invalidateCaps();
        server.m_6846_().m_11314_().remove(original);
        original.m_146870_();
        player = join(original.m_7755_().getString());
        minecraft.connection = new ClientPacketListener(player);
        minecraft.f_91074_.m_20234_(player.m_19879_());
        minecraft.f_91074_.m_20084_(player.m_20148_());
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, original, !endConquered));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, endConquered));
    }

    /** An entity's tick, as its level runs it: its old position kept, a tick counted, then its own tick. */
    private static void tickEntity(Entity entity) {
        entity.m_146867_();
        entity.f_19797_++;
        entity.m_8119_();
    }

    /**
     * One tick of the server (Forge's level tick start; each entity in its level ticks: a living one fires Forge's living tick
     * event and takes its AI step; the block entities tick; the level tick end), then of the client (Forge's client tick start,
     * its own entities tick (its player), its particles and sounds, its screen, the client tick end).
     */
    public void tick() {
        serverTicks++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, serverLevel));
        for (Entity entity : List.copyOf(serverLevel.entities())) {
            if (!entity.m_213877_()) {
                tickEntity(entity);
            }
        }
        serverLevel.tickBlockEntities();
        serverLevel.gameTime++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, serverLevel));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        for (Entity entity : List.copyOf(minecraft.f_91073_.entities())) {
            tickEntity(entity);
        }
        minecraft.f_91061_.m_107388_();
        minecraft.m_91106_().m_120389_(false);
        if (minecraft.f_91080_ != null) {
            minecraft.f_91080_.m_86600_();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
