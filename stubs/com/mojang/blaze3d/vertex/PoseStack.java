// Part of the stand-in for Minecraft: a stack of poses (kept as identity: the stand-in draws nothing on screen).
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    private final Deque<Pose> poses = new ArrayDeque<>();

    public PoseStack() { poses.push(new Pose()); }
    public void pushPose() { poses.push(new Pose()); }
    public void popPose() { poses.pop(); }
    public Pose last() { return poses.peek(); }

    public static final class Pose { }
}
