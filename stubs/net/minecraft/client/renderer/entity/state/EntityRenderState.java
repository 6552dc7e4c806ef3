// Part of the stand-in for Minecraft: what a frame draws of an entity.
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
    public double x, y, z;
    public int lightCoords;
    public boolean isInvisible;
}
