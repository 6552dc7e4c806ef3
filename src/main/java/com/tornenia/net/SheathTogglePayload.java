/*
 * An empty record asking to toggle the sheath, sent once per press of the sheathe key. A single
 * shared INSTANCE is sent, and the unit codec writes no bytes and decodes to that same INSTANCE.
 */
package com.tornenia.net;

import com.tornenia.Tornenia;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** 切换入鞘（客户端上报）。 */
public record SheathTogglePayload() implements CustomPacketPayload {

	/**
	 * Reused for every send, since the record has no fields.
	 */
	public static final SheathTogglePayload INSTANCE = new SheathTogglePayload();

	public static final CustomPacketPayload.Type<SheathTogglePayload> TYPE =
			new CustomPacketPayload.Type<>(Tornenia.id("sheath_toggle"));

	/**
	 * The unit codec writes nothing, so the packet type alone carries the request.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, SheathTogglePayload> CODEC =
			StreamCodec.unit(INSTANCE);

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
