// Part of the stand-in for Minecraft: the render types the mod uses.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    public static RenderType entityTranslucentEmissive(Identifier texture) { return new RenderType("entity_translucent_emissive", texture); }
    public static RenderType entitySolid(Identifier texture) { return new RenderType("entity_solid", texture); }
}
