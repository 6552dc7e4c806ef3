/*
 * Hooks the start of each living entity's render submission to add a waist scabbard for visible
 * avatars. The scabbard is drawn when either hand holds the scabbard item or when
 * ClientSheathState marks the entity sheathed. The actual drawing goes to ScabbardWaistRenderer,
 * which also receives the sheathed flag; the log labels that flag as whether the hilt is shown.
 * Logging happens only when the entity id or the draw decision differs from the last logged pair.
 * That pair is shared by all entities, so it follows whichever avatar was submitted last.
 */
package com.tornenia.mixin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tornenia.ModItems;
import com.tornenia.Tornenia;
import com.tornenia.client.ClientSheathState;
import com.tornenia.client.ScabbardWaistRenderer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * 在 {@link LivingEntityRenderer#submit} 开头绘制腰间剑鞘。
 *
 * <p>仅对非隐身的 {@link AvatarRenderState} 生效；实际绘制交给
 * {@link ScabbardWaistRenderer}。
 */
@Mixin(LivingEntityRenderer.class)
public class WaistScabbardMixin {

	/** 上一次记录的实体与绘制状态，只在变化时打一行日志。 */
	private static int tornenia$lastLoggedId = Integer.MIN_VALUE;

	private static boolean tornenia$lastLogged = false;

	@Inject(method = "submit(Lnet/minecraft/client/renderer/entity/state/LivingEntityRenderState;Lcom/mojang/blaze3d/vertex/PoseStack;Lnet/minecraft/client/renderer/SubmitNodeCollector;Lnet/minecraft/client/renderer/state/level/CameraRenderState;)V", at = @At("HEAD"))
	private void tornenia$waistScabbard(LivingEntityRenderState state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera, CallbackInfo ci) {
		// Only avatar render states are handled; other living entities and invisible avatars get
		// nothing.
		if (!(state instanceof AvatarRenderState avatar) || avatar.isInvisible) {
			return;
		}
		// 手持剑鞘或处于入鞘状态时绘制。
		boolean holdingScabbard = isScabbard(avatar.leftHandItemStack) || isScabbard(avatar.rightHandItemStack);
		// Looked up by the render state's int entity id, so this relies on the same ids the server
		// sends in SheathStatePayload.
		boolean sheathed = ClientSheathState.isSheathedEntity(avatar.id);
		boolean draw = holdingScabbard || sheathed;
		// For example, the same player rendered every frame with an unchanged decision logs only
		// once.
		if (avatar.id != tornenia$lastLoggedId || draw != tornenia$lastLogged) {
			tornenia$lastLoggedId = avatar.id;
			tornenia$lastLogged = draw;
			Tornenia.LOGGER.info("[tornenia] 腰间剑鞘渲染 entity={} phase={} 绘制={} 带柄={}",
				avatar.id, ClientSheathState.phase(avatar.id), draw, sheathed);
		}
		if (!draw) {
			return;
		}
		// Drawing is delegated; the sheathed flag selects how ScabbardWaistRenderer draws the
		// scabbard.
		ScabbardWaistRenderer.submit(poseStack, collector, avatar, sheathed);
	}

	private static boolean isScabbard(ItemStack stack) {
		// Null and empty stacks count as no scabbard.
		return stack != null && !stack.isEmpty() && stack.getItem() == ModItems.SCABBARD;
	}

}
