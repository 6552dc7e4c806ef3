// Part of the stand-in for Minecraft: takes vertices and records their positions, colours and overlays.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class VertexConsumer {
    public final List<float[]> positions = new ArrayList<>();
    public final List<int[]> colors = new ArrayList<>();
    public final List<Integer> overlays = new ArrayList<>();

    public VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) { positions.add(new float[] {x, y, z}); return this; }
    public VertexConsumer setColor(int r, int g, int b, int a) { colors.add(new int[] {r, g, b, a}); return this; }
    /**
     * setUv, setLight and setNormal ignore their arguments in this stub, unlike Minecraft's
     * consumers, which write them into the vertex.
     */
    public VertexConsumer setUv(float u, float v) { return this; }
    public VertexConsumer setLight(int light) { return this; }
    public VertexConsumer setOverlay(int overlay) { overlays.add(overlay); return this; }
    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) { return this; }
}
