// Part of the stand-in for Minecraft: renders living entities (the stand-in submits no body model).
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState> extends EntityRenderer<T, S> {
    protected LivingEntityRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override public void extractRenderState(T entity, S state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.bodyRot = entity.yBodyRot;
        state.yRot = Mth.wrapDegrees(entity.getYRot() - entity.yBodyRot);
        state.xRot = entity.getXRot();
    }

    /**
     * Empty here, whereas Minecraft submits the living entity's body model.
     */
    @Override public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) { }
}
