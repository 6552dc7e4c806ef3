package com.tornenia.client;

import net.minecraft.client.renderer.entity.state.EntityRenderState;

/**
 * 气剑实体的渲染状态: 在基类之外带上伤害、显示伤害、段位、招式形态与朝向。
 */
public class QiSlashRenderState extends EntityRenderState {
    public float damage = 4.0f;
    /** 显示用伤害; 大于 0 时优先于 {@code damage} 决定大小与颜色。 */
    public float visualDamage = 4.0f;
    public int tier = 0;
    /** 十字绘制(两片交叉)。 */
    public boolean cross = false;
    /** 竖劈: 面片竖直绘制。 */
    public boolean vertical = false;
    /**
     * Rotation in degrees, copied each frame; the renderer derives the flight direction from these
     * two.
     */
    public float yRot = 0.0f;
    public float xRot = 0.0f;
}
