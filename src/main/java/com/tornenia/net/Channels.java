/*
 * Holds the identifiers of the mod's network channels and builds the two payload shapes they use:
 * a pair of angles and an empty buffer.
 */
package com.tornenia.net;

import com.tornenia.Tornenia;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.Identifier;

public final class Channels {
	public static final Identifier QI_SLASH = Tornenia.id("qi_slash");
	public static final Identifier SHEATH_TOGGLE = Tornenia.id("sheath_toggle");
	public static final Identifier CHARGE_START = Tornenia.id("charge_start");
	public static final Identifier CHARGE_RELEASE = Tornenia.id("charge_release");
	public static final Identifier SHEATH_STATE = Tornenia.id("sheath_state");

	private Channels() {
	}

	/**
	 * Writes yaw then pitch as two floats, eight bytes in all, so the reader must read them back
	 * in that same order.
	 */
	public static FriendlyByteBuf angles(float yaw, float pitch) {
		FriendlyByteBuf buf = PacketByteBufs.create();
		buf.writeFloat(yaw);
		buf.writeFloat(pitch);
		return buf;
	}

	/**
	 * Used for packets whose channel alone carries the meaning and that have no payload.
	 */
	public static FriendlyByteBuf empty() {
		return PacketByteBufs.create();
	}
}
