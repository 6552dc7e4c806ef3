// Part of the stand-in for Minecraft: the in-game interface and the screen it shows.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public Screen screen;
    public Screen screen() { return screen; }
}
