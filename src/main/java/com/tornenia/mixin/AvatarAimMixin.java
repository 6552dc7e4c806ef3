/*
 * Bends the local player's rendered body, head and pitch toward the charge aim while a charge is
 * blending in. tornenia$aim runs at the start of the player render and saves the real rotations
 * before overwriting them. tornenia$restore runs at its return and writes the saved values back.
 * This way the change affects only that one draw and never the player's logic state.
 */
package com.tornenia.mixin;

import com.tornenia.client.ChargeAim;

import net.minecraft.class_1007;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1007.class)
public abstract class AvatarAimMixin {
	/**
	 * Set only when tornenia$aim changed the player, so tornenia$restore leaves every other render
	 * untouched.
	 */
	@Unique
	private boolean tornenia$saved;
	/**
	 * Snapshot of the six rotation values from before the aim override, valid only while
	 * tornenia$saved is true.
	 */
	@Unique
	private float tornenia$yBodyRot;
	@Unique
	private float tornenia$yBodyRotO;
	@Unique
	private float tornenia$yHeadRot;
	@Unique
	private float tornenia$yHeadRotO;
	@Unique
	private float tornenia$xRot;
	@Unique
	private float tornenia$xRotO;

	@Inject(method = "method_4215(Lnet/minecraft/class_742;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V", at = @At("HEAD"))
	private void tornenia$aim(class_742 player, float yaw, float partialTick, class_4587 poseStack, class_4597 buffer, int packedLight, CallbackInfo ci) {
		float blend = ChargeAim.blend();
		class_310 minecraft = class_310.method_1551();
		// Renders of other players, and frames where blend is at or below 0.001, return before
		// anything is saved, so tornenia$restore does nothing for them.
		if (blend <= 0.001F || minecraft.field_1724 == null || player != minecraft.field_1724) {
			return;
		}

		// Remember the real rotations so they can be put back after rendering
		tornenia$yBodyRot = player.field_6283;
		tornenia$yBodyRotO = player.field_6220;
		tornenia$yHeadRot = player.field_6241;
		tornenia$yHeadRotO = player.field_6259;
		tornenia$xRot = player.method_36455();
		tornenia$xRotO = player.field_6004;
		tornenia$saved = true;

		// Turn the rendered body and head towards the charge aim direction
		player.field_6283 = class_3532.method_17821(blend, player.field_6283, ChargeAim.yaw());
		player.field_6220 = class_3532.method_17821(blend, player.field_6220, ChargeAim.yaw());
		// The head takes the body's new yaw, so it does not keep twisting relative to the turned
		// body.
		player.field_6241 = player.field_6283;
		player.field_6259 = player.field_6220;
		// Pitch is blended linearly, for example current 0, aim -30 and blend 0.5 give -15, and
		// the result is written to both the current and previous pitch.
		float pitch = class_3532.method_16439(blend, player.method_36455(), ChargeAim.pitch());
		player.method_36457(pitch);
		player.field_6004 = pitch;
	}

	@Inject(method = "method_4215(Lnet/minecraft/class_742;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V", at = @At("RETURN"))
	private void tornenia$restore(class_742 player, float yaw, float partialTick, class_4587 poseStack, class_4597 buffer, int packedLight, CallbackInfo ci) {
		if (!tornenia$saved) {
			return;
		}

		// The flag is cleared first, so the next render of any player starts unflagged.
		tornenia$saved = false;
		player.field_6283 = tornenia$yBodyRot;
		player.field_6220 = tornenia$yBodyRotO;
		player.field_6241 = tornenia$yHeadRot;
		player.field_6259 = tornenia$yHeadRotO;
		player.method_36457(tornenia$xRot);
		player.field_6004 = tornenia$xRotO;
	}
}
