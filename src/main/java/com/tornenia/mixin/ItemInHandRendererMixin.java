/*
 * Cancels ItemInHandRenderer.renderItem for scabbards in every display context. In the four hand
 * contexts it also cancels for any entity that ClientSheathState reports as sheathed by id.
 */
package com.tornenia.mixin;

import com.tornenia.ModItems;
import com.tornenia.client.ClientSheathState;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemInHandRenderer.class)
public abstract class ItemInHandRendererMixin {
	@Inject(method = "renderItem(Lnet/minecraft/world/entity/LivingEntity;Lnet/minecraft/world/item/ItemStack;Lnet/minecraft/world/item/ItemDisplayContext;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;I)V", at = @At("HEAD"), cancellable = true)
	private void tornenia$hideHandItem(LivingEntity entity, ItemStack stack, ItemDisplayContext displayContext, PoseStack poseStack, SubmitNodeCollector collector, int combinedLight, CallbackInfo ci) {
		// Empty stacks pass through untouched before any lookup.
		if (stack.isEmpty()) {
			return;
		}

		// This check comes before the context test, so a scabbard is suppressed in all contexts,
		// not just in hands.
		if (stack.getItem() == ModItems.SCABBARD) {
			ci.cancel();
			return;
		}

		// Only first- and third-person hand rendering is affected
		boolean handContext = displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
			|| displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
			|| displayContext == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
			|| displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
		// Other contexts, such as a GUI slot or a dropped item, draw normally even for a sheathed
		// entity.
		if (!handContext) {
			return;
		}

		// Unlike the layer mixin, both hands are hidden here, because the context test covers left
		// and right alike.
		if (ClientSheathState.isSheathedEntity(entity.getId())) {
			ci.cancel();
		}
	}
}
