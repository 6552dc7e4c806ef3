// Part of the stand-in for Minecraft: the client's level; it shows the server level's entities, with the local player in place of the server one.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel serverLevel;
    public LocalPlayer player;

    public ClientLevel(ServerLevel serverLevel) {
        super(serverLevel.registryAccess());
        this.serverLevel = serverLevel;
    }

    @Override public boolean isClientSide() { return true; }
    @Override public List<? extends Player> players() { return player == null ? List.of() : List.of(player); }

    public List<Entity> entitiesForRendering() {
        List<Entity> list = new ArrayList<>();
        for (Entity e : serverLevel.entities) list.add(e instanceof ServerPlayer ? player : e);
        return list;
    }
}
