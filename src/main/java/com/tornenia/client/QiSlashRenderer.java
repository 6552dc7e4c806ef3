/*
 * Draws a flying qi slash as one glowing quad, or two crossed quads, around the entity origin.
 * extractRenderState copies damage, shape flags and rotation from the entity each frame. submit
 * turns the shown damage into a size and a colour, builds a frame from the flight direction and
 * the camera offset, and emits the corners inside a custom-geometry callback. Two rotation helpers
 * turn the normal and corners about the flight axis for the second cross piece, and vertex writes
 * each corner through the pose.
 */
package com.tornenia.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.tornenia.QiSlashEntity;
import com.tornenia.Tornenia;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.world.phys.Vec3;

/**
 * 气剑实体的渲染器: 按伤害决定面片大小与颜色, 沿飞行方向铺一片发光刀光面片;
 * 十字形态再绕飞行方向旋转 90° 叠一片, 竖劈时面片竖直。
 * 几何经 {@link SubmitNodeCollector#submitCustomGeometry} 提交, 每片按相机方向翻转法线与环绕顺序。
 */
public class QiSlashRenderer extends EntityRenderer<QiSlashEntity, QiSlashRenderState> {
    private static final Identifier TEXTURE = Tornenia.id("textures/entity/qi_slash.png");
    private static final RenderType RENDER_TYPE = RenderTypes.entityTranslucentEmissive(TEXTURE);

    public QiSlashRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Both shadow settings are zero, so no ground shadow is drawn under the slash.
        this.shadowRadius = 0.0f;
        this.shadowStrength = 0.0f;
    }

    @Override
    public QiSlashRenderState createRenderState() {
        return new QiSlashRenderState();
    }

    @Override
    public void extractRenderState(QiSlashEntity entity, QiSlashRenderState state, float partialTick) {
        super.extractRenderState(entity, state, partialTick);
        state.damage = entity.getDamage();
        state.visualDamage = entity.getVisualDamage();
        state.tier = entity.getTier();
        state.cross = entity.isCross();
        state.vertical = entity.isVertical();
        state.yRot = entity.getYRot();
        state.xRot = entity.getXRot();
    }

    @Override
    public void submit(QiSlashRenderState state, PoseStack poseStack, SubmitNodeCollector collector,
                       CameraRenderState cameraState) {
        // A visual damage of zero or less falls back to the real damage, so an entity that never
        // sets it still gets a size and a colour.
        float shownDamage = state.visualDamage > 0 ? state.visualDamage : state.damage;
        float sf = QiSlashEntity.sizeFactor(shownDamage);
        // 面片半长/半宽随伤害量级增长
        float halfLen = 0.7f + sf * 0.055f;
        // For example, a size factor of 10 gives half-length 0.7 + 0.55 = 1.25 and half-width 0.28
        // + 0.3 = 0.58, a 2.5 by 1.16 quad.
        float halfWid = 0.28f + sf * 0.03f;
        // The packed 0xRRGGBB colour is split into 8-bit channels. Alpha comes from the fixed
        // value 245 passed to vertex, not from this colour.
        int colorV = QiSlashEntity.colorForDamage(shownDamage);
        int cr = (colorV >> 16) & 0xFF;
        int cg = (colorV >> 8) & 0xFF;
        int cb = colorV & 0xFF;
        Vec3 view = viewVector(state.xRot, state.yRot);
        Vec3 camOffset = new Vec3(
                cameraState.pos.x - state.x, cameraState.pos.y - state.y, cameraState.pos.z - state.z);
        // When the camera sits on the entity origin, the offset cannot be normalised, so nothing
        // is drawn that frame.
        if (camOffset.lengthSqr() < 1.0E-6) return;
        Vec3 toCam = camOffset.normalize();
        // 面片中心略向相机偏移
        Vec3 center = toCam.scale(0.02);
        // 刀光长度方向: 竖劈取与视线垂直的竖直方向, 横砍取水平侧向
        Vec3 length;
        if (state.vertical) {
            Vec3 up = new Vec3(0, 1, 0);
            // Taking away the view component of world up leaves the up direction perpendicular to
            // the flight path. Flying straight up or down makes it vanish, and +X is used instead.
            length = up.subtract(view.scale(view.dot(up)));
            if (length.lengthSqr() < 1.0E-4) {
                length = new Vec3(1, 0, 0);
            }
        } else {
            // view × up is horizontal and sideways to the flight. When the slash flies vertically
            // it vanishes, so the code tries view × X and then plain +X.
            length = view.cross(new Vec3(0, 1, 0));
            if (length.lengthSqr() < 1.0E-4) {
                length = view.cross(new Vec3(1, 0, 0));
                if (length.lengthSqr() < 1.0E-4) {
                    length = new Vec3(1, 0, 0);
                }
            }
        }
        length = length.normalize();
        // The quad lies in the plane of length and view: it is long across the flight path and
        // 2·halfWid deep along it, and bladeNormal is that plane's normal.
        Vec3 bladeNormal = length.cross(view).normalize();
        // The corners run trailing-left, trailing-right, leading-right, leading-left. Paired with
        // us and vs, u runs along the length, and v is 1 at the trailing edge and 0 at the leading
        // edge.
        Vec3[] baseCorners = {
                center.subtract(length.scale(halfLen)).subtract(view.scale(halfWid)),
                center.add(length.scale(halfLen)).subtract(view.scale(halfWid)),
                center.add(length.scale(halfLen)).add(view.scale(halfWid)),
                center.subtract(length.scale(halfLen)).add(view.scale(halfWid)),
        };
        float[] us = {0, 1, 1, 0};
        float[] vs = {1, 1, 0, 0};
        // 十字形态绕飞行方向再转 90° 叠一片
        float[] angles = state.cross ? new float[]{0, 90} : new float[]{0};
        // Nothing is applied between push and pop, so the geometry uses the incoming entity pose
        // unchanged.
        poseStack.pushPose();
        collector.submitCustomGeometry(poseStack, RENDER_TYPE, (pose, buffer) -> {
            for (float angleDeg : angles) {
                // For the 90° piece the normal and all four corners turn about the flight axis
                // through center. The two quads then cross along the flight line.
                Vec3 normal = rotateAround(bladeNormal, view, angleDeg);
                // 背向相机时翻转法线并倒序发射顶点
                boolean flip = normal.dot(toCam) < 0.0;
                // Negating the normal and reversing the vertex order together make the
                // camera-facing side the front-wound side, with a normal that points toward the
                // camera.
                if (flip) {
                    normal = normal.scale(-1.0);
                }
                Vec3[] corners = new Vec3[4];
                for (int i = 0; i < 4; i++) {
                    corners[i] = rotatePointAround(baseCorners[i], center, view, angleDeg);
                }
                if (flip) {
                    for (int i = 3; i >= 0; i--) {
                        vertex(pose, buffer, corners[i], us[i], vs[i], cr, cg, cb, 245, state.lightCoords, normal);
                    }
                } else {
                    for (int i = 0; i < 4; i++) {
                        vertex(pose, buffer, corners[i], us[i], vs[i], cr, cg, cb, 245, state.lightCoords, normal);
                    }
                }
            }
        });
        poseStack.popPose();
    }

    /** 绕经过 center 的轴旋转点。 */
    private static Vec3 rotatePointAround(Vec3 point, Vec3 center, Vec3 axis, float angleDeg) {
        Vec3 v = point.subtract(center);
        return center.add(rotateAround(v, axis, angleDeg));
    }

    /** 罗德里格旋转: 向量绕单位轴旋转给定角度(度)。 */
    private static Vec3 rotateAround(Vec3 v, Vec3 axis, float angleDeg) {
        // The axis must be unit length, which view is. At 90° cos is 0 and sin is 1, so a vector
        // perpendicular to the axis becomes axis × v.
        double angle = Math.toRadians(angleDeg);
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        return v.scale(cos).add(axis.cross(v).scale(sin)).add(axis.scale(axis.dot(v) * (1.0 - cos)));
    }

    /** 由俯仰/偏航角计算单位视线向量; 退化时取 +Z。 */
    private static Vec3 viewVector(float xRot, float yRot) {
        float xr = (float) Math.toRadians(xRot);
        float yr = (float) Math.toRadians(yRot);
        float cosX = (float) Math.cos(xr);
        // Yaw 0 and pitch 0 give (0, 0, 1), and yaw 90 gives (-1, 0, 0). Positive pitch points
        // down: pitch 90 gives (0, -1, 0).
        double x = -Math.sin(yr) * cosX;
        double y = -Math.sin(xr);
        double z = Math.cos(yr) * cosX;
        Vec3 view = new Vec3(x, y, z);
        return view.lengthSqr() < 1.0E-6 ? new Vec3(0, 0, 1) : view.normalize();
    }

    private static void vertex(PoseStack.Pose pose, VertexConsumer buffer, Vec3 p, float u, float v,
                               int r, int g, int b, int a, int light, Vec3 normal) {
        // The position and the normal both go through the pose, so they follow the entity's
        // transform.
        buffer.addVertex(pose, (float) p.x, (float) p.y, (float) p.z)
                .setColor(r, g, b, a)
                .setUv(u, v)
                .setLight(light)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setNormal(pose, (float) normal.x, (float) normal.y, (float) normal.z);
    }
}
