// Part of the stand-in for Minecraft: collects what a frame submits for drawing.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.rendertype.RenderType;

public class SubmitNodeCollector {
    public final List<Submission> submissions = new ArrayList<>();

    /**
     * Runs the renderer at once and keeps its vertices; Minecraft defers this to drawing.
     */
    public void submitCustomGeometry(PoseStack poseStack, RenderType renderType, CustomGeometryRenderer renderer) {
        VertexConsumer consumer = new VertexConsumer();
        renderer.render(poseStack.last(), consumer);
        submissions.add(new Submission(renderType, consumer));
    }

    public record Submission(RenderType renderType, VertexConsumer vertices) { }

    public interface CustomGeometryRenderer { void render(PoseStack.Pose pose, VertexConsumer consumer); }
}
