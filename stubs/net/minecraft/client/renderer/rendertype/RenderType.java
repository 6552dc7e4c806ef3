// Part of the stand-in for Minecraft: how geometry is drawn, and with which texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public record RenderType(String name, Identifier texture) { }
