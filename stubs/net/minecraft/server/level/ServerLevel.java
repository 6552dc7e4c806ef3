// Part of the stand-in for Minecraft: the server's level; particles are recorded and printed per tick.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    public final List<ParticleOptions> particles = new ArrayList<>();
    private final Map<String, Integer> tickParticles = new LinkedHashMap<>();
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(server.registryAccess());
        this.server = server;
    }

    @Override public boolean isClientSide() { return false; }
    @Override public List<ServerPlayer> players() { return server.getPlayerList().getPlayers(); }
    public ServerPlayer getPlayerInAnyDimension(UUID uuid) { return (ServerPlayer) getPlayerByUUID(uuid); }

    /**
     * Sends nothing to players and returns nothing, unlike Minecraft's, which returns how many
     * players it reached; this only records the options and adds count to a per-label tally.
     */
    public void sendParticles(ParticleOptions options, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particles.add(options);
        tickParticles.merge(options.label(), count, Integer::sum);
    }

    public void sendParticles(ServerPlayer player, ParticleOptions options, boolean force, boolean longDistance,
            double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        sendParticles(options, x, y, z, count, dx, dy, dz, speed);
    }

    public void tick() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities)) if (!e.removed) e.tick();
        entities.removeIf(e -> e.removed);
    }

    public void flushParticles() {
        if (!tickParticles.isEmpty()) System.out.println("particles " + tickParticles);
        tickParticles.clear();
    }
}
