// Part of the stand-in for the shoulder-surfing camera mod: one camera, set by the stand-in game's shoulder command.
package com.github.exopandora.shouldersurfing.api.client;

public class ShoulderSurfingCamera implements IShoulderSurfing, IShoulderSurfingCamera {
    public boolean on;
    public float yRot, xRot;

    @Override public boolean isShoulderSurfing() { return on; }
    @Override public IShoulderSurfingCamera getCamera() { return this; }
    @Override public float getYRot() { return yRot; }
    @Override public float getXRot() { return xRot; }
}
