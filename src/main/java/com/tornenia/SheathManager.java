/*
 * Tracks, on the server, a per-player sheathe-and-charge cycle for a sword held with the scabbard
 * in the off hand, and turns a released charge into one or three boosted qi slashes. Client
 * packets enter through toggle, startCharge and releaseCharge. The end-of-tick loop moves
 * SHEATHING to SHEATHED after SHEATHE_TICKS, raises charge stages, cancels on damage and
 * auto-fires at the time limit. All of these share the STATES map, where a player with no entry
 * counts as NONE, and each phase change is pushed to players in the same level through sync.
 * Charging requires SHEATHED first, and fire removes the entry once the shot is spent.
 */
package com.tornenia;

import com.tornenia.net.ChargeReleasePayload;
import com.tornenia.net.ChargeStartPayload;
import com.tornenia.net.SheathStatePayload;
import com.tornenia.net.SheathTogglePayload;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.phys.Vec3;

/**
 * 剑鞘 / 库拉状态机（服务端权威层）。
 *
 * <p>阶段：{@link Phase#SHEATHING 收鞘中} → {@link Phase#SHEATHED 已收鞘} → {@link Phase#CHARGING 库拉蓄力}；
 * 蓄力中松手 → 释放库拉剑气；任意阶段再按一次切换 → 复位。</p>
 *
 * <p>客户端表现仅通过 {@link SheathStatePayload} 广播给同一世界的所有玩家（{@code level.players()}）。</p>
 */
public final class SheathManager {

    // 平衡参数。
    public static final int SHEATHE_TICKS = 14;          // 收鞘动画 0.7s
    /**
     * Counted in ticks from chargeStart. tickCharging divides it by the charge speed multiplier,
     * so a level 3 charge enchantment ends charging at round(120 / 1.5) = 80 ticks, while sync
     * still measures progress against the unscaled 120.
     */
    public static final int BASE_CHARGE_TICKS = 120;     // 蓄力上限 6s，到时自动释放
    public static final int STAGE_TICKS = 20;            // 每段 1s，最多 3 段
    /**
     * The array length doubles as the stage cap: tickCharging clamps stage to 3, and fire treats
     * stage 3 as a full charge.
     */
    public static final float[] STAGE_MULT = {1.3f, 1.6f, 2.0f}; // 各段伤害倍率
    public static final float JADE_MULT = 5.0f;          // 灵玉满蓄 x5
    public static final int JADE_COST = 1500;            // 灵玉库拉耗剑耐久
    /**
     * Applied with ADD_MULTIPLIED_TOTAL, so final movement speed is multiplied by 1 + (-0.95) =
     * 0.05.
     */
    public static final double CHARGE_SLOW = -0.95;      // 蓄力近乎定身 = baseSpeed × 0.05

    /** 各蓄力段粒子颜色。 */
    private static final int[] STAGE_COLOR = {0x00E5FF, 0x3A6BFF, 0xFFB000};

    /**
     * Holds an entry only while a player is sheathing, sheathed or charging. reset removes it, so
     * an absent key means NONE, and tick can return early when the map is empty.
     */
    private static final Map<UUID, SheathState> STATES = new ConcurrentHashMap<>();

    private SheathManager() {}

    /**
     * Must run once during mod init, after the three serverbound payload types are registered,
     * because the receivers below are keyed by those types.
     */
    public static void register() {
        ServerPlayNetworking.registerGlobalReceiver(SheathTogglePayload.TYPE,
                (payload, ctx) -> toggle(ctx.player()));
        ServerPlayNetworking.registerGlobalReceiver(ChargeStartPayload.TYPE,
                (payload, ctx) -> startCharge(ctx.player()));
        ServerPlayNetworking.registerGlobalReceiver(ChargeReleasePayload.TYPE,
                (payload, ctx) -> releaseCharge(ctx.player(), payload.yaw(), payload.pitch()));

        ServerTickEvents.END_SERVER_TICK.register(SheathManager::tick);
        // Drops the entry on disconnect so STATES does not keep players who left, and lifts the
        // slow modifier.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> reset(handler.player));

        // 收鞘/蓄力中：禁止近战与挖掘。
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            // The client side passes so that only the server decides. On the server, FAIL cancels
            // the hit while the player is in any busy phase; the block callback below follows the
            // same rule.
            if (world.isClientSide()) return InteractionResult.PASS;
            if (player instanceof ServerPlayer sp && isBusy(sp)) return InteractionResult.FAIL;
            return InteractionResult.PASS;
        });
        AttackBlockCallback.EVENT.register((player, world, hand, pos, dir) -> {
            if (world.isClientSide()) return InteractionResult.PASS;
            if (player instanceof ServerPlayer sp && isBusy(sp)) return InteractionResult.FAIL;
            return InteractionResult.PASS;
        });
    }

    public static Phase phaseOf(UUID uuid) {
        SheathState st = STATES.get(uuid);
        return st == null ? Phase.NONE : st.phase;
    }

    /** 收鞘中、已收鞘或蓄力中（禁止攻击）。 */
    public static boolean isBusy(ServerPlayer player) {
        Phase p = phaseOf(player.getUUID());
        return p == Phase.SHEATHING || p == Phase.SHEATHED || p == Phase.CHARGING;
    }

    /** 已收鞘或蓄力中。 */
    public static boolean isSheathed(UUID uuid) {
        Phase p = phaseOf(uuid);
        return p == Phase.SHEATHED || p == Phase.CHARGING;
    }

    public static void toggle(ServerPlayer player) {
        SheathState st = STATES.get(player.getUUID());
        // Stored entries are never left in NONE, so any existing entry means this press cancels,
        // even mid-animation.
        if (st != null && st.phase != Phase.NONE) { // 已在任一阶段（动画中亦可）：复位
            reset(player);
            return;
        }
        ItemStack main = player.getMainHandItem();
        if (!main.is(ItemTags.SWORDS)) return;                       // 仅剑标签物品
        if (player.getOffhandItem().getItem() != ModItems.SCABBARD) return; // 副手须为剑鞘

        // 开始收鞘，记录当前主手剑。
        SheathState state = new SheathState();
        state.phase = Phase.SHEATHING;
        state.sheathStart = now(player);
        // A copy is kept so isStillValid can compare the item type later, even if the held stack
        // changes.
        state.sword = main.copy();
        STATES.put(player.getUUID(), state);
        sync(player);
        // 收鞘时主手挥动一下。
        player.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
        player.resetAttackStrengthTicker();
        player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ARMOR_EQUIP_LEATHER.value(), SoundSource.PLAYERS, 0.8f, 0.9f);
    }

    /** 开始库拉蓄力：须已收鞘且当前可施放。 */
    public static void startCharge(ServerPlayer player) {
        SheathState st = STATES.get(player.getUUID());
        if (st == null) return;
        if (st.phase != Phase.SHEATHED) return;
        // Readiness is decided by QiSlashHandler.canCast. When it refuses, the player stays
        // SHEATHED and may try again.
        if (!QiSlashHandler.canCast(player, now(player))) return; // 未就绪不可蓄力
        st.phase = Phase.CHARGING;
        st.chargeStart = now(player);
        st.stage = 0;
        st.lastStage = 0;
        applySlow(player);
        sync(player);
    }

    /** 释放库拉剑气（蓄力中松手）。 */
    public static void releaseCharge(ServerPlayer player, float yaw, float pitch) {
        SheathState st = STATES.get(player.getUUID());
        if (st == null || st.phase != Phase.CHARGING) return;
        // Fires with the stage reached so far and the view angles the client sent with the
        // release.
        fire(player, st, st.stage, yaw, pitch);
    }

    /** 取消蓄力，回到已收鞘（不消耗）。 */
    public static void cancelCharge(ServerPlayer player) {
        SheathState st = STATES.get(player.getUUID());
        if (st == null || st.phase != Phase.CHARGING) return;
        st.phase = Phase.SHEATHED;
        st.stage = 0;
        st.lastStage = 0;
        clearSlow(player);
        sync(player);
    }

    public static void reset(ServerPlayer player) {
        // Only acts when an entry existed, so resetting an idle player sends no packet. When it
        // does act, sync finds no entry and broadcasts phase 0, stage 0 and progress 0.
        if (STATES.remove(player.getUUID()) != null) {
            clearSlow(player);
            sync(player);
        }
    }

    /** 结算一发库拉剑气：按蓄力段放大伤害、威力与射程，灵玉满蓄改用 JADE_MULT。 */
    private static void fire(ServerPlayer player, SheathState st, int stage, float yaw, float pitch) {
        if (!(player.level() instanceof ServerLevel level)) return;
        ItemStack stack = player.getMainHandItem();
        QiSlashHandler.Shot shot = QiSlashHandler.computeShot(player, stack, true);
        // If QiSlashHandler returns no shot, the cast aborts: the state is dropped without
        // spending durability or starting cooldown.
        if (shot == null) { reset(player); return; }
        int jade = QiSlashHandler.getLevel(level, player.getOffhandItem(), Tornenia.QI_JADE);
        // Stage 0 still uses the first multiplier. Releasing after 10 ticks gives eff 1 and amp
        // 1.3, stage 2 gives 1.6, and stage 3 gives 2.0, or 5.0 with the jade enchantment.
        int eff = Math.max(1, Math.min(stage, STAGE_MULT.length));
        float amp = STAGE_MULT[eff - 1];
        boolean fullCharge = stage >= STAGE_MULT.length; // 满三段
        if (jade > 0 && fullCharge) amp = JADE_MULT;       // 灵玉只作用于满蓄
        float total = shot.total() * amp;
        float power = shot.power() * amp;
        // 保持原射程与 (3 + 威力) 的比例，按放大后的威力重算射程
        double frac = shot.distance() / (QiSlashHandler.BASE_DISTANCE + shot.power());
        double distance = (QiSlashHandler.BASE_DISTANCE + power) * frac;
        Vec3 la = player.getLookAngle();
        // Normalising is skipped for a near-zero vector, which has no direction to scale.
        if (la.lengthSqr() > 1.0E-6D) la = la.normalize();
        QiSlashHandler.spawnSlash(level, player, yaw, pitch, total, power, shot.cross(), true, distance, shot.aoe(), shot.speed(), shot.density(), stack);
        if (shot.split()) { // 分裂：左右各偏 20° 再发一道
            QiSlashHandler.spawnSlash(level, player, yaw + QiSlashHandler.SPLIT_ANGLE, pitch, total, power, shot.cross(), true, distance, shot.aoe(), shot.speed(), shot.density(), stack);
            QiSlashHandler.spawnSlash(level, player, yaw - QiSlashHandler.SPLIT_ANGLE, pitch, total, power, shot.cross(), true, distance, shot.aoe(), shot.speed(), shot.density(), stack);
        }
        Vec3 at = player.getEyePosition().add(la.scale(0.8)).add(0.0, -0.12, 0.0); // 视线前方略低处
        // Pitch rises with eff: 0.95, 1.05 and 1.15 for stages 1 to 3.
        level.playSound(null, at.x, at.y, at.z, SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1.2f, 0.85f + 0.1f * eff);
        Fx.at(level, at, Fx.dust(0xFFF3B0, 1.6f), 12, 0.35, 0.05);

        // 副手剑鞘扣耐久；灵玉满蓄另扣主手剑耐久。
        ItemStack sheathItem = player.getOffhandItem();
        if (sheathItem.getItem() == ModItems.SCABBARD) sheathItem.hurtAndBreak(Tornenia.SCABBARD_COST, player, EquipmentSlot.OFFHAND);
        // The sword cost uses the same condition as the 5.0 multiplier, so only a full jade charge
        // spends it.
        if (jade > 0 && fullCharge) consumeSwordDurability(player, stack, JADE_COST);
        // Cooldown is marked before reset, so the next startCharge is checked against this cast.
        QiSlashHandler.markCast(player, now(player)); // 进入冷却
        player.swing(InteractionHand.MAIN_HAND, SwingAnimation.DEFAULT, true);
        player.resetAttackStrengthTicker();
        reset(player); // 释放后结束收鞘状态
    }

    /** 灵玉满蓄额外消耗主手剑耐久，耗尽则剑碎。 */
    private static void consumeSwordDurability(ServerPlayer player, ItemStack stack, int cost) {
        int max = stack.getMaxDamage();
        // Damage is set directly. For example, with max damage 2031 and 600 already taken, adding
        // 1500 gives 2100, which reaches the max, so the sword is removed and the break sound
        // plays instead.
        int dmg = stack.getDamageValue() + cost;
        if (dmg >= max) {
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
            player.level().playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ITEM_BREAK.value(), SoundSource.PLAYERS, 1.0f, 1.0f);
        } else {
            stack.setDamageValue(dmg);
        }
    }

    private static void tick(MinecraftServer server) {
        if (STATES.isEmpty()) return;
        // Walks the online players and looks each one up in STATES, rather than iterating the map
        // itself.
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            SheathState st = STATES.get(player.getUUID());
            if (st == null) continue;
            // Death, a removed scabbard or a changed sword ends the cycle at once, and reset also
            // lifts the slow.
            if (!player.isAlive()) { reset(player); continue; }
            if (!isStillValid(player, st)) { reset(player); continue; }

            long now = now(player);
            switch (st.phase) {
                case SHEATHING -> {
                    // With sheathStart at game time 1000, the phase flips on the first tick at or
                    // after 1014. SHEATHED then waits for a charge packet.
                    if (now - st.sheathStart >= SHEATHE_TICKS) {
                        st.phase = Phase.SHEATHED;
                        ServerLevel sl = player.level();
                        sl.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ARMOR_EQUIP_IRON.value(), SoundSource.PLAYERS, 0.7f, 1.3f);
                        Fx.at(sl, player.position().add(0, 1.0, 0), Fx.dust(0xBFD6FF, 0.7f), 8, 0.35, 0.02);
                        sync(player);
                    }
                }
                case CHARGING -> tickCharging(player, st, now);
                default -> {}
            }
        }
    }

    private static void tickCharging(ServerPlayer player, SheathState st, long now) {
        // Any hurt frames return the player to SHEATHED at no cost. The entry stays, so charging
        // can restart.
        if (player.hurtTime > 0) { cancelCharge(player); return; } // 受击打断（不消耗）
        // 蓄力加速：速率 = 1 + 0.5 × min(等级, 3) / 3，段长与蓄力上限均按此缩短
        int chargeLevel = QiSlashHandler.getLevel(player.level(), player.getOffhandItem(), Tornenia.QI_CHARGE);
        // Levels above the cap are clamped: level 1 gives about 1.167, and level 3 or higher gives
        // 1.5.
        float speedMult = 1.0F + 0.5F * Math.min(chargeLevel, Tornenia.QI_CHARGE_MAX_LEVEL) / Tornenia.QI_CHARGE_MAX_LEVEL;
        long elapsed = now - st.chargeStart;
        // Stage length is round(20 / speedMult) ticks, with a floor of 1. At level 3 it is 13
        // ticks, so an elapsed time of 30 gives stage 2, and the result never exceeds 3.
        int stage = (int) Math.min(STAGE_MULT.length, elapsed / Math.max(1L, Math.round(STAGE_TICKS / speedMult)));
        // Stages only go up, so onStage and its sync run once per stage.
        if (stage > st.stage) {
            st.stage = stage;
            onStage(player, st, stage);
        }
        emitChargeWind(player, now, st.stage); // 三环风轮持续旋转
        // Auto-release uses the server's current rotation, because no release packet has arrived.
        if (elapsed >= Math.round(BASE_CHARGE_TICKS / speedMult)) fire(player, st, st.stage, player.getYRot(), player.getXRot()); // 到时自动释放，按当前视角
    }

    /** 进入新蓄力段：段色粒子爆闪 + 环形光点 + 升调音效。 */
    private static void onStage(ServerPlayer player, SheathState st, int stage) {
        ServerLevel level = player.level();
        // Callers only pass stages 1 to 3, so the index stays within 0 to 2.
        int color = STAGE_COLOR[Math.min(stage, STAGE_COLOR.length) - 1];
        Vec3 c = player.position();
        Fx.at(level, c.add(0, 0.45, 0), Fx.dust(color, 2.2f), 28, 1.05, 0.18);
        Fx.at(level, c.add(0, 0.95, 0), Fx.dust(color, 1.8f), 16, 0.8, 0.12);
        Fx.at(level, c.add(0, 0.62, 0), Fx.dust(0xFFFFFF, 1.5f), 10, 0.28, 0.04); // 聚气高光
        Fx.at(level, c.add(0, 1.15, 0), ParticleTypes.END_ROD, 10, 0.55, 0.06);
        // 身周一圈十二个光点
        for (int j = 0; j < 12; j++) {
            // Twelve points 30 degrees apart on a circle of radius 0.9, half a block up.
            double a = Math.PI * 2 * j / 12;
            QiSlashEntity.emit(level, Fx.dust(color, 1.6f), c.x + Math.cos(a) * 0.9, c.y + 0.5, c.z + Math.sin(a) * 0.9, 1, 0.02, 0.02, 0.02, 0);
        }
        level.playSound(null, player.getX(), player.getY(), player.getZ(), SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.PLAYERS, 1.0f, 0.9f + 0.2f * stage);
        sync(player);
    }

    /** 三层白色环绕粒子随时间旋转，段数越高粒子越大、相位越偏。 */
    private static void emitChargeWind(ServerPlayer player, long now, int stage) {
        ServerLevel level = player.level();
        int windCol = 0xFFFFFF; // 风轮白色
        for (int ring = 0; ring < 3; ring++) {
            // Ring radii are 0.62, 0.46 and 0.30, at heights 0.08, 0.38 and 0.68.
            double rr = 0.62 - 0.16 * ring;
            double y = 0.08 + 0.30 * ring; // 三环逐层升高、逐层收窄
            // The angle advances 0.42 rad per game tick, the rings start 120 degrees apart, and
            // each stage adds 0.5 rad of phase.
            double base = now * 0.42 + ring * (Math.PI * 2 / 3) + stage * 0.5;
            for (int i = 0; i < 4; i++) { // 每环四个粒子
                double a = base + i * (Math.PI / 2);
                double px = player.getX() + Math.cos(a) * rr;
                double pz = player.getZ() + Math.sin(a) * rr;
                QiSlashEntity.emit(level, Fx.dust(windCol, 0.8f + 0.15f * stage), px, player.getY() + y, pz, 1, 0.02, 0.02, 0.02, 0);
            }
        }
    }

    private static boolean isStillValid(ServerPlayer player, SheathState st) {
        if (player.getOffhandItem().getItem() != ModItems.SCABBARD) return false; // 副手剑鞘卸下即失效
        ItemStack main = player.getMainHandItem();
        if (st.phase == Phase.SHEATHING || st.phase == Phase.SHEATHED || st.phase == Phase.CHARGING) {
            // The main hand must still hold a sword of the recorded item type. An empty recorded
            // sword accepts any sword.
            return main.is(ItemTags.SWORDS) && (main.getItem() == (st.sword.isEmpty() ? main.getItem() : st.sword.getItem()));
        }
        return true;
    }

    private static long now(ServerPlayer player) {
        // The level's game time drives every timer here. Outside a ServerLevel it reads 0.
        return player.level() instanceof ServerLevel sl ? sl.getGameTime() : 0L;
    }

    private static void applySlow(ServerPlayer player) {
        AttributeInstance inst = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (inst == null) return;
        // Removing first leaves exactly one modifier under this id when charging restarts.
        inst.removeModifier(Tornenia.id("charging_slow"));
        inst.addOrUpdateTransientModifier(new AttributeModifier(Tornenia.id("charging_slow"), CHARGE_SLOW, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
    }

    private static void clearSlow(ServerPlayer player) {
        AttributeInstance inst = player.getAttribute(Attributes.MOVEMENT_SPEED);
        if (inst != null) inst.removeModifier(Tornenia.id("charging_slow"));
    }

    private static void sync(ServerPlayer player) {
        if (!(player.level() instanceof ServerLevel sl)) return;
        SheathState st = STATES.get(player.getUUID());
        // Phase is sent as its enum ordinal: NONE 0, SHEATHING 1, SHEATHED 2, CHARGING 3.
        int phase = st == null ? 0 : st.phase.ordinal();
        int stage = st == null ? 0 : st.stage;
        int progress = 0; // 蓄力进度 0..255，按基础蓄力时长计算（与段速无关）
        if (st != null && st.phase == Phase.CHARGING) {
            long elapsed = now(player) - st.chargeStart;
            // Progress is elapsed time over the fixed 120 ticks. For example, 60 ticks gives 127,
            // and a level 3 charge auto-fires at 80 ticks with progress 170.
            progress = (int) Math.min(255L, elapsed * 255L / Math.max(1L, BASE_CHARGE_TICKS));
        }
        CustomPacketPayload payload = SheathStatePayload.of(player.getId(), phase, stage, progress);
        // Sent to every player in the player's own level, the player included.
        for (ServerPlayer p : sl.players()) ServerPlayNetworking.send(p, payload);
    }

    /**
     * The constant order is part of the packet through ordinal, so reordering changes what clients
     * receive.
     */
    public enum Phase { NONE, SHEATHING, SHEATHED, CHARGING }

    private static final class SheathState {
        Phase phase = Phase.NONE;
        long sheathStart;
        long chargeStart;
        int stage;
        int lastStage;
        ItemStack sword = ItemStack.EMPTY;
    }
}
