// Part of the stand-in for the shoulder-surfing camera mod's API: whether the camera is on, and the camera.
package com.github.exopandora.shouldersurfing.api.client;

public interface IShoulderSurfing {
    ShoulderSurfingCamera INSTANCE = new ShoulderSurfingCamera();

    boolean isShoulderSurfing();
    IShoulderSurfingCamera getCamera();
}
