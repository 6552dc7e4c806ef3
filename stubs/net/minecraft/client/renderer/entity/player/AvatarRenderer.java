// Part of the stand-in for Minecraft: renders players.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.entity.Avatar;

public class AvatarRenderer extends LivingEntityRenderer<Avatar, AvatarRenderState> {
    public AvatarRenderer(EntityRendererProvider.Context context) { super(context); }

    @Override public AvatarRenderState createRenderState() { return new AvatarRenderState(); }

    @Override public void extractRenderState(Avatar entity, AvatarRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.id = entity.getId();
        state.rightHandItemStack = entity.getMainHandItem();
        state.leftHandItemStack = entity.getOffhandItem();
        // Filled from the stack alone; Minecraft resolves the item model with its display context.
        state.rightHandItemState.update(state.rightHandItemStack);
        state.leftHandItemState.update(state.leftHandItemStack);
    }
}
