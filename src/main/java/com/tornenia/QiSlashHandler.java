/*
 * Turns a key-press request into one or three qi slash entities. handle checks, in order, that the
 * main hand holds a sword, that the player is not blocking, that the sheath phase is NONE and that
 * the per-player and item cooldowns have elapsed. computeShot then folds attack damage,
 * enchantment levels and any offhand sword into a Shot. spawnSlash builds and adds each entity
 * from those values, and markCast records the tick and puts every carried sword on cooldown. The
 * LAST_CAST map is the state shared between calls: canCast reads it and markCast writes it.
 */
package com.tornenia;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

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
	 * Intent levels above this are clamped. The aoe radius is INTENT_MAX_RADIUS times level
	 * divided by this value, so level 3 gives the full 4 blocks.
	 */
	public static final int INTENT_MAX_LEVEL = 3;
	/** 疾锋生效的最高等级。 */
	public static final int SWIFT_MAX_LEVEL = 3;
	/** 交威：副手剑气伤害计入总伤的比例。 */
	public static final float CROSS_OFFHAND_RATIO = 0.5F;

	/** 每个玩家上次释放剑气的游戏刻，用于防刷屏。 */
	private static final Map<UUID, Long> LAST_CAST = new ConcurrentHashMap<>();

	/**
	 * Holds only static members and is never instantiated.
	 */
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
	public static void handle(ServerPlayer player, float aimYaw, float aimPitch) {
		if (player == null) {
			return;
		}
		ItemStack stack = player.getMainHandItem();
		if (!stack.is(ItemTags.SWORDS)) {
			Tornenia.LOGGER.info("[tornenia] 释放被拒：主手不是剑（{}）", stack.getItem());
			return;
		}

		// 举盾时剑气不激活
		if (player.isBlocking()) {
			Tornenia.LOGGER.info("[tornenia] 释放被拒：正在举盾");
			return;
		}
		SheathManager.Phase sheathPhase = SheathManager.phaseOf(player.getUUID());
		// 剑鞘阶段下 Q 用于蓄力，这里不释放剑气
		if (sheathPhase != SheathManager.Phase.NONE) {
			Tornenia.LOGGER.info("[tornenia] 释放被拒：剑鞘阶段 {}（此时 Q 用于蓄力）", sheathPhase);
			return;
		}
		if (!(player.level() instanceof ServerLevel level)) {
			return;
		}
		long now = level.getGameTime();
		// Rejected casts return before markCast, so neither the stored tick nor the sword
		// cooldowns change.
		if (!canCast(player, now)) {
			Tornenia.LOGGER.info("[tornenia] 释放被拒：冷却中（剩余玩家冷却或物品冷却）");
			return;
		}

		// allowSplit is true on this path, so the split flag depends only on the enchantment
		// levels.
		Shot shot = computeShot(player, stack, true);
		if (shot == null) {
			return; // 这里已经在 computeShot 内部因为 qiDamage<=0 之类被拦
		}

		spawnSlash(level, player, aimYaw, aimPitch, shot.total(), shot.power(), shot.cross(), false,
				shot.distance(), shot.aoe(), shot.speed(), shot.density(), stack);
		// Both side slashes reuse the main Shot values and differ only in yaw, offset 20 degrees
		// either way. When intent is present, split is false and only one slash is spawned.
		if (shot.split()) {
			spawnSlash(level, player, aimYaw + SPLIT_ANGLE, aimPitch, shot.total(), shot.power(),
					shot.cross(), false, shot.distance(), shot.aoe(), shot.speed(), shot.density(), stack);
			spawnSlash(level, player, aimYaw - SPLIT_ANGLE, aimPitch, shot.total(), shot.power(),
					shot.cross(), false, shot.distance(), shot.aoe(), shot.speed(), shot.density(), stack);
		}

		// 播放剑气出鞘音效（点在剑气生成处，近似"出膛"）
		Vec3 dir = dirFrom(aimYaw, aimPitch);
		// This uses the same spawn formula as spawnSlash, so the sound plays where the slashes
		// appear.
		Vec3 spawn = player.getEyePosition().add(dir.scale(0.8)).add(0.0, -0.12, 0.0);
		player.swing(InteractionHand.MAIN_HAND);
		// Resetting the attack strength ticker means a melee hit right after the cast starts from
		// an uncharged swing.
		player.resetAttackStrengthTicker();
		level.playSound(null, spawn.x, spawn.y, spawn.z,
				SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.0F, 1.35F);

		// The cooldown is stamped before durability is taken, so a sword broken by this cost has
		// still produced its slashes and its cooldown.
		markCast(player, now);

		// 主手剑消耗耐久
		stack.hurtAndBreak(Tornenia.DURABILITY_COST, player, EquipmentSlot.MAINHAND);
	}

	/**
	 * 防刷屏：两次释放至少间隔 60 游戏刻，且主手剑不在物品冷却中。
	 */
	public static boolean canCast(ServerPlayer player, long now) {
		// A player with no entry has never cast and passes. Otherwise the gap must reach
		// COOLDOWN_TICKS: with a stored tick of 1000 and a 60-tick cooldown, now 1059 fails and
		// 1060 passes.
		Long last = LAST_CAST.get(player.getUUID());
		if (last != null && now - last < Tornenia.COOLDOWN_TICKS) {
			return false;
		}
		// 主手剑物品冷却
		if (player.getCooldowns().isOnCooldown(player.getMainHandItem().getItem())) {
			return false;
		}
		return true;
	}

	/**
	 * Writes both the map entry and the item cooldowns, which are the two checks canCast makes.
	 */
	public static void markCast(ServerPlayer player, long now) {
		LAST_CAST.put(player.getUUID(), now);
		applyCooldownToAllSwords(player);
	}

	/**
	 * 按附魔等级 + 副手剑计算整套剑气参数。
	 *
	 * @param allowSplit 是否允许当前剑气触发裂势（内部剑气用 false 跳过）
	 */
	public static Shot computeShot(ServerPlayer player, ItemStack stack, boolean allowSplit) {
		if (!(player.level() instanceof ServerLevel level)) {
			return null;
		}

		// The attribute value already includes the held main-hand weapon's attack modifiers,
		// whereas the offhand sword is read from its stack below.
		float base = (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE);

		int sharpness = getLevel(level, stack, Tornenia.QI_SHARPNESS);
		int reach = getLevel(level, stack, Tornenia.QI_REACH);
		int intent = getLevel(level, stack, Tornenia.QI_INTENT);
		int swift = getLevel(level, stack, Tornenia.QI_SWIFT);
		// 裂势→广意：广意（实体判定）优先，二者不可叠，裂势在广意启用时自动失效。
		boolean split = allowSplit && getLevel(level, stack, Tornenia.QI_SPLIT) > 0 && intent <= 0;

		// For example, attack 7 and qi_sharpness 2 give 7 × (0.50 + 0.40) = 6.3. A zero or
		// negative attack returns null, so no cast happens.
		float qiDamage = base * (BASE_MULTIPLIER + PER_LEVEL * sharpness);
		if (qiDamage <= 0.0F) {
			return null;
		}
		// modifyDamage with a base of 0 yields only the enchantment damage bonus, clamped at 0. It
		// enters power, and so distance, but not total.
		float sharpnessBonus = Math.max(0.0F,
				EnchantmentHelper.modifyDamage(level, stack, player, level.damageSources().playerAttack(player), 0.0F));
		float powerDamage = qiDamage + sharpnessBonus;

		// 交威：副手持剑时，总伤 = 单刀 + 副手剑气伤害 × CROSS_OFFHAND_RATIO。
		ItemStack offhand = player.getOffhandItem();
		boolean cross = !offhand.isEmpty() && offhand.is(ItemTags.SWORDS);
		// Without an offhand sword, total stays at the main-hand qi damage.
		float totalDamage = qiDamage;
		if (cross) {
			// For example, an offhand base of 5 with no qi_sharpness gives 5 × 0.5 = 2.5 qi, half
			// of which, 1.25, is added to total.
			float offhandBase = offhandSwordDamage(offhand);
			int offhandSharp = getLevel(level, offhand, Tornenia.QI_SHARPNESS);
			float offhandQi = offhandBase * (BASE_MULTIPLIER + PER_LEVEL * offhandSharp);
			totalDamage = qiDamage + offhandQi * CROSS_OFFHAND_RATIO;
		}

		// For example, power 6.3 and reach 2 give (3 + 6.3) × 1.5 = 13.95 blocks.
		double distance = (BASE_DISTANCE + powerDamage) * (1.0 + REACH_PER_LEVEL * reach);
		// This is float arithmetic: intent 2 gives 4 × 2 / 3 ≈ 2.67, and intent 0 gives 0.
		float aoe = INTENT_MAX_RADIUS * Math.min(intent, INTENT_MAX_LEVEL) / INTENT_MAX_LEVEL;
		// Swift 0 gives 1.0, swift 1 gives about 1.33, and swift 3 or more gives 2.0 times the
		// entity's base speed.
		float speedMult = 1.0F + Math.min(swift, SWIFT_MAX_LEVEL) / (float) SWIFT_MAX_LEVEL;
		float speed = (float) QiSlashEntity.SPEED * speedMult;
		// Density is the clamped swift level, from 0 to 3.
		int density = Math.min(swift, SWIFT_MAX_LEVEL);

		return new Shot(totalDamage, powerDamage, cross, split, distance, aoe, speed, density);
	}

	/**
	 * 原始剑气实体生成。所有参数显式给出。
	 *
	 * @param totalDamage  剑气造成的伤害
	 * @param visualDamage 用于表现的伤害值
	 */
	public static void spawnSlash(ServerLevel level, ServerPlayer player, float yaw, float pitch,
			float totalDamage, float visualDamage, boolean cross,
			boolean vertical, double distance, float aoe, float speed, int density,
			ItemStack sourceWeapon) {
		Vec3 dir = dirFrom(yaw, pitch);
		// 从眼睛位置沿观察方向前推 0.8，再下移 0.12。
		Vec3 spawn = player.getEyePosition().add(dir.scale(0.8)).add(0.0, -0.12, 0.0);

		QiSlashEntity slash = new QiSlashEntity(ModEntities.QI_SLASH, level);
		slash.setPos(spawn.x, spawn.y, spawn.z);
		slash.setYRot(yaw);
		slash.setXRot(pitch);
		// Copies the current position and rotation into the previous-tick values, so the first
		// rendered frame does not interpolate from the entity's default position.
		slash.setOldPosAndRot();

		slash.setDamage(totalDamage);
		slash.setVisualDamage(visualDamage);
		slash.setCross(cross);
		// handle passes false here for every slash it spawns.
		slash.setVertical(vertical);
		slash.setMaxDistance(distance);
		slash.setAoeRadius(aoe);
		slash.setSpeed(speed);
		slash.setDensity(density);
		slash.setWeapon(sourceWeapon);
		slash.setOwner(player);

		// The entity is added only after all fields and the owner are set, so its first tick sees
		// complete values.
		level.addFreshEntity(slash);
	}

	/** 从副手剑读攻击力：基础 1，ADDITION 与 MULTIPLY_BASE 修饰直接相加，MULTIPLY_TOTAL 累乘。 */
	public static float offhandSwordDamage(ItemStack offhand) {
		// Starting at 1 matches a player's base attack damage, which keeps the result comparable
		// to the main-hand attribute value.
		double base = 1.0;
		// Modifiers are read for the MAINHAND slot because a sword declares its attack bonus
		// there. A stack with none returns 1, and one ADD_VALUE of 4 gives 5.
		var modifiers = offhand.getAttributeModifiers(EquipmentSlot.MAINHAND).get(Attributes.ATTACK_DAMAGE);
		for (AttributeModifier next : modifiers) {
			switch (next.operation()) {
				case ADD_VALUE -> base += next.amount();
				case ADD_MULTIPLIED_BASE -> base += next.amount();
				case ADD_MULTIPLIED_TOTAL -> base *= 1.0 + next.amount();
			}
		}
		return (float) base;
	}

	/** 把 yaw/pitch（度）转成三维单位方向向量。 */
	public static Vec3 dirFrom(float yaw, float pitch) {
		// Yaw 0 with pitch 0 gives (0, 0, 1), yaw 90 gives (-1, 0, 0) and pitch 90 gives (0, -1,
		// 0), so positive pitch points down. The length is 1 because cos² + sin² = 1.
		double yr = Math.toRadians(yaw);
		double pr = Math.toRadians(pitch);
		double cosP = Math.cos(pr);
		return new Vec3(-Math.sin(yr) * cosP, -Math.sin(pr), Math.cos(yr) * cosP);
	}

	/** 三秒冷却：写进玩家背包与副手中所有剑。 */
	private static void applyCooldownToAllSwords(ServerPlayer player) {
		ItemCooldowns cd = player.getCooldowns();
		// Cooldowns are keyed by Item, so every stack of the same sword type shares one timer. The
		// main inventory and the offhand are scanned; armor slots are not.
		for (ItemStack stack : player.getInventory().items) {
			if (!stack.isEmpty() && stack.is(ItemTags.SWORDS)) {
				cd.addCooldown(stack.getItem(), Tornenia.COOLDOWN_TICKS);
			}
		}
		for (ItemStack stack : player.getInventory().offhand) {
			if (!stack.isEmpty() && stack.is(ItemTags.SWORDS)) {
				cd.addCooldown(stack.getItem(), Tornenia.COOLDOWN_TICKS);
			}
		}
	}

	/** 读取物品上指定附魔的等级。 */
	public static int getLevel(Level level, ItemStack stack, ResourceKey<Enchantment> enchantment) {
		// Returns 0 when the key is absent from the enchantment registry or the stack lacks the
		// enchantment. lookupOrThrow throws only if the registry itself is missing.
		return level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(enchantment)
				.map(holder -> EnchantmentHelper.getItemEnchantmentLevel(holder, stack)).orElse(0);
	}
}
