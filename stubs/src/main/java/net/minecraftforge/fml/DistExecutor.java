// Stand-in for Forge's DistExecutor: runs side-only code; the stand-in is a client with an integrated server.
package net.minecraftforge.fml;

import net.minecraftforge.api.distmarker.Dist;

import java.util.function.Supplier;

public class DistExecutor {
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        // Always acts as the client, unlike Forge, which checks the running side.
        if (dist == Dist.CLIENT) {
            toRun.get().run();
        }
    }
}
