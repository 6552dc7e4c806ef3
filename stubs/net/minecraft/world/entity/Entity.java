// Part of the stand-in for Minecraft: an entity with a position, rotation and box; no gravity.
package net.minecraft.world.entity;

import java.util.Random;
import java.util.UUID;

import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    protected final EntityType<?> type;
    protected final SynchedEntityData entityData;
    protected final Random random = new Random();
    private Level level;
    /**
     * Stays 0 unless set from outside; Minecraft gives each new entity the next number from a
     * shared counter.
     */
    public int id;
    public UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private float yRot, xRot;
    public int tickCount;
    public boolean removed;
    public boolean invisible;
    public Vec3 deltaMovement = Vec3.ZERO;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder();
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected abstract void defineSynchedData(SynchedEntityData.Builder builder);
    protected abstract void readAdditionalSaveData(ValueInput input);
    protected abstract void addAdditionalSaveData(ValueOutput output);
    public abstract boolean hurtServer(ServerLevel level, DamageSource source, float amount);

    public void tick() {
        tickCount++;
        // Moves by deltaMovement and halves it each tick; Minecraft's base entity tick does no
        // movement.
        if (deltaMovement.lengthSqr() > 1.0E-6) {
            setPos(x + deltaMovement.x, y + deltaMovement.y, z + deltaMovement.z);
            deltaMovement = deltaMovement.scale(0.5);
        }
    }

    @SuppressWarnings("unchecked")
    public <L extends Level> L level() { return (L) level; }
    public EntityType<?> getType() { return type; }
    public int getId() { return id; }
    public UUID getUUID() { return uuid; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void setYRot(float yRot) { this.yRot = yRot; }
    public void setXRot(float xRot) { this.xRot = xRot; }
    /**
     * Empty here; Minecraft copies the current position and rotation into the old ones.
     */
    public void setOldPosAndRot() { }
    public float getBbHeight() { return type.height; }
    public float getEyeHeight() { return type.height * 0.85f; }
    public AABB getBoundingBox() { double w = type.width / 2.0; return new AABB(x - w, y, z - w, x + w, y + type.height, z + w); }
    public Vec3 getEyePosition() { return new Vec3(x, y + getEyeHeight(), z); }
    /**
     * Ignores partialTick; Minecraft blends from the previous rotation.
     */
    public Vec3 getViewVector(float partialTick) {
        double yr = Math.toRadians(yRot), xr = Math.toRadians(xRot);
        return new Vec3(-Math.sin(yr) * Math.cos(xr), -Math.sin(xr), Math.cos(yr) * Math.cos(xr));
    }
    public Vec3 getLookAngle() { return getViewVector(1.0f); }
    public double distanceToSqr(double px, double py, double pz) { return position().distanceToSqr(new Vec3(px, py, pz)); }
    public void push(double dx, double dy, double dz) { deltaMovement = deltaMovement.add(dx, dy, dz); }
    public boolean isAlive() { return !removed; }
    public boolean isSpectator() { return false; }
    /**
     * True for every entity here; Minecraft's base Entity returns false.
     */
    public boolean isPickable() { return true; }
    public boolean isInvisible() { return invisible; }
    public boolean isShiftKeyDown() { return false; }
    public void discard() {
        if (removed) return;
        removed = true;
        System.out.println("removed " + this);
    }
    @Override public String toString() { return type + " #" + id; }
}
