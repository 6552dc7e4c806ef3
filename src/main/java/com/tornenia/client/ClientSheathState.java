/*
 * Mirrors each entity's sheath phase, stage and progress on the client, in a concurrent map keyed
 * by entity id, so writers and readers need no external locking. An id with no entry reads as
 * PHASE_NONE with stage and progress 0, so removing an entry and never having one look the same to
 * callers. The UUID, local-player and entity helpers each resolve to an entity id and then read
 * its phase, and they count SHEATHED and CHARGING alike as sheathed.
 */
package com.tornenia.client;

import com.tornenia.Tornenia;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * 收鞘 / 蓄力状态镜像, **逐实体**(按实体 id)保存阶段、段位与进度。
 */
public final class ClientSheathState {
    /** 未收鞘 */
    public static final int PHASE_NONE = 0;
    /** 收鞘中 */
    public static final int PHASE_SHEATHING = 1;
    /** 已收鞘 */
    public static final int PHASE_SHEATHED = 2;
    /** 蓄力中 */
    public static final int PHASE_CHARGING = 3;

    /**
     * Each value is a three-element array {phase, stage, progress}. The shown code only ever
     * stores a fresh array here and never mutates one in place, so a single lookup sees one
     * consistent triple.
     */
    private static final Map<Integer, int[]> STATES = new ConcurrentHashMap<>();

    private ClientSheathState() {
    }

    /** 写入实体状态; 阶段为 {@link #PHASE_NONE} 时移除。本地玩家阶段变化时记录日志。 */
    public static void set(int entityId, int phase, int stage, int progress) {
        // The old phase is read before the map changes, because reading it afterwards would always
        // equal the new phase and the log check would never fire.
        int prev = phase(entityId);
        if (phase == PHASE_NONE) {
            STATES.remove(entityId);
        } else {
            STATES.put(entityId, new int[]{phase, stage, progress});
        }
        Minecraft client = Minecraft.getInstance();
        // Logging needs both conditions: the id must be the local player's, and the phase must
        // differ. Updates that only change stage or progress, or that repeat the same phase, write
        // nothing.
        if (client.player != null && client.player.getId() == entityId && prev != phase) {
            Tornenia.LOGGER.info("[tornenia] 剑鞘状态 {} -> {}", prev, phase);
        }
    }

    public static int phase(int entityId) {
        int[] v = STATES.get(entityId);
        return v == null ? PHASE_NONE : v[0];
    }

    public static int stage(int entityId) {
        int[] v = STATES.get(entityId);
        return v == null ? 0 : v[1];
    }

    public static int progress(int entityId) {
        int[] v = STATES.get(entityId);
        return v == null ? 0 : v[2];
    }

    /** 按玩家 UUID 判收鞘(含蓄力阶段); 客户端无该玩家实体时返回 false。 */
    public static boolean isSheathed(UUID player) {
        Minecraft client = Minecraft.getInstance();
        if (client.level == null || player == null) {
            return false;
        }
        // The player is looked up in the client level. A player absent from that level yields
        // false even if an entry for its entity id still exists.
        Player p = client.level.getPlayerByUUID(player);
        if (p == null) {
            return false;
        }
        int ph = phase(p.getId());
        return ph == PHASE_SHEATHED || ph == PHASE_CHARGING;
    }

    /** 本地玩家是否收鞘中(含蓄力)。 */
    public static boolean isLocalSheathed() {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) {
            return false;
        }
        int p = phase(client.player.getId());
        return p == PHASE_SHEATHED || p == PHASE_CHARGING;
    }

    /** 本地玩家是否正在蓄力。 */
    public static boolean isLocalCharging() {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null) {
            return false;
        }
        return phase(client.player.getId()) == PHASE_CHARGING;
    }

    /** 按实体 id 判收鞘(含蓄力阶段)。 */
    public static boolean isSheathedEntity(int entityId) {
        int p = phase(entityId);
        return p == PHASE_SHEATHED || p == PHASE_CHARGING;
    }

    public static void clear() {
        STATES.clear();
    }

    /** 实体的当前阶段; 实体为 null 时视为未收鞘。 */
    public static int phaseOfEntity(Entity entity) {
        return entity == null ? PHASE_NONE : phase(entity.getId());
    }
}
