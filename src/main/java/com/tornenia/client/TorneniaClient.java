/*
 * Client entry point that registers the qi slash renderer, a skill key (default Q) and a sheathe
 * key (default R), a receiver for sheath-state packets, and a start-of-tick handler. The receiver
 * copies each packet into ClientSheathState, which the tick handler then reads. Each tick the
 * handler refreshes the charge aim and turns key state into serverbound packets: R clicks become
 * sheath toggles, and skill key edges become charge start and release while sheathed, or a qi
 * slash while drawn. qiWasDown is the only state kept between ticks, and every press or release
 * edge is found by comparing against it.
 */
package com.tornenia.client;

import com.tornenia.ModEntities;
import com.tornenia.net.ChargeReleasePayload;
import com.tornenia.net.ChargeStartPayload;
import com.tornenia.net.QiSlashPayload;
import com.tornenia.net.SheathStatePayload;
import com.tornenia.net.SheathTogglePayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.item.ItemStack;

public class TorneniaClient implements ClientModInitializer {

	private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("tornenia", "main"));

	private static KeyMapping keyQi;

	/** 收剑 / 拔剑（切换入鞘）。 */
	private static KeyMapping keySheathe;

	/**
	 * Skill key state from the previous tick; onClientTick compares it with the current state to
	 * find press and release edges.
	 */
	private boolean qiWasDown = false;

	@Override
	public void onInitializeClient() {
		EntityRendererRegistry.register(ModEntities.QI_SLASH, QiSlashRenderer::new);

		// GLFW 键码：81 = Q（与丢弃键同键，持剑时丢弃被吞掉），82 = R。
		keyQi = KeyMappingHelper.registerKeyMapping(
				new KeyMapping("key.tornenia.qi", 81, CATEGORY));
		keySheathe = KeyMappingHelper.registerKeyMapping(
				new KeyMapping("key.tornenia.sheathe", 82, CATEGORY));

		// The state write is posted through client.execute, so ClientSheathState is changed on the
		// client thread.
		ClientPlayNetworking.registerGlobalReceiver(SheathStatePayload.TYPE, (payload, context) -> context.client().execute(
				() -> ClientSheathState.set(payload.entityId(), payload.phase(), payload.stage(), payload.progress())));

		// Clears all sheath entries, which are keyed by entity id, so they do not carry over into
		// the next world or server.
		ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> ClientSheathState.clear());

		// Running at tick start lets drop-key clicks be consumed before the game's own key
		// handling in the same tick sees them.
		ClientTickEvents.START_CLIENT_TICK.register(this::onClientTick);
	}

	/** 蓄力期间持续刷新瞄准朝向，未蓄力则淡出。 */
	private void updateChargeAim(Minecraft client) {
		if (ClientSheathState.isLocalCharging() && client.player != null) {
			ChargeAim.set(aimYaw(client), aimPitch(client));
		} else {
			// Outside a charge the aim is faded rather than cleared, so the body turn rendered by
			// AvatarRendererMixin eases back out.
			ChargeAim.fade();
		}
	}

	/** 取用于瞄准的朝向：有 Shoulder Surfing 镜头角则用镜头角，否则用玩家朝向。 */
	private static float aimYaw(Minecraft client) {
		// NaN means no Shoulder Surfing camera angle is available, so the player's own rotation is
		// used.
		float yaw = ShoulderSurfingCompat.cameraYawOrNaN();
		return Float.isNaN(yaw) ? client.player.getYRot() : yaw;
	}

	private static float aimPitch(Minecraft client) {
		float pitch = ShoulderSurfingCompat.cameraPitchOrNaN();
		return Float.isNaN(pitch) ? client.player.getXRot() : pitch;
	}

	private void onClientTick(Minecraft client) {
		// With no player or level, edge state and aim are reset, so a press from before cannot
		// later produce a release.
		if (client.player == null || client.level == null) {
			qiWasDown = false;
			ChargeAim.clear();
			return;
		}
		updateChargeAim(client);
		// While a screen is open, keep tracking the key but send nothing. Then a key held when the
		// screen closes gives no rising edge, and a release during a charge is sent once it closes.
		if (client.gui != null && client.gui.screen() != null) {
			// For example, if a screen opens mid-charge and the key is released inside it, isDown
			// is false but qiWasDown && charging keeps the flag true, so the falling edge and
			// release fire on the first tick after the screen closes.
			qiWasDown = keyQi.isDown() || (qiWasDown && ClientSheathState.isLocalCharging());
			return;
		}

		// 收剑 / 拔剑切换
		while (keySheathe.consumeClick()) {
			// One toggle is sent per queued click; the new state comes back through
			// SheathStatePayload.
			ClientPlayNetworking.send(SheathTogglePayload.INSTANCE);
		}

		boolean sheathed = ClientSheathState.isLocalSheathed();
		boolean down = keyQi.isDown();
		boolean risingEdge = down && !qiWasDown;
		boolean fallingEdge = !down && qiWasDown;
		qiWasDown = down;

		// 持剑且未潜行时吞掉丢弃键点击，潜行时才能丢弃。
		ItemStack stack = client.player.getMainHandItem();
		boolean holdingSword = stack.is(ItemTags.SWORDS);
		if (holdingSword && !client.player.isShiftKeyDown()) {
			// Q is both the drop key and the skill key by default, so queued drop clicks are
			// discarded while holding a sword unsneaked.
			while (client.options.keyDrop.consumeClick()) {
			}
		}

		// Start and release are not gated on holding a sword, unlike the qi slash below.
		if (sheathed) {
			// 入鞘：技能键按住=蓄力、松开=释放，释放时携带当前瞄准朝向（见 aimYaw/aimPitch）。
			if (risingEdge) {
				ClientPlayNetworking.send(ChargeStartPayload.INSTANCE);
			}
			if (fallingEdge) {
				// The aim is sampled at the moment of release, not when the charge started.
				ClientPlayNetworking.send(new ChargeReleasePayload(aimYaw(client), aimPitch(client)));
			}
		} else if (risingEdge && holdingSword && !client.player.isShiftKeyDown()) {
			// 未入鞘：按下技能键发出剑气，朝向取瞄准朝向。
			ClientPlayNetworking.send(new QiSlashPayload(aimYaw(client), aimPitch(client)));
		}
	}
}
