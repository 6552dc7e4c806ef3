package com.tornenia.client;

/**
 * 蓄力相机准心瞄准(客户端): 记录一次准心方向(偏航/俯仰), 并维护一个逐次衰减的混合权重,
 * 权重大于 0 时视为瞄准生效。
 */
public final class ChargeAim {
    /** 每次 {@link #fade()} 递减的混合权重。 */
    private static final float FADE_STEP = 0.2f;
    /** 当前混合权重, 范围 0~1。 */
    private static float aimBlend = 0.0f;
    private static float aimYaw = 0.0f;
    private static float aimPitch = 0.0f;

    private ChargeAim() {
    }

    /** 记录准心方向并把混合权重置满。 */
    public static void set(float yaw, float pitch) {
        aimYaw = yaw;
        aimPitch = pitch;
        aimBlend = 1.0f;
    }

    /** 混合权重按 {@link #FADE_STEP} 递减, 不低于 0。 */
    public static void fade() {
        // Five calls after set() take the weight from 1 to 0. Float steps of 0.2 leave a residue
        // near zero after the fifth, so anything under half a step counts as zero.
        if (aimBlend > 0.0f) {
            aimBlend = aimBlend - FADE_STEP < FADE_STEP / 2 ? 0.0f : aimBlend - FADE_STEP;
        }
    }

    public static boolean isActive() {
        return aimBlend > 0.0f;
    }

    public static float blend() {
        return aimBlend;
    }

    public static float yaw() {
        return aimYaw;
    }

    public static float pitch() {
        return aimPitch;
    }

    /**
     * Yaw and pitch keep their last values; only the weight drops, so callers check isActive()
     * first.
     */
    public static void clear() {
        aimBlend = 0.0f;
    }
}
