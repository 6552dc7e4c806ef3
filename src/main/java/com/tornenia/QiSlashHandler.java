package com.tornenia;

import com.tornenia.enchant.QiEnchantment;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1268;
import net.minecraft.class_1304;
import net.minecraft.class_1310;
import net.minecraft.class_1322;
import net.minecraft.class_1796;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1890;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3489;
import net.minecraft.class_5134;

/**
 * 剑气释放的逻辑（方向、防刷屏、强度/范围/速度计算、生成实体）。
 */
public final class QiSlashHandler {

	/** 基础强度倍数（乘以主手攻击力）。 */
	public static final float BASE_MULTIPLIER = 0.50F;
	/** qi_sharpness 每级额外倍数。 */
	public static final float PER_LEVEL = 0.20F;

	/** 基础飞行距离（格），加上剑气伤害后再按 {@link #REACH_PER_LEVEL} 放大。 */
	public static final double BASE_DISTANCE = 3.0;
	/** 远塬每级提升的飞行距离倍率。 */
	public static final double REACH_PER_LEVEL = 0.25;
	/** 裂势左右分裂剑气相对主剑气的偏转角度（度）。 */
	public static final float SPLIT_ANGLE = 20.0F;
	/** 广意满级命中半径（格），按等级线性递增。 */
	public static final float INTENT_MAX_RADIUS = 4.0F;
	/**
	 * Intent levels above this clamp to the full radius; at 3, each level adds 4/3 of a block.
	 */
	public static final int INTENT_MAX_LEVEL = 3;
	/** 疾锋生效的最高等级。 */
	public static final int SWIFT_MAX_LEVEL = 3;
	/** 交威：副手剑气伤害计入总伤的比例。 */
	public static final float CROSS_OFFHAND_RATIO = 0.5F;

	/** 每个玩家上次释放剑气的游戏刻，用于防刷屏。 */
	private static final Map<UUID, Long> LAST_CAST = new ConcurrentHashMap<>();

	private QiSlashHandler() {}

	/**
	 * 一次剑气的完整参数快照。{@link #computeShot} 算出来，{@link #spawnSlash} 落地用。
	 *
	 * @param total    总伤（含副手交威加成）
	 * @param power    剑气伤害加上附魔攻击加成
	 * @param cross    副手也持剑（交威）
	 * @param split    是否额外放出左右两道分裂剑气
	 * @param distance 飞行距离
	 * @param aoe      命中半径
	 * @param speed    飞行速度（blocks/tick，已含 SWIFT 倍率）
	 * @param density  视觉密度
	 */
	public record Shot(
			float total,
			float power,
			boolean cross,
			boolean split,
			double distance,
			float aoe,
			float speed,
			int density) {
	}

	/**
	 * 放出一道剑气（按键触发链路）。检查通过后调 {@link #spawnSlash} 真正生成实体。
	 */
	public static void handle(class_3222 player, float aimYaw, float aimPitch) {
		if (player == null) {
			return;
		}
		// Each refusal returns before markCast, so a refused press starts no cooldown and costs no
		// durability.
		class_1799 stack = player.method_6047();
		if (!stack.method_31573(class_3489.field_42611)) {
			Tornenia.LOGGER.info("[tornenia] 释放被拒：主手不是剑（{}）", stack.method_7909());
			return;
		}

		// 举盾时剑气不激活
		if (player.method_6039()) {
			Tornenia.LOGGER.info("[tornenia] 释放被拒：正在举盾");
			return;
		}
		SheathManager.Phase sheathPhase = SheathManager.phaseOf(player.method_5667());
		// 剑鞘阶段下 Q 用于蓄力，这里不释放剑气
		if (sheathPhase != SheathManager.Phase.NONE) {
			Tornenia.LOGGER.info("[tornenia] 释放被拒：剑鞘阶段 {}（此时 Q 用于蓄力）", sheathPhase);
			return;
		}
		if (!(player.method_37908() instanceof class_3218 level)) {
			return;
		}
		long now = level.method_8510();
		if (!canCast(player, now)) {
			Tornenia.LOGGER.info("[tornenia] 释放被拒：冷却中（剩余玩家冷却或物品冷却）");
			return;
		}

		// Key presses pass true, so split can fire here; inner slashes pass false to avoid chained
		// splits.
		Shot shot = computeShot(player, stack, true);
		if (shot == null) {
			return; // 这里已经在 computeShot 内部因为 qiDamage<=0 之类被拦
		}

		// Split slashes copy every value of the main one and differ only by ±SPLIT_ANGLE in yaw.
		spawnSlash(level, player, aimYaw, aimPitch, shot.total(), shot.power(), shot.cross(), false,
				shot.distance(), shot.aoe(), shot.speed(), shot.density(), stack);
		if (shot.split()) {
			spawnSlash(level, player, aimYaw + SPLIT_ANGLE, aimPitch, shot.total(), shot.power(),
					shot.cross(), false, shot.distance(), shot.aoe(), shot.speed(), shot.density(), stack);
			spawnSlash(level, player, aimYaw - SPLIT_ANGLE, aimPitch, shot.total(), shot.power(),
					shot.cross(), false, shot.distance(), shot.aoe(), shot.speed(), shot.density(), stack);
		}

		// 播放剑气出鞘音效（点在剑气生成处，近似"出膛"）
		class_243 dir = dirFrom(aimYaw, aimPitch);
		// Same offset as in spawnSlash; keep the two in step so the sound plays where the slash
		// appears.
		class_243 spawn = player.method_33571().method_1019(dir.method_1021(0.8)).method_1031(0.0, -0.12, 0.0);
		player.method_6104(class_1268.field_5808);
		player.method_7350();
		level.method_43128(null, spawn.field_1352, spawn.field_1351, spawn.field_1350,
				class_3417.field_14706, class_3419.field_15248, 1.0F, 1.35F);

		// Marked only after spawning, so a cast that produced no slash leaves both cooldowns
		// untouched.
		markCast(player, now);

		// 主手剑消耗耐久
		stack.method_7956(3, player, broken -> broken.method_20235(class_1304.field_6173));
	}

	/**
	 * 防刷屏：两次释放至少间隔 60 游戏刻，且主手剑不在物品冷却中。
	 */
	public static boolean canCast(class_3222 player, long now) {
		// A gap of under 60 ticks is refused: a cast at tick 1000 allows the next at 1060.
		Long last = LAST_CAST.get(player.method_5667());
		if (last != null && now - last < 60L) {
			return false;
		}
		// 主手剑物品冷却
		if (player.method_7357().method_7904(player.method_6047().method_7909())) {
			return false;
		}
		return true;
	}

	/**
	 * Sets both guards that canCast reads, the 60-tick gap and the sword item cooldown.
	 */
	public static void markCast(class_3222 player, long now) {
		LAST_CAST.put(player.method_5667(), now);
		applyCooldownToAllSwords(player);
	}

	/**
	 * 按附魔等级 + 副手剑计算整套剑气参数。
	 *
	 * @param allowSplit 是否允许当前剑气触发裂势（内部剑气用 false 跳过）
	 */
	public static Shot computeShot(class_3222 player, class_1799 stack, boolean allowSplit) {
		// Null means no shot; callers must check for it. It is also returned when qiDamage is not
		// positive.
		if (!(player.method_37908() instanceof class_3218)) {
			return null;
		}

		float base = (float) player.method_26825(class_5134.field_23721);

		int sharpness = getLevel(stack, QiEnchantment.QI_SHARPNESS);
		int reach = getLevel(stack, QiEnchantment.QI_REACH);
		int intent = getLevel(stack, QiEnchantment.QI_INTENT);
		int swift = getLevel(stack, QiEnchantment.QI_SWIFT);
		// 裂势→广意：广意（实体判定）优先，二者不可叠，裂势在广意启用时自动失效。
		boolean split = allowSplit && getLevel(stack, QiEnchantment.QI_SPLIT) > 0 && intent <= 0;

		// Example: attack 7 and qi_sharpness 2 give 7 × (0.5 + 0.4) = 6.3.
		float qiDamage = base * (BASE_MULTIPLIER + PER_LEVEL * sharpness);
		if (qiDamage <= 0.0F) {
			return null;
		}
		// The enchantment attack bonus is clamped at zero and feeds only power and distance, never
		// total damage.
		float sharpnessBonus = Math.max(0.0F,
				class_1890.method_8218(stack, class_1310.field_6290));
		float powerDamage = qiDamage + sharpnessBonus;

		// 交威：副手持剑时，总伤 = 单刀 + 副手剑气伤害 × CROSS_OFFHAND_RATIO。
		class_1799 offhand = player.method_6079();
		boolean cross = !offhand.method_7960() && offhand.method_31573(class_3489.field_42611);
		float totalDamage = qiDamage;
		if (cross) {
			float offhandBase = offhandSwordDamage(offhand);
			int offhandSharp = getLevel(offhand, QiEnchantment.QI_SHARPNESS);
			// Example: offhand attack 7 with no qi_sharpness gives 3.5, so total gains 3.5 × 0.5 =
			// 1.75.
			float offhandQi = offhandBase * (BASE_MULTIPLIER + PER_LEVEL * offhandSharp);
			totalDamage = qiDamage + offhandQi * CROSS_OFFHAND_RATIO;
		}

		// Example: power 6.3 and reach 2 give (3 + 6.3) × 1.5 = 13.95 blocks.
		double distance = (BASE_DISTANCE + powerDamage) * (1.0 + REACH_PER_LEVEL * reach);
		// Example: intent 2 gives 4 × 2 / 3 ≈ 2.67 blocks; intent 0 gives radius 0.
		float aoe = INTENT_MAX_RADIUS * Math.min(intent, INTENT_MAX_LEVEL) / (float) INTENT_MAX_LEVEL;
		// Swift 3 doubles speed to 2.3 blocks per tick; density uses the same clamp, so it stays
		// within 0 to 3.
		float speedMult = 1.0F + Math.min(swift, SWIFT_MAX_LEVEL) / (float) SWIFT_MAX_LEVEL;
		float speed = 1.15F * speedMult;
		int density = Math.min(swift, SWIFT_MAX_LEVEL);

		return new Shot(totalDamage, powerDamage, cross, split, distance, aoe, speed, density);
	}

	/**
	 * 原始剑气实体生成。所有参数显式给出。
	 *
	 * @param totalDamage  剑气造成的伤害
	 * @param visualDamage 用于表现的伤害值
	 */
	public static void spawnSlash(class_3218 level, class_3222 player, float yaw, float pitch,
			float totalDamage, float visualDamage, boolean cross,
			boolean vertical, double distance, float aoe, float speed, int density,
			class_1799 sourceWeapon) {
		// Starts 0.8 ahead of the eyes and 0.12 lower, along the aim direction rather than the
		// body facing.
		class_243 dir = dirFrom(yaw, pitch);
		// 从眼睛位置沿观察方向前推 0.8，再下移 0.12。
		class_243 spawn = player.method_33571().method_1019(dir.method_1021(0.8)).method_1031(0.0, -0.12, 0.0);

		QiSlashEntity slash = new QiSlashEntity(ModEntities.QI_SLASH, level);
		slash.method_5814(spawn.field_1352, spawn.field_1351, spawn.field_1350);
		slash.method_36456(yaw);
		slash.method_36457(pitch);
		slash.method_22862();

		slash.setDamage(totalDamage);
		slash.setVisualDamage(visualDamage);
		slash.setCross(cross);
		slash.setVertical(vertical);
		slash.setMaxDistance(distance);
		slash.setAoeRadius(aoe);
		slash.setSpeed(speed);
		slash.setDensity(density);
		slash.setWeapon(sourceWeapon);
		// The owner is stored as a UUID, not as the player object.
		slash.setOwner(player.method_5667());

		level.method_8649(slash);
	}

	/** 从副手剑读攻击力：基础 1，ADDITION 与 MULTIPLY_BASE 修饰直接相加，MULTIPLY_TOTAL 累乘。 */
	public static float offhandSwordDamage(class_1799 offhand) {
		// Modifiers apply in list order, so a multiplier scales only what has been summed before
		// it.
		double base = 1.0;
		var modifiers = offhand.method_7926(class_1304.field_6173).get(class_5134.field_23721);
		for (class_1322 next : modifiers) {
			switch (next.method_6182()) {
				case field_6328 -> base += next.method_6186();
				case field_6330 -> base += next.method_6186();
				case field_6331 -> base *= 1.0 + next.method_6186();
			}
		}
		return (float) base;
	}

	/** 把 yaw/pitch（度）转成三维单位方向向量。 */
	public static class_243 dirFrom(float yaw, float pitch) {
		// Yaw 0, pitch 0 gives (0, 0, 1) and pitch 90 gives (0, -1, 0). The length is always 1.
		double yr = Math.toRadians(yaw);
		double pr = Math.toRadians(pitch);
		double cosP = Math.cos(pr);
		return new class_243(-Math.sin(yr) * cosP, -Math.sin(pr), Math.cos(yr) * cosP);
	}

	/** 三秒冷却：写进玩家背包与副手中所有剑。 */
	private static void applyCooldownToAllSwords(class_3222 player) {
		// Cooldown is keyed by item type, so every stack of the same sword item shares it.
		class_1796 cd = player.method_7357();
		for (class_1799 stack : player.method_31548().field_7547) {
			if (!stack.method_7960() && stack.method_31573(class_3489.field_42611)) {
				cd.method_7906(stack.method_7909(), 60);
			}
		}
		for (class_1799 stack : player.method_31548().field_7544) {
			if (!stack.method_7960() && stack.method_31573(class_3489.field_42611)) {
				cd.method_7906(stack.method_7909(), 60);
			}
		}
	}

	/** 读取物品上指定附魔的等级。 */
	public static int getLevel(class_1799 stack, class_1887 enchantment) {
		return class_1890.method_8225(enchantment, stack);
	}
}
