/*
 * Sent by the server to report one entity's sheath phase, stage and progress, keyed by the int
 * entity id. On the client, TorneniaClient hands the four values to ClientSheathState. The codec
 * writes the four ints as VarInts in declared order, and of() builds the same record as the
 * constructor.
 */
package com.tornenia.net;

import com.tornenia.Tornenia;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/**
 * 实体的入鞘状态：相位、阶段与进度。客户端收到后写入 {@code ClientSheathState}。
 */
public record SheathStatePayload(int entityId, int phase, int stage, int progress) implements CustomPacketPayload {

	public static final CustomPacketPayload.Type<SheathStatePayload> TYPE =
			new CustomPacketPayload.Type<>(Tornenia.id("sheath_state"));

	/**
	 * VarInt sizes grow with the value: progress 100 takes 1 byte and 300 takes 2, while a
	 * negative value always takes 5.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, SheathStatePayload> CODEC =
			StreamCodec.composite(
					ByteBufCodecs.VAR_INT, SheathStatePayload::entityId,
					ByteBufCodecs.VAR_INT, SheathStatePayload::phase,
					ByteBufCodecs.VAR_INT, SheathStatePayload::stage,
					ByteBufCodecs.VAR_INT, SheathStatePayload::progress,
					SheathStatePayload::new);

	/**
	 * Equivalent to the canonical constructor, with arguments in the same order.
	 */
	public static SheathStatePayload of(int entityId, int phase, int stage, int progress) {
		return new SheathStatePayload(entityId, phase, stage, progress);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
