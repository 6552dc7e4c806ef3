package com.tornenia.mixin;

import com.tornenia.ModItems;
import com.tornenia.client.ClientSheathState;

import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_759;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_759.class)
public abstract class ItemInHandRendererMixin {
	/**
	 * Runs for any entity, not only players; the sheath state is looked up by entity id.
	 */
	@Inject(method = "method_3233(Lnet/minecraft/class_1309;Lnet/minecraft/class_1799;Lnet/minecraft/class_811;ZLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V", at = @At("HEAD"), cancellable = true)
	private void tornenia$hideHandItem(class_1309 entity, class_1799 stack, class_811 displayContext, boolean leftHand, class_4587 poseStack, class_4597 buffer, int combinedLight, CallbackInfo ci) {
		// Empty stacks go down the normal path before any item check.
		if (stack.method_7960()) {
			return;
		}

		// The scabbard is hidden in every display context, while the sheath check below applies
		// only to the four hand contexts.
		if (stack.method_7909() == ModItems.SCABBARD) {
			ci.cancel();
			return;
		}

		// Only first- and third-person hand rendering is affected
		boolean handContext = displayContext == class_811.field_4322
			|| displayContext == class_811.field_4321
			|| displayContext == class_811.field_4320
			|| displayContext == class_811.field_4323;
		if (!handContext) {
			return;
		}

		// Unlike the layer mixin, this hides the item in either hand of a sheathed entity.
		if (ClientSheathState.isSheathed(entity.method_5628())) {
			ci.cancel();
		}
	}
}
