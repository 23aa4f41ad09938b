// Stand-in for Minecraft's Connection: the link to the other side (the stand-in's sides share one JVM).
package net.minecraft.network;

public class Connection {
}
