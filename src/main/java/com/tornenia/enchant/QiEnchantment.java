/*
 * Defines seven custom enchantments as constants of one class. Each is configured by a Kind, a
 * rarity, a maximum level, slots, a treasure flag and a linear cost formula. The Kind decides the
 * category passed to the superclass, which items accept the enchantment, and the INTENT/SPLIT
 * exclusion. register puts all seven into a registry under their path ids.
 */
package com.tornenia.enchant;

import com.tornenia.ModItems;
import com.tornenia.Tornenia;

import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_1886;
import net.minecraft.class_1887;
import net.minecraft.class_2378;
import net.minecraft.class_3489;
import net.minecraft.class_7923;

/**
 * Tornenia 自定义附魔。
 */
public class QiEnchantment extends class_1887 {

	/**
	 * CHARGE and JADE form one group for category and applicability, and every other kind forms
	 * the other group.
	 */
	public enum Kind {
		SHARPNESS,
		REACH,
		SPLIT,
		INTENT,
		SWIFT,
		CHARGE,
		JADE,
	}

	private final Kind kind;
	private final int maxLevel;
	private final boolean treasure;
	/**
	 * minBase, minPerLevel and maxExtra drive the linear cost range computed by the two cost
	 * overrides below.
	 */
	private final int minBase;
	private final int minPerLevel;
	private final int maxExtra;

	private QiEnchantment(
			Kind kind,
			class_1887.class_1888 rarity,
			int maxLevel,
			class_1304[] slots,
			boolean treasure,
			int minBase,
			int minPerLevel,
			int maxExtra) {
		super(rarity, categoryFor(kind), slots);
		this.kind = kind;
		this.maxLevel = maxLevel;
		this.treasure = treasure;
		this.minBase = minBase;
		this.minPerLevel = minPerLevel;
		this.maxExtra = maxExtra;
	}

	/**
	 * This uses the same CHARGE/JADE split as the applicability check, so category and accepted
	 * items stay consistent.
	 */
	private static class_1886 categoryFor(Kind kind) {
		return switch (kind) {
			case CHARGE, JADE -> class_1886.field_9082;
			default -> class_1886.field_9074;
		};
	}

	@Override
	public int method_8183() {
		return maxLevel;
	}

	@Override
	public int method_8182(int level) {
		// Level 1 costs minBase. For example, QI_SHARPNESS at level 3 costs 1 + 2 × 11 = 23.
		return this.minBase + (level - 1) * this.minPerLevel;
	}

	@Override
	public int method_20742(int level) {
		// For example, QI_SHARPNESS at level 3 gives 23 + 20 = 43.
		return this.method_8182(level) + this.maxExtra;
	}

	@Override
	public boolean method_8192(class_1799 stack) {
		if (this.kind == Kind.CHARGE || this.kind == Kind.JADE) {
			// The CHARGE and JADE kinds accept only a stack whose item is ModItems.SCABBARD,
			// compared by identity.
			return stack.method_7909() == ModItems.SCABBARD;
		}
		return stack.method_31573(class_3489.field_42611);
	}

	@Override
	public boolean method_8193() {
		// QI_JADE is the only constant with treasure set to true, so it alone answers true here
		// and false in the next two overrides.
		return this.treasure;
	}

	@Override
	public boolean method_25950() {
		return !this.treasure;
	}

	@Override
	public boolean method_25949() {
		return !this.treasure;
	}

	@Override
	protected boolean method_8180(class_1887 other) {
		if (other instanceof QiEnchantment qi) {
			// The check runs in both directions, so the answer is the same whichever of the two is
			// already present.
			boolean intentThenSplit = this.kind == Kind.INTENT && qi.kind == Kind.SPLIT;
			boolean splitThenIntent = this.kind == Kind.SPLIT && qi.kind == Kind.INTENT;
			if (intentThenSplit || splitThenIntent) {
				return false; // 广意与裂势互斥
			}
		}
		return super.method_8180(other);
	}

	/**
	 * The arguments are kind, rarity, max level, slots, treasure, minBase, minPerLevel and
	 * maxExtra. Single-level kinds use a minPerLevel of 0, since it only scales levels above 1.
	 */
	public static final QiEnchantment QI_SHARPNESS  = new QiEnchantment(
			Kind.SHARPNESS,   class_1887.class_1888.field_9090, 5, new class_1304[] { class_1304.field_6173 }, false, 1, 11, 20);
	public static final QiEnchantment QI_REACH      = new QiEnchantment(
			Kind.REACH,       class_1887.class_1888.field_9087, 4, new class_1304[] { class_1304.field_6173 }, false, 1, 9, 20);
	public static final QiEnchantment QI_SPLIT      = new QiEnchantment(
			Kind.SPLIT,       class_1887.class_1888.field_9088, 1, new class_1304[] { class_1304.field_6173 }, false, 15, 0, 30);
	public static final QiEnchantment QI_INTENT     = new QiEnchantment(
			Kind.INTENT,      class_1887.class_1888.field_9088, 3, new class_1304[] { class_1304.field_6173 }, false, 10, 12, 30);
	public static final QiEnchantment QI_SWIFT      = new QiEnchantment(
			Kind.SWIFT,       class_1887.class_1888.field_9090, 3, new class_1304[] { class_1304.field_6173 }, false, 8, 10, 20);
	public static final QiEnchantment QI_CHARGE     = new QiEnchantment(
			Kind.CHARGE,      class_1887.class_1888.field_9090, 3, new class_1304[] { class_1304.field_6171 }, false, 8, 10, 20);
	/** 宝藏附魔，只能附在剑鞘上。 */
	public static final QiEnchantment QI_JADE       = new QiEnchantment(
			Kind.JADE,        class_1887.class_1888.field_9088, 1, new class_1304[] { class_1304.field_6171 }, true, 30, 0, 30);

	public static void register() {
		// Each constant is registered once, under its Kind name in lowercase with a qi_ prefix.
		register("qi_sharpness", QI_SHARPNESS);
		register("qi_reach",     QI_REACH);
		register("qi_split",     QI_SPLIT);
		register("qi_intent",    QI_INTENT);
		register("qi_swift",     QI_SWIFT);
		register("qi_charge",    QI_CHARGE);
		register("qi_jade",      QI_JADE);
	}

	private static void register(String path, class_1887 enchantment) {
		// Delegates to the static registry call, using the id built from path.
		class_2378.method_10230(class_7923.field_41176, Tornenia.id(path), enchantment);
	}
}
