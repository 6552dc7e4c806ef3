// Part of the stand-in for the shoulder-surfing camera mod's API: the camera's rotation.
package com.github.exopandora.shouldersurfing.api.client;

public interface IShoulderSurfingCamera {
    float getYRot();
    float getXRot();
}
