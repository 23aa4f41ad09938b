// Stand-in for Minecraft's ProfilerFiller: the profiler (nothing is measured).
package net.minecraft.util.profiling;

public interface ProfilerFiller {
}
