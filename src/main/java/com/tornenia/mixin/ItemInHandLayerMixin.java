/*
 * Stops the held-item layer from drawing items in a player's hand. A scabbard is never drawn
 * there, and a sheathed player's item is hidden on one arm only.
 */
package com.tornenia.mixin;

import com.tornenia.ModItems;
import com.tornenia.client.ClientSheathState;

import net.minecraft.class_1306;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_811;
import net.minecraft.class_989;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_989.class)
public abstract class ItemInHandLayerMixin {
	@Inject(method = "method_4192", at = @At("HEAD"), cancellable = true)
	private void tornenia$hideHeldScabbard(class_1309 entity, class_1799 stack, class_811 displayContext, class_1306 arm, class_4587 poseStack, class_4597 buffer, int packedLight, CallbackInfo ci) {
		// Non-player entities keep their normal held-item rendering.
		if (!(entity instanceof class_1657 player)) {
			return;
		}

		// The scabbard is hidden on both arms, whether or not anything is sheathed.
		if (stack.method_7909() == ModItems.SCABBARD) {
			ci.cancel();
			return;
		}

		// A sheathed sword is not drawn in this arm's hand
		if (arm == class_1306.field_6183 && ClientSheathState.isSheathed(player.method_5628())) {
			ci.cancel();
		}
	}
}
