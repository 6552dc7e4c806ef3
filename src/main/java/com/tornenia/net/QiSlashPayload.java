/*
 * A record sent when the skill key is pressed with a sword drawn and no sneak, carrying the aim
 * yaw and pitch in degrees. The codec encodes yaw and pitch as two floats in order. register()
 * adds the type and codec to the serverbound play registry, which has to happen before the payload
 * can be sent.
 */
package com.tornenia.net;

import com.tornenia.Tornenia;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public record QiSlashPayload(float yaw, float pitch) implements CustomPacketPayload {

	public static final Type<QiSlashPayload> TYPE = new Type<>(Tornenia.id("qi_slash"));

	public static final StreamCodec<RegistryFriendlyByteBuf, QiSlashPayload> CODEC = StreamCodec.composite(
			ByteBufCodecs.FLOAT,
			QiSlashPayload::yaw,
			ByteBufCodecs.FLOAT,
			QiSlashPayload::pitch,
			QiSlashPayload::new
	);

	/**
	 * Registers the payload for the client-to-server play phase only.
	 */
	public static void register() {
		PayloadTypeRegistry.serverboundPlay().register(TYPE, CODEC);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
