/*
 * Reads an optional third-party camera's yaw and pitch only through reflection. On the first call
 * it resolves the API class, its INSTANCE field and up to four methods. Both getters go through
 * cameraOrNull, which returns a camera only while the API reports shoulder mode as on. Any
 * exception during an invocation sets present to false, and since resolved stays true, the
 * integration stays off for the rest of the session. Callers treat NaN as "no reading".
 */
package com.tornenia.client;

import com.tornenia.Tornenia;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 越肩视角模组(Shoulder Surfing Reloaded)兼容: 越肩视角开启时读取其相机的偏航/俯仰。
 *
 * <p>全部经反射调用, 不直接依赖其 API; 类缺失或解析失败时一律视为未安装。
 */
public final class ShoulderSurfingCompat {
    /**
     * resolved is set before the lookup is tried, so a lookup that fails is not retried on later
     * calls.
     */
    private static boolean resolved;
    private static boolean present;

    private static Object instance;
    private static Method isShoulderSurfing;
    private static Method getCamera;
    private static Method getYRot;
    private static Method getXRot;

    private ShoulderSurfingCompat() {
    }

    /** 是否装有越肩视角模组(首次调用时解析 API)。 */
    public static boolean isPresent() {
        resolve();
        return present;
    }

    /**
     * 越肩相机的偏航角(度); 未处于越肩视角或调用失败时返回 NaN。
     */
    public static float cameraYawOrNaN() {
        Object camera = cameraOrNull();
        if (camera == null) return Float.NaN;
        try {
            Object y = getYRot.invoke(camera);
            // Reflection returns the primitive result boxed. Only a Float is accepted, and
            // anything else becomes NaN.
            return y instanceof Float f ? f : Float.NaN;
        } catch (Throwable t) {
            present = false;
            return Float.NaN;
        }
    }

    /**
     * 越肩相机的俯仰角(度); 未处于越肩视角、API 无俯仰方法或调用失败时返回 NaN。
     */
    public static float cameraPitchOrNaN() {
        Object camera = cameraOrNull();
        // A missing pitch method gives NaN for pitch only, while yaw can still be read.
        if (camera == null || getXRot == null) return Float.NaN;
        try {
            Object x = getXRot.invoke(camera);
            return x instanceof Float f ? f : Float.NaN;
        } catch (Throwable t) {
            present = false;
            return Float.NaN;
        }
    }

    /** 越肩视角开启时返回其相机对象, 否则 null。 */
    private static Object cameraOrNull() {
        resolve();
        if (!present) return null;
        try {
            if (instance == null) return null;
            Object shoulder = isShoulderSurfing.invoke(instance);
            // A result that is not a Boolean, or that is false, means shoulder mode is off, so no
            // camera is returned.
            if (!(shoulder instanceof Boolean b) || !b) return null;
            return getCamera.invoke(instance);
        } catch (Throwable t) {
            present = false;
            return null;
        }
    }

    private static void resolve() {
        if (resolved) return;
        resolved = true;
        try {
            Class<?> api = Class.forName("com.github.exopandora.shouldersurfing.api.client.IShoulderSurfing");
            Field field = api.getField("INSTANCE");
            instance = field.get(null);
            isShoulderSurfing = api.getMethod("isShoulderSurfing");
            getCamera = api.getMethod("getCamera");

            // 偏航/俯仰方法定义在相机接口上
            Class<?> cameraIface = Class.forName("com.github.exopandora.shouldersurfing.api.client.IShoulderSurfingCamera");
            getYRot = cameraIface.getMethod("getYRot");
            // The INSTANCE field must be non-null and the yaw method must exist for present to be
            // true. The pitch method is optional.
            present = instance != null;
            if (present) {
                try {
                    getXRot = cameraIface.getMethod("getXRot"); // 缺失时为 null, 俯仰返回 NaN
                } catch (Throwable t) {
                    getXRot = null;
                }
            }
            if (present) Tornenia.LOGGER.info("[tornenia] 检测到越肩视角重制，蓄力时将使用相机准心");
        } catch (Throwable t) {
            // Catching Throwable also covers ClassNotFoundException, NoSuchMethodException and
            // linkage errors, so none of them escape the first call.
            present = false; // 类缺失或 API 变化: 按未安装处理
        }
    }
}
