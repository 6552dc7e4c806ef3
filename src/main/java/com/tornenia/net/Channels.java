package com.tornenia.net;

import com.tornenia.Tornenia;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_2960;

/**
 * Channel ids used to route packets; sender and receiver must use the same id.
 */
public final class Channels {
	public static final class_2960 QI_SLASH = Tornenia.id("qi_slash");
	public static final class_2960 SHEATH_TOGGLE = Tornenia.id("sheath_toggle");
	public static final class_2960 CHARGE_START = Tornenia.id("charge_start");
	public static final class_2960 CHARGE_RELEASE = Tornenia.id("charge_release");
	public static final class_2960 SHEATH_STATE = Tornenia.id("sheath_state");

	private Channels() {
	}

	/**
	 * Yaw then pitch as two floats, 8 bytes; the reader must read them in that order.
	 */
	public static class_2540 angles(float yaw, float pitch) {
		class_2540 buf = PacketByteBufs.create();
		buf.writeFloat(yaw);
		buf.writeFloat(pitch);
		return buf;
	}

	/**
	 * For packets where the channel alone carries the meaning.
	 */
	public static class_2540 empty() {
		return PacketByteBufs.create();
	}
}
