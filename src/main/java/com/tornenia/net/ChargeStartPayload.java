/*
 * An empty record marking the start of a charge when the skill key is pressed while sheathed. A
 * single shared INSTANCE is sent, and the unit codec writes no bytes and yields that same INSTANCE
 * when decoding.
 */
package com.tornenia.net;

import com.tornenia.Tornenia;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** 按下技能键开始蓄力（客户端上报）。 */
public record ChargeStartPayload() implements CustomPacketPayload {

	/**
	 * Reused for every send, since the record has no fields.
	 */
	public static final ChargeStartPayload INSTANCE = new ChargeStartPayload();

	public static final CustomPacketPayload.Type<ChargeStartPayload> TYPE =
			new CustomPacketPayload.Type<>(Tornenia.id("charge_start"));

	/**
	 * The unit codec writes nothing, so the packet type alone carries the meaning.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, ChargeStartPayload> CODEC =
			StreamCodec.unit(INSTANCE);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
