// Part of the stand-in for Minecraft: angle and interpolation maths.
package net.minecraft.util;

public final class Mth {
    public static float wrapDegrees(float degrees) {
        float d = degrees % 360.0f;
        if (d >= 180.0f) d -= 360.0f;
        if (d < -180.0f) d += 360.0f;
        return d;
    }
    public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }
    public static float rotLerp(float delta, float start, float end) { return start + delta * wrapDegrees(end - start); }
}
