/*
 * While the local player is charging, the FOV modifier returned by the game is replaced with a
 * fixed value, regardless of what the vanilla calculation produced.
 */
package com.tornenia.mixin;

import com.tornenia.client.ClientSheathState;

import net.minecraft.client.player.AbstractClientPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** 蓄力期间使用固定的视野倍率。 */
@Mixin(AbstractClientPlayer.class)
public class FovModifierMixin {

	/**
	 * Used as a multiplier on the configured FOV; for example, 70 degrees becomes 82.6.
	 */
	private static final float CHARGING_FOV = 1.18f;

	/**
	 * Injecting at RETURN with cancellable lets setReturnValue replace the already computed
	 * result.
	 */
	@Inject(method = "getFieldOfViewModifier(ZF)F", at = @At("RETURN"), cancellable = true)
	private void tornenia$chargingFov(boolean isFlying, float partialTick, CallbackInfoReturnable<Float> cir) {
		if (ClientSheathState.isLocalCharging()) {
			cir.setReturnValue(CHARGING_FOV);
		}
	}
}
