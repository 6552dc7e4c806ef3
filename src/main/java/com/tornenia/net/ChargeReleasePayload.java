/*
 * A record sent by the client when the skill key is released during a charge, carrying the aim yaw
 * and pitch in degrees. The codec writes yaw and then pitch as two floats, 8 bytes in all, and
 * rebuilds the record in the same order.
 */
package com.tornenia.net;

import com.tornenia.Tornenia;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** 松开技能键时释放蓄力，携带松开瞬间的瞄准朝向。 */
public record ChargeReleasePayload(float yaw, float pitch) implements CustomPacketPayload {

	/**
	 * Registered under the id that Tornenia.id builds from charge_release.
	 */
	public static final CustomPacketPayload.Type<ChargeReleasePayload> TYPE =
			new CustomPacketPayload.Type<>(Tornenia.id("charge_release"));

	/**
	 * Field order in the codec must match on both sides, because the floats carry no labels.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ChargeReleasePayload> CODEC =
			StreamCodec.composite(ByteBufCodecs.FLOAT, ChargeReleasePayload::yaw,
					ByteBufCodecs.FLOAT, ChargeReleasePayload::pitch, ChargeReleasePayload::new);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
