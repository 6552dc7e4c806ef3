package com.tornenia;

import java.awt.Color;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ColorParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A flying sword-qi crescent. The visible form is the particle trail; the
 * entity itself is an invisible projectile that travels in a straight line,
 * deals damage on contact, optionally explodes on impact, and runs out after a
 * fixed range. Damage, splash radius, color and trail behaviour are all
 * configurable server-side and are replicated to clients.
 */
public class QiSlashEntity extends Entity {

    /** Particles are received by players within this many blocks. */
    private static final double PARTICLE_RANGE = 128.0;

    // ── Synced data ─────────────────────────────────────────────────────
    private static final EntityDataAccessor<Float> DATA_DAMAGE =
            SynchedEntityData.defineId(QiSlashEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_VISUAL =
            SynchedEntityData.defineId(QiSlashEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Integer> DATA_TIER =
            SynchedEntityData.defineId(QiSlashEntity.class, EntityDataSerializers.INT);
    /** 1 when this slash is part of a cross-slash pair (draws a second blade). */
    private static final EntityDataAccessor<Integer> DATA_CROSS =
            SynchedEntityData.defineId(QiSlashEntity.class, EntityDataSerializers.INT);
    private static final EntityDataAccessor<Float> DATA_AOE =
            SynchedEntityData.defineId(QiSlashEntity.class, EntityDataSerializers.FLOAT);
    private static final EntityDataAccessor<Float> DATA_SPEED =
            SynchedEntityData.defineId(QiSlashEntity.class, EntityDataSerializers.FLOAT);
    /** Extra trail intensity 0 (normal) .. 3. */
    private static final EntityDataAccessor<Integer> DATA_DENSITY =
            SynchedEntityData.defineId(QiSlashEntity.class, EntityDataSerializers.INT);
    /** 1 when the crescent blade faces upright. */
    private static final EntityDataAccessor<Integer> DATA_VERTICAL =
            SynchedEntityData.defineId(QiSlashEntity.class, EntityDataSerializers.INT);

    /** Forward speed in blocks per tick. */
    public static final double SPEED = 1.15;

    private UUID ownerId;
    private double maxDistance = 4.0;
    private double travelled = 0.0;
    /** The sword that produced this qi — for its enchantments on the resulting hit. */
    private ItemStack weapon = ItemStack.EMPTY;

    public QiSlashEntity(EntityType<?> type, Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // These defaults match the fallbacks used when reading saved data.
        builder.define(DATA_DAMAGE, 4.0f);
        builder.define(DATA_VISUAL, 4.0f);
        builder.define(DATA_TIER, 0);
        builder.define(DATA_CROSS, 0);
        builder.define(DATA_AOE, 0.0f);
        builder.define(DATA_SPEED, (float) SPEED);
        builder.define(DATA_DENSITY, 0);
        builder.define(DATA_VERTICAL, 0);
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // The qi cannot be destroyed by attacks; it only dies by hitting something.
        return false;
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        setDamage(input.getFloatOr("QiDamage", 4.0f));
        // Read after the damage, as the slash was set up, so the tier follows the visual damage.
        setVisualDamage(input.getFloatOr("QiVisual", 4.0f));
        setCross(input.getBooleanOr("QiCross", false));
        setVertical(input.getBooleanOr("QiVertical", false));
        setAoeRadius(input.getFloatOr("QiAoe", 0.0f));
        setSpeed(input.getFloatOr("QiSpeed", (float) SPEED));
        setDensity(input.getIntOr("QiDensity", 0));
        // Travelled distance is saved so a reloaded slash keeps only its remaining range.
        this.maxDistance = input.getDoubleOr("QiMaxDistance", 4.0);
        this.travelled = input.getDoubleOr("QiTravelled", 0.0);
        this.ownerId = input.read("QiOwner", UUIDUtil.CODEC).orElse(null);
        this.weapon = input.read("QiWeapon", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY);
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putFloat("QiDamage", getDamage());
        output.putFloat("QiVisual", getVisualDamage());
        output.putBoolean("QiCross", isCross());
        output.putBoolean("QiVertical", isVertical());
        output.putFloat("QiAoe", getAoeRadius());
        output.putFloat("QiSpeed", getSpeed());
        output.putInt("QiDensity", getDensity());
        output.putDouble("QiMaxDistance", maxDistance);
        output.putDouble("QiTravelled", travelled);
        output.storeNullable("QiOwner", UUIDUtil.CODEC, ownerId);
        output.store("QiWeapon", ItemStack.OPTIONAL_CODEC, weapon);
    }

    @Override
    public boolean isPickable() {
        // Not pickable, so player ray picks pass through the slash.
        return false;
    }

    @Override
    public void tick() {
        super.tick();

        Vec3 dir = this.getViewVector(1.0F);
        // A near-zero view vector cannot be normalized, so the slash is discarded. This runs on
        // both sides, before the client-side return.
        if (dir.lengthSqr() < 1.0e-6) {
            this.discard();
            return;
        }
        dir = dir.normalize();

        // Clients only keep the entity for syncing; the server drives movement, hits and
        // particles.
        if (this.level().isClientSide()) {
            return;
        }
        ServerLevel level = (ServerLevel) this.level();

        double speed = getSpeed();
        Vec3 from = this.position();
        Vec3 to = from.add(dir.scale(speed));
        boolean stop = false;

        // Stop at solid blocks.
        BlockHitResult blockHit = level.clip(new ClipContext(
                from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        // Only collision shapes stop the slash; fluids are passed through.
        if (blockHit.getType() != HitResult.Type.MISS) {
            to = blockHit.getLocation();
            stop = true;
        }

        // Strike the first living entity along the path.
        if (!stop) {
            AABB sweep = this.getBoundingBox().inflate(0.35).expandTowards(dir.scale(speed + 0.4));
            // The first entity returned is struck; the list is not sorted by distance along the
            // path. Inflating by 0.35 and reaching speed + 0.4 ahead covers a little past `to`.
            List<Entity> candidates = level.getEntities(this, sweep, this::canHitEntity);
            for (Entity target : candidates) {
                onHit(level, target);
                stop = true;
                break;
            }
        }

        // On an entity hit the slash still moves the whole step before being discarded; on a block
        // hit `to` is the clip point.
        this.setPos(to.x, to.y, to.z);

        if (this.tickCount % 2 == 0) {
            spawnTrail(level, dir, getDensity());
        }

        // The full step is counted even when the move was clipped short. At the defaults (speed
        // 1.15, range 4.0) the slash is discarded on its 4th tick, at 4.6 travelled.
        this.travelled += speed;
        if (stop || travelled >= maxDistance) {
            this.discard();
        }
    }

    private boolean canHitEntity(Entity entity) {
        if (!entity.isAlive() || entity.isSpectator()) return false;
        if (!(entity instanceof LivingEntity)) return false;
        // With no owner set, every living entity is a valid target.
        return ownerId == null || !ownerId.equals(entity.getUUID());
    }

    private DamageSource damageSource(ServerLevel level) {
        Entity owner = getOwnerEntity(level);
        // getPlayerInAnyDimension only resolves players, so a non-player owner, or one who has
        // left, yields plain magic damage with no attacker.
        return owner != null
                ? level.damageSources().indirectMagic(this, owner)
                : level.damageSources().magic();
    }

    private void onHit(ServerLevel level, Entity target) {
        DamageSource source = damageSource(level);
        Vec3 dir = this.getViewVector(1.0F).normalize();

        // The sword's enchantments, adjusted by the target (e.g. bane-of-arthropods).
        float damage = EnchantmentHelper
                .modifyDamage(level, weapon, target, source, getDamage());
        target.hurtServer(level, source, damage);
        EnchantmentHelper.doPostAttackEffectsWithItemSource(
                level, target, source, weapon);
        // A little knockback so the qi reads as a real impact.
        target.push(dir.x * 0.35, 0.18, dir.z * 0.35);
        level.sendParticles(ParticleTypes.SWEEP_ATTACK,
                target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
                1, 0, 0, 0, 0);

        float aoe = getAoeRadius();
        // Splash only follows an entity hit; a block hit ends the slash without detonating.
        if (aoe > 0) {
            detonate(level, target.position(), target, source);
        }
    }

    /** Splash damage + a burst, centred on the point of impact. */
    private void detonate(ServerLevel level, Vec3 at, Entity primary, DamageSource source) {
        // Splash is half the base damage and does not go through the weapon's enchantments, e.g.
        // 20 base gives 10 splash.
        float splashDamage = getDamage() * 0.5f;
        double r = getAoeRadius();
        AABB box = new AABB(at.x - r, at.y - r, at.z - r, at.x + r, at.y + r, at.z + r);
        for (Entity e : level.getEntities(this, box, this::canHitEntity)) {
            // The directly hit target already took full damage, so it is not splashed again.
            if (e == primary) continue;
            // The box is only a coarse query; this keeps a sphere of radius r, measured from each
            // entity's mid-height to the impact point (the target's feet).
            if (e.position().add(0, e.getBbHeight() * 0.5, 0).distanceToSqr(at) > r * r) continue;
            e.hurtServer(level, source, splashDamage);
        }
        level.sendParticles(ParticleTypes.EXPLOSION, at.x, at.y, at.z, 1, 0, 0, 0, 0);
        level.sendParticles(ParticleTypes.GUST, at.x, at.y, at.z, 1, 0, 0, 0, 0);
        level.playSound(null, at.x, at.y, at.z,
                SoundEvents.GENERIC_EXPLODE, SoundSource.PLAYERS, 0.8f, 1.6f);
    }

    /**
     * Emit the qi as a string of particles — NOT a solid slab. Damage drives the
     * colour, the body's size and how it arcs, and the escalation: from 50 a
     * bright dust core with end rods, from 100 a turning ring of dust, from 200
     * coloured flashes, and from 500 sonic booms and a rainbow shimmer.
     */
    private void spawnTrail(ServerLevel level, Vec3 dir, int density) {
        float damage = getVisualDamage();
        int tier = tierForDamage(damage);
        int epic = epicLevelForDamage(damage);
        float sf = sizeFactor(damage);
        int baseColor = colorForDamage(damage);

        // Basis: `side` is across the blade, `up` is the blade's height direction.
        Vec3 side = dir.cross(new Vec3(0, 1, 0));
        // Crossing with world up degenerates when flying straight up or down; fall back to the X
        // axis, then to a fixed axis.
        if (side.lengthSqr() < 1.0e-4) {
            side = dir.cross(new Vec3(1, 0, 0));
            if (side.lengthSqr() < 1.0e-4) side = new Vec3(1, 0, 0);
        }
        side = side.normalize();
        // side × dir is perpendicular to both, giving the blade's height direction.
        Vec3 up = side.cross(dir).normalize();
        Vec3 pos = this.position();

        // A vertical blade stands upright and arcs sideways; otherwise the crescent
        // lies flat across the flight direction and arcs upwards.
        Vec3 widthAxis = isVertical() ? up : side;
        Vec3 bendAxis = isVertical() ? side : up;

        trailBlade(level, dir, pos, widthAxis, bendAxis, damage, tier, epic, sf, baseColor, density);

        // A cross-slash is two blades at right angles — draw the second.
        if (isCross()) {
            // Crossing each axis with the flight direction turns it 90° about that direction, so
            // the second blade is perpendicular to the first.
            Vec3 width2 = dir.cross(widthAxis).normalize();
            Vec3 bend2 = dir.cross(bendAxis).normalize();
            // The second blade passes epic -1, so trailBlade uses the density-based step count for
            // it and skips the accent edge (which needs epic >= 0); the core, ring and other
            // escalation effects are drawn only once per call.
            trailBlade(level, dir, pos, width2, bend2, damage, tier, -1, sf, baseColor, density);
        }

        // The centre core — the sword's heart.
        float scale = Math.min(3.0f, (0.85f + sf * 0.09f) * (1.0f + 0.12f * density));
        if (epic >= 1) {
            emit(level, new DustParticleOptions(mix(baseColor, 0xFFFFFF, 0.45), scale * 1.6f),
                    pos.x, pos.y, pos.z, 1, 0.05, 0.05, 0.05, 0);
            // spawnTrail only runs on even ticks, so this check always passes here and an end rod
            // appears on every trail call.
            if (this.tickCount % 2 == 0) {
                emit(level, ParticleTypes.END_ROD, pos.x, pos.y, pos.z, 1, 0.1, 0.1, 0.1, 0);
            }
        }

        // 100+ (epic 2) → a ring: six dust points in the blade's plane, turning
        // as the qi flies.
        if (epic >= 2 && this.tickCount % 4 == 0) {
            double ringR = 0.45 + sf * 0.012;
            Vec3 a = up;
            Vec3 b = dir.cross(up).normalize();
            int spokes = 6;
            for (int i = 0; i < spokes; i++) {
                double ang = Math.PI * 2 * i / spokes + this.tickCount * 0.35;
                Vec3 p = pos.add(a.scale(Math.cos(ang) * ringR)).add(b.scale(Math.sin(ang) * ringR));
                emit(level, new DustParticleOptions(baseColor, scale * 0.5f), p.x, p.y, p.z, 1, 0, 0, 0, 0);
            }
        }

        // 200+ (epic 3) → concentrated flash bursts of the qi's own colour.
        if (epic >= 3 && this.tickCount % 6 == 0) {
            emit(level, ColorParticleOption.create(ParticleTypes.FLASH, baseColor),
                    pos.x, pos.y, pos.z, 1, 0, 0, 0, 0);
        }

        // 500+ (epic 4) → the particle apex: sonic booms ringing out behind it and
        // a rainbow of dust shimmering through the whole blade.
        if (epic >= 4) {
            // With the even-tick gate this is every 10 ticks; the %4 and %6 checks above likewise
            // land every 4 and 6 ticks.
            if (this.tickCount % 10 == 0) {
                emit(level, ParticleTypes.SONIC_BOOM, pos.x, pos.y, pos.z, 1, 0, 0, 0, 0);
            }
            // Combined with the even-tick gate on spawnTrail, this fires only when tickCount is a
            // multiple of 6.
            if (this.tickCount % 3 == 0) {
                emit(level, new DustParticleOptions(rainbow(this.tickCount), scale * 0.45f),
                        pos.x, pos.y + 0.15, pos.z, 1, 0.35, 0.05, 0.35, 0);
            }
        }
    }

    /** Emits one blade — a bright body plus an accent edge for higher tiers. */
    private void trailBlade(ServerLevel level, Vec3 dir, Vec3 pos, Vec3 widthAxis, Vec3 bendAxis,
                            float damage, int tier, int epic, float sf, int baseColor, int density) {
        // Wide and sweeping: width grows with the sword's size.
        double halfWidth = 0.50 + sf * 0.050;
        // Body is STARS, not a beam — a sparse dust arc whose density AND particle
        // size both scale with the sword's size.
        int steps = epic > 0 ? 2 + (int) Math.min(4.0, sf / 24.0) : 1 + Math.min(density, 2);
        float scale = Math.min(3.0f, (0.85f + sf * 0.09f) * (1.0f + 0.12f * density));
        for (int i = -steps; i <= steps; i++) {
            double t = (double) i / steps;            // -1 ... 1
            // A parabola over the blade: full bend at the centre, zero at the tips. For sf = 10
            // the centre is pushed 0.14 along bendAxis.
            double arc = (1.0 - t * t) * (0.10 + sf * 0.004);
            Vec3 p = pos.add(widthAxis.scale(t * halfWidth)).add(bendAxis.scale(arc));
            // Tip particles shrink to 65% of the centre size.
            emit(level, new DustParticleOptions(baseColor, scale * (1.0f - 0.35f * (float) Math.abs(t))),
                    p.x, p.y, p.z, 1, 0.02, 0.02, 0.02, 0);
        }

        // Accent edge — a second, brighter colour scattered along the blade from
        // tier 3 (10+) upward.
        if (tier >= 3 && epic >= 0) {
            int accent = accentColor(damage);
            for (int i = 0; i < 2; i++) {
                double t = (random.nextDouble() - 0.5) * halfWidth * 2.0;
                Vec3 p = pos.add(widthAxis.scale(t)).add(bendAxis.scale((random.nextDouble() - 0.5) * 0.3))
                        .add(dir.scale((random.nextDouble() - 0.5) * 0.3));
                emit(level, new DustParticleOptions(accent, scale * 0.55f), p.x, p.y, p.z, 1, 0.01, 0.01, 0.01, 0);
            }
        }
    }

    /**
     * Deliver trail particles explicitly to each player within
     * {@link #PARTICLE_RANGE}, forced and at long distance.
     */
    public static void emit(ServerLevel level, ParticleOptions options,
                            double x, double y, double z, int count,
                            double dx, double dy, double dz, double speed) {
        for (ServerPlayer player : level.players()) {
            // Compared squared: 128² = 16384.
            if (player.distanceToSqr(x, y, z) > PARTICLE_RANGE * PARTICLE_RANGE) continue;
            // Both flags are true, so each nearby player is sent the particle regardless of their
            // particle settings and at long distance.
            level.sendParticles(player, options, true, true, x, y, z, count, dx, dy, dz, speed);
        }
    }

    // ── configuration from the cast side ─────────────────────────────────

    /** The shooter — never hit by its own qi. */
    public void setOwner(LivingEntity owner) {
        this.ownerId = owner.getUUID();
    }

    /**
     * The sword the qi came from. Its enchantments apply on hit, so an enchanted
     * blade's qi hits just as hard as the blade would in melee.
     */
    public void setWeapon(ItemStack weapon) {
        // A copy, so later changes to the caller's stack do not alter the enchantments applied on
        // hit.
        this.weapon = weapon == null ? ItemStack.EMPTY : weapon.copy();
    }

    private Entity getOwnerEntity(ServerLevel level) {
        if (ownerId == null) return null;
        return level.getPlayerInAnyDimension(ownerId);
    }

    // ── data accessors ───────────────────────────────────────────────────

    /** The damage figure the particles depict. Drives colour, size and
     *  escalation of the trail; deals no damage itself. */
    public float getVisualDamage() {
        return entityData.get(DATA_VISUAL);
    }

    public void setVisualDamage(float damage) {
        entityData.set(DATA_VISUAL, damage);
        entityData.set(DATA_TIER, tierForDamage(damage));
    }

    /** True when this is one blade of a cross-slash pair. */
    public boolean isCross() {
        return entityData.get(DATA_CROSS) != 0;
    }

    public void setCross(boolean cross) {
        entityData.set(DATA_CROSS, cross ? 1 : 0);
    }

    /** True when the crescent blade is set upright; false = flat, flying out
     *  across the aim direction. */
    public boolean isVertical() {
        return entityData.get(DATA_VERTICAL) != 0;
    }

    public void setVertical(boolean vertical) {
        entityData.set(DATA_VERTICAL, vertical ? 1 : 0);
    }

    public float getDamage() {
        return entityData.get(DATA_DAMAGE);
    }

    public void setDamage(float damage) {
        entityData.set(DATA_DAMAGE, damage);
        // setVisualDamage writes DATA_TIER too, so the synced tier follows whichever of the two
        // setters ran last.
        entityData.set(DATA_TIER, tierForDamage(damage));
    }

    public int getTier() {
        return entityData.get(DATA_TIER);
    }

    public float getAoeRadius() {
        return entityData.get(DATA_AOE);
    }

    public void setAoeRadius(float radius) {
        // A negative radius becomes 0, which disables splash.
        entityData.set(DATA_AOE, Math.max(0f, radius));
    }

    public float getSpeed() {
        return entityData.get(DATA_SPEED);
    }

    public void setSpeed(float speed) {
        // Speed is held at 0.05 or more, so the slash keeps advancing toward its range.
        entityData.set(DATA_SPEED, (float) Math.max(0.05, speed));
    }

    public int getDensity() {
        return entityData.get(DATA_DENSITY);
    }

    public void setDensity(int density) {
        // Density is clamped to 0..3, the range the trail formulas are tuned for.
        entityData.set(DATA_DENSITY, Math.max(0, Math.min(3, density)));
    }

    public void setMaxDistance(double maxDistance) {
        this.maxDistance = maxDistance;
    }

    public double getMaxDistance() {
        return maxDistance;
    }

    public double getTravelled() {
        return travelled;
    }

    // ── tiers & particle palettes ────────────────────────────────────────

    /** The escalation ladder: tiers 0..7 at 3, 6, 10, 50, 100, 200 and 500. */
    public static int tierForDamage(float damage) {
        // Each bound is inclusive at the lower end, e.g. exactly 10 is tier 3.
        if (damage < 3) return 0;
        if (damage < 6) return 1;
        if (damage < 10) return 2;
        if (damage < 50) return 3;
        if (damage < 100) return 4;
        if (damage < 200) return 5;
        if (damage < 500) return 6;
        return 7;
    }

    /**
     * How far up the particle escalation this damage reaches.
     * 0 = plain blade (&lt;50) … 1 = bright core and end rods (50+) … 2 = dust
     * ring (100+) … 3 = coloured flashes (200+) … 4 = the particle apex (500+:
     * sonic booms and a rainbow shimmer).
     */
    public static int epicLevelForDamage(float damage) {
        // For tiers 4 to 7 this equals tier - 3; below tier 4 it is 0.
        if (damage < 50) return 0;
        if (damage < 100) return 1;
        if (damage < 200) return 2;
        if (damage < 500) return 3;
        return 4;
    }

    /**
     * Continuous body size as a function of damage: linear up to 10, then it
     * keeps growing logarithmically — doubling past 10 adds a fixed chunk each time.
     */
    public static float sizeFactor(float damage) {
        float d = Math.max(0f, damage);
        // Continuous at 10. Damage 20 gives about 25.9 and damage 100 about 63.0.
        if (d <= 10f) return d;
        return 10f + 23f * (float) Math.log(d / 10f);
    }

    /** Vivid tier colour — the body. */
    public static int colorForDamage(float damage) {
        switch (tierForDamage(damage)) {
            case 0: return 0x35E7FF;  // cyan
            case 1: return 0x3A7BFF;  // blue
            case 2: return 0xB44BFF;  // violet
            case 3: return 0xFFC300;  // gold at 10+
            case 4: return 0xFF3B2E;  // red at 50+
            case 5: return 0xFF2ED1;  // magenta at 100+
            case 6: return 0xE8F7FF;  // pale white at 200+
            default: return 0xA96BFF; // violet at 500+
        }
    }

    /** Brighter companion colour for the tiered edge accents. */
    public static int accentColor(float damage) {
        int base = colorForDamage(damage);
        switch (tierForDamage(damage)) {
            case 3: return mix(base, 0xFFF3B0, 0.55);
            case 4: return mix(base, 0xFFB3A0, 0.55);
            case 5: return mix(base, 0xFFC8F2, 0.55);
            case 6: return mix(base, 0xB8E3FF, 0.55);
            default: return mix(base, 0xFFFFFF, 0.55);
        }
    }

    /** Linear blend of two 0xRRGGBB colours. */
    public static int mix(int rgb1, int rgb2, double t) {
        // Intended for t in 0..1; each channel is blended separately. E.g. black with white at
        // 0.45 gives 0x737373.
        int r = (int) Math.round(((rgb1 >> 16) & 0xFF) * (1 - t) + ((rgb2 >> 16) & 0xFF) * t);
        int g = (int) Math.round(((rgb1 >> 8) & 0xFF) * (1 - t) + ((rgb2 >> 8) & 0xFF) * t);
        int b = (int) Math.round((rgb1 & 0xFF) * (1 - t) + (rgb2 & 0xFF) * t);
        return (Math.min(255, r) << 16) | (Math.min(255, g) << 8) | Math.min(255, b);
    }

    /** A cycling hue — used on the absolute tier for a rainbow-shimmer accent. */
    private static int rainbow(int tick) {
        // The hue wraps roughly every 16.7 ticks.
        float hue = (tick * 0.06f) % 1.0f;
        int rgb = Color.HSBtoRGB(hue, 0.65f, 1.0f);
        // HSBtoRGB sets the alpha byte; masking keeps plain 0xRRGGBB for the dust colour.
        return rgb & 0xFFFFFF;
    }

    /** Render scale derived from the size factor, capped at 2.6. */
    public static float scaleForDamage(float damage) {
        // Unlike the trail scale, density is not included. Damage 10 gives 1.75; the cap is
        // reached near damage 15.
        return Math.min(2.6f, 0.85f + sizeFactor(damage) * 0.09f);
    }
}
