// Part of the stand-in for Minecraft: a creative inventory tab.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

public class CreativeModeTab {
    public final List<Item> displayItems = new ArrayList<>();

    public interface Output { void accept(Item item); }
}
