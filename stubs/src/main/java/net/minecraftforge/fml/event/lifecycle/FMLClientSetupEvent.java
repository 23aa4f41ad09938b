// Stand-in for Forge's FMLClientSetupEvent: client setup, on the mod buses.
package net.minecraftforge.fml.event.lifecycle;

import net.minecraftforge.eventbus.api.Event;

public class FMLClientSetupEvent extends Event {
}
