/*
 * Builds a hip scabbard from the body yaw alone. It derives forward and right vectors, then a
 * mouth direction tilted up and slightly sideways, then an orthonormal frame (axis, side, cross)
 * running from mouth to tip. submit places every piece at topCenter plus an offset along the axis,
 * all inside one custom-geometry callback. box and taperedBox compute eight corners, and face,
 * quad and vertex emit the six sides. Positive offsets lie along the sheath, and negative offsets
 * stick out of the mouth as the hilt.
 */
package com.tornenia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

/**
 * 腰侧剑鞘渲染: 按身体朝向在腰侧斜挂一把剑鞘(鞘口朝前上方), 可选带剑柄。
 * 几何由若干沿鞘轴排布的长方体/截锥组成, 双面绘制。
 */
public final class ScabbardWaistRenderer {
    private static final Identifier TEXTURE = Identifier.fromNamespaceAndPath("tornenia", "textures/entity/scabbard_plain.png");
    private static final RenderType RENDER_TYPE = RenderTypes.entitySolid(TEXTURE);

    /**
     * Colours are packed 0xRRGGBB and are split into channels in quad.
     */
    private static final int LEATHER = 0x6B4A2F, METAL = 0xB9C0C8, GRIP = 0x3A2A20, GOLD = 0xC9A227;
    private static final double PITCH_DEG = 30.0;
    /**
     * LENGTH is the sheath's extent along the axis. HALF_WIDTH and HALF_DEPTH are half the
     * cross-section along side and cross.
     */
    private static final double LENGTH = 0.87;
    private static final double HALF_WIDTH = 0.087;
    private static final double HALF_DEPTH = 0.051;

    private ScabbardWaistRenderer() {
    }

    /**
     * 提交腰侧剑鞘几何。
     *
     * @param collector 渲染节点收集器
     * @param state     玩家渲染状态(取光照与身体朝向)
     * @param withHilt  true 时同时绘制剑柄、护手与柄首
     */
    public static void submit(PoseStack poseStack, SubmitNodeCollector collector, AvatarRenderState state,
            boolean withHilt) {
        int lightCoords = state.lightCoords;
        double yaw = Math.toRadians(state.bodyRot);
        // Yaw 0 gives forward (0, 0, 1), and yaw 90 gives (-1, 0, 0). right is forward turned a
        // quarter around Y, so forward (0, 0, 1) gives right (1, 0, 0).
        Vec3 forward = new Vec3(-Math.sin(yaw), 0.0, Math.cos(yaw));
        Vec3 right = new Vec3(forward.z, 0.0, -forward.x);

        // 鞘口方向: 前方上仰 PITCH_DEG, 略向侧偏
        double rad = Math.toRadians(PITCH_DEG);
        // Worked example with forward (0, 0, 1): before normalising, mouth is (0.1, 0.5, 0.866),
        // since the 30° pitch gives sin 0.5 and cos ≈ 0.866. The axis is its negation and points
        // from the mouth down toward the tip.
        Vec3 mouth = new Vec3(forward.x * Math.cos(rad), Math.sin(rad), forward.z * Math.cos(rad)).add(right.scale(0.10)).normalize();
        Vec3 axis = mouth.scale(-1.0);
        // side is perpendicular to both the axis and world up. If the axis were vertical, that
        // cross product would vanish, so X is used as the helper vector instead.
        Vec3 side = axis.cross(new Vec3(0.0, 1.0, 0.0));
        if (side.lengthSqr() < 1.0E-6) {
            side = axis.cross(new Vec3(1.0, 0.0, 0.0));
        }
        side = side.normalize();
        // cross completes the frame. sideF is a never-reassigned copy of side, so the callback
        // lambda can capture it.
        Vec3 cross = axis.cross(side).normalize();
        Vec3 sideF = side;

        // topCenter is the mouth centre, 0.26 along right and 0.86 up from the pose origin.
        Vec3 topCenter = right.scale(0.26).add(0.0, 0.860, 0.0);
        collector.submitCustomGeometry(poseStack, RENDER_TYPE, (pose, consumer) -> {
            // 鞘口金属箍
            box(consumer, pose, topCenter.add(axis.scale(0.045)), axis, sideF, cross, 0.045,
                    HALF_WIDTH * 1.18, HALF_DEPTH * 1.18,
                    METAL, lightCoords);
            // 第二道金属箍
            box(consumer, pose, topCenter.add(axis.scale(LENGTH * 0.2)), axis, sideF, cross, 0.04,
                    HALF_WIDTH * 1.12, HALF_DEPTH * 1.12,
                    METAL, lightCoords);
            // 皮革鞘身
            double capHalf = 0.042;
            // With capHalf 0.042, bodyEnd is 0.87 − 0.084 = 0.786. The leather body is centred at
            // 0.393 with that half-length, so it runs from the mouth to 0.786. The tip cap is
            // centred at bodyEnd.
            double bodyEnd = LENGTH - capHalf * 2.0;
            box(consumer, pose, topCenter.add(axis.scale(bodyEnd * 0.5)), axis, sideF, cross, bodyEnd * 0.5,
                    HALF_WIDTH, HALF_DEPTH, LEATHER, lightCoords);
            // 收窄的金属鞘尾
            taperedBox(consumer, pose, topCenter.add(axis.scale(bodyEnd)), axis, sideF, cross, capHalf,
                    HALF_WIDTH * 1.15, HALF_DEPTH * 1.15, 0.72, METAL, lightCoords);
            // Without the hilt the callback ends here. The hilt pieces sit at negative offsets
            // outside the mouth: the grip spans −0.35 to −0.03, the guard sits at −0.024, and the
            // pommel sits at −0.355.
            if (!withHilt) {
                return;
            }
            // 剑柄
            box(consumer, pose, topCenter.add(axis.scale(-0.19)), axis, sideF, cross, 0.16, 0.034, 0.034,
                    GRIP, lightCoords);
            // 护手
            box(consumer, pose, topCenter.add(axis.scale(-0.024)), axis, sideF, cross, 0.02, 0.105, 0.088,
                    GOLD, lightCoords);
            // 柄首
            box(consumer, pose, topCenter.add(axis.scale(-0.355)), axis, sideF, cross, 0.032, 0.045, 0.045,
                    GOLD, lightCoords);
        });
    }

    /** 沿轴的长方体(不收窄的截锥)。 */
    private static void box(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Vec3 axis, Vec3 side, Vec3 cross,
                     double halfLen, double halfW, double halfD, int rgb, int lightCoords) {
        // A front taper of 1 leaves both end faces the same size, which makes a plain box.
        taperedBox(consumer, pose, center, axis, side, cross, halfLen, halfW, halfD, 1.0, rgb, lightCoords);
    }

    /** 沿轴的截锥: 轴正向一端的截面按 frontTaper 缩放。 */
    private static void taperedBox(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center, Vec3 axis, Vec3 side, Vec3 cross,
                         double halfLen, double halfW, double halfD, double frontTaper, int rgb, int lightCoords) {
        Vec3[] corners = new Vec3[8];
        for (int i = 0; i < 8; i++) {
            // Bit 0 picks the side sign, bit 1 the cross sign, bit 2 the end along the axis, as the
            // face list below expects. For example, corner 7 is the front, +side, +cross corner.
            boolean front = (i & 4) != 0;
            double x = (i & 1) == 0 ? -halfW : halfW;
            double z = (i & 2) == 0 ? -halfD : halfD;
            // Only the corners at the +axis end are scaled, and the axis points toward the tip.
            // For the cap, half-width 0.087 × 1.15 ≈ 0.100 at its back narrows to about 0.072 at
            // its tip end.
            double scale = front ? frontTaper : 1.0;

            corners[i] = center.add(axis.scale(front ? halfLen : -halfLen)).add(side.scale(x * scale))
                    .add(cross.scale(z * scale));
        }

        // Each face takes four corner indices and the outward normal. The -axis end uses corners
        // 0–3 (bit 2 clear), the +axis end uses 4–7, and the other four faces fix bit 1 or bit 0.
        face(consumer, pose, corners, 0, 1, 3, 2, axis.scale(-1.0), rgb, lightCoords);
        face(consumer, pose, corners, 4, 6, 7, 5, axis, rgb, lightCoords);
        face(consumer, pose, corners, 0, 4, 5, 1, cross.scale(-1.0), rgb, lightCoords);
        face(consumer, pose, corners, 2, 3, 7, 6, cross, rgb, lightCoords);
        face(consumer, pose, corners, 0, 2, 6, 4, side.scale(-1.0), rgb, lightCoords);
        face(consumer, pose, corners, 1, 5, 7, 3, side, rgb, lightCoords);
    }

    /** 双面绘制一个面。 */
    private static void face(VertexConsumer consumer, PoseStack.Pose pose, Vec3[] corners,
                      int a, int b, int c, int d, Vec3 normal, int rgb, int lightCoords) {
        // The face list winds a, b, c, d toward the inside, so that pass takes the flipped normal;
        // the reversed pass faces outward with the face's own normal. Together each face is
        // visible from both sides whatever the culling.
        quad(consumer, pose, corners, a, b, c, d, normal.scale(-1.0), rgb, lightCoords);
        quad(consumer, pose, corners, d, c, b, a, normal, rgb, lightCoords);
    }

    private static void quad(VertexConsumer consumer, PoseStack.Pose pose, Vec3[] corners,
                      int a, int b, int c, int d, Vec3 normal, int rgb, int lightCoords) {
        // The colour is split into 8-bit channels once per quad.
        int red = (rgb >> 16) & 0xFF;
        int green = (rgb >> 8) & 0xFF;
        int blue = rgb & 0xFF;
        // Every quad maps the whole texture, from u, v 0 to 1, whatever its size.
        vertex(consumer, pose, corners[a], 0.0f, 1.0f, normal, red, green, blue, lightCoords);
        vertex(consumer, pose, corners[b], 1.0f, 1.0f, normal, red, green, blue, lightCoords);
        vertex(consumer, pose, corners[c], 1.0f, 0.0f, normal, red, green, blue, lightCoords);
        vertex(consumer, pose, corners[d], 0.0f, 0.0f, normal, red, green, blue, lightCoords);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 position,
                        float u, float v, Vec3 normal, int red, int green, int blue, int lightCoords) {
        // Alpha is fixed at 255. The position and the normal both go through the pose.
        consumer.addVertex(pose, (float) position.x, (float) position.y, (float) position.z)
                .setColor(red, green, blue, 255)
                .setUv(u, v)
                .setLight(lightCoords)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setNormal(pose, (float) normal.x, (float) normal.y, (float) normal.z);
    }
}
