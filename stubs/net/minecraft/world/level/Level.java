// Part of the stand-in for Minecraft: a level with entities, solid blocks and a clock.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level {
    public final List<Entity> entities = new ArrayList<>();
    public final Set<BlockPos> solidBlocks = new HashSet<>();
    public final List<SoundEvent> sounds = new ArrayList<>();
    private final RegistryAccess registryAccess;
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;
    private int nextId = 1;

    protected Level(RegistryAccess registryAccess) { this.registryAccess = registryAccess; }

    public abstract boolean isClientSide();
    public abstract List<? extends Player> players();

    public RegistryAccess registryAccess() { return registryAccess; }
    public DamageSources damageSources() { return damageSources; }
    public long getGameTime() { return gameTime; }

    /**
     * Always succeeds here and numbers entities in order from 1.
     */
    public boolean addFreshEntity(Entity entity) {
        entity.id = nextId++;
        entities.add(entity);
        System.out.println("added " + entity + " at " + entity.position());
        return true;
    }

    public Player getPlayerByUUID(UUID uuid) {
        for (Player p : players()) if (p.getUUID().equals(uuid)) return p;
        return null;
    }

    public Entity getEntity(int id) {
        for (Entity e : entities) if (e.getId() == id && !e.removed) return e;
        return null;
    }

    public List<Entity> getEntities(Entity except, AABB box, Predicate<? super Entity> predicate) {
        List<Entity> found = new ArrayList<>();
        for (Entity e : entities) if (e != except && !e.removed && e.getBoundingBox().intersects(box) && predicate.test(e)) found.add(e);
        return found;
    }

    /**
     * Treats every solid block as a full cube and ignores the context's block and fluid modes,
     * unlike Minecraft's shape-based trace.
     */
    public BlockHitResult clip(ClipContext context) {
        double best = 2;
        for (BlockPos p : solidBlocks) {
            double t = new AABB(p.x(), p.y(), p.z(), p.x() + 1, p.y() + 1, p.z() + 1).clip(context.from(), context.to());
            if (t >= 0 && t < best) best = t;
        }
        if (best > 1) return new BlockHitResult(context.to(), true);
        return new BlockHitResult(context.from().add(context.to().subtract(context.from()).scale(best)), false);
    }

    /**
     * Only records and prints the sound, and the excluded entity, volume and pitch are ignored.
     */
    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(sound);
        System.out.printf("sound %s at (%.2f, %.2f, %.2f)%n", sound.location(), x, y, z);
    }
}
