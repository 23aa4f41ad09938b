// Stand-in for FTB Library's Icon: something drawable; the stand-in draws nothing.
package dev.ftb.mods.ftblibrary.icon;

public abstract class Icon {
}
