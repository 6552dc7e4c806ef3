/*
 * Runs after each avatar's render state has been filled in and edits that finished state. Any hand
 * holding the scabbard item has its item render state cleared, and both hands are cleared when
 * ClientSheathState reports the entity sheathed. For the local player only, body yaw, head yaw and
 * pitch are pulled toward ChargeAim by its blend factor. The logging flag is a single static
 * shared by every rendered avatar.
 */
package com.tornenia.mixin;

import com.tornenia.ModItems;
import com.tornenia.Tornenia;
import com.tornenia.client.ChargeAim;
import com.tornenia.client.ClientSheathState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Avatar;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 入鞘时清空第三人称手持物的渲染状态；本地玩家蓄力时让身体与头部转向瞄准朝向。
 */
@Mixin(AvatarRenderer.class)
public class AvatarRendererMixin {

	/** 上一次记录的隐藏状态，只在翻转时打一行日志。 */
	private static boolean tornenia$lastHidden = false;

	/**
	 * TAIL ensures vanilla has already written the hand states and rotations, so these edits are
	 * not overwritten.
	 */
	@Inject(method = "extractRenderState(Lnet/minecraft/world/entity/Avatar;Lnet/minecraft/client/renderer/entity/state/AvatarRenderState;F)V", at = @At("TAIL"))
	private void tornenia$hideSheathedSword(Avatar entity, AvatarRenderState state, float partialTick, CallbackInfo ci) {
		if (entity == null || state == null) {
			return;
		}
		boolean sheathed = ClientSheathState.isSheathed(entity.getUUID());
		if (sheathed != tornenia$lastHidden) {
			tornenia$lastHidden = sheathed;
			Tornenia.LOGGER.info("[tornenia] 手持物隐藏 entity={} 入鞘={}", entity.getId(), sheathed);
		}
		// 手持剑鞘时不渲染该手的手持物。
		if (isScabbard(state.leftHandItemStack)) {
			state.leftHandItemState.clear();
		}
		if (isScabbard(state.rightHandItemStack)) {
			state.rightHandItemState.clear();
		}
		if (sheathed) {
			state.rightHandItemState.clear();
			state.leftHandItemState.clear();
		}
		// 只对本地玩家：按 ChargeAim 的混合度把身体与头部转向瞄准朝向。
		Minecraft client = Minecraft.getInstance();
		float blend = ChargeAim.blend();
		// A blend of zero or less, meaning the aim has fully faded, leaves the vanilla pose
		// untouched.
		if (client.player == null || entity.getId() != client.player.getId() || blend <= 0f) {
			return;
		}
		float aimYaw = ChargeAim.yaw();
		// rotLerp takes the short way across the wrap; for example, blend 0.5, body 170 and aim
		// -170 give wrapDegrees(-340) = 20, so the body moves to 180.
		state.bodyRot = Mth.rotLerp(blend, state.bodyRot, aimYaw);
		// 头部相对身体的偏角，使 bodyRot + yRot 正好指向瞄准朝向。
		state.yRot = Mth.wrapDegrees(aimYaw - state.bodyRot);
		// Pitch is blended linearly without wrapping, at the same rate as the body.
		state.xRot = Mth.lerp(blend, state.xRot, ChargeAim.pitch());
	}

	private static boolean isScabbard(ItemStack stack) {
		// Null and empty stacks count as no scabbard.
		return stack != null && !stack.isEmpty() && stack.getItem() == ModItems.SCABBARD;
	}
}
