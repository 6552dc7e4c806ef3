/*
 * Adds a waist scabbard to living players at the start of their render, drawing it when the player
 * is sheathed or holds a scabbard in either hand. The local player is skipped under the camera
 * mode checked below. The body yaw is interpolated for the frame and passed, with the sheathed
 * flag, to ScabbardWaistRenderer.
 */
package com.tornenia.mixin;

import com.tornenia.ModItems;
import com.tornenia.client.ClientSheathState;
import com.tornenia.client.ScabbardWaistRenderer;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_922.class)
public abstract class ScabbardWaistMixin {
	@Inject(method = "method_4054(Lnet/minecraft/class_1309;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V", at = @At("HEAD"))
	private void tornenia$drawWaistScabbard(class_1309 entity, float entityYaw, float partialTick, class_4587 poseStack, class_4597 buffer, int packedLight, CallbackInfo ci) {
		// Non-players, and entities where method_5805 is false, get no waist scabbard.
		if (!(entity instanceof class_1657 player) || !entity.method_5805()) {
			return;
		}

		boolean sheathed = ClientSheathState.isSheathed(entity.method_5628());
		if (!sheathed && !holdsScabbard(player)) {
			return;
		}

		// Skip the local player's own body while in first person
		class_310 minecraft = class_310.method_1551();
		if (minecraft.field_1724 == player && minecraft.field_1690.method_31044().method_31034()) {
			return;
		}

		// The yaw is interpolated by partialTick from field_6220 to field_6283, for example
		// previous 0, current 40 and partialTick 0.25 give 10, so the scabbard turns smoothly
		// between ticks.
		float bodyYaw = class_3532.method_17821(partialTick, entity.field_6220, entity.field_6283);
		ScabbardWaistRenderer.draw(poseStack, buffer, bodyYaw, sheathed, packedLight);
	}

	/**
	 * True if either the method_6047 or method_6079 stack holds ModItems.SCABBARD.
	 */
	private static boolean holdsScabbard(class_1657 player) {
		class_1799 main = player.method_6047();
		class_1799 off = player.method_6079();
		return main.method_7909() == ModItems.SCABBARD || off.method_7909() == ModItems.SCABBARD;
	}
}
