// Stand-in for Forge's FMLJavaModLoadingContext: one per mod, holding the mod's own event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

public class FMLJavaModLoadingContext extends ModLoadingContext {
    private static final ThreadLocal<FMLJavaModLoadingContext> CURRENT = new ThreadLocal<>();
    private final IEventBus modEventBus = new EventBus();

    /** The context of the mod being constructed (set by the stand-in loader). */
    public static FMLJavaModLoadingContext get() {
        return CURRENT.get();
    }

    public static void setCurrent(FMLJavaModLoadingContext context) {
        CURRENT.set(context);
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }
}
