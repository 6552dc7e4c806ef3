// Part of the stand-in for Fabric API: server-side play packets; serverbound packets wait here until the server handles them.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> HANDLERS = new HashMap<>();
    public static final List<PayloadTypeRegistry.Packet> PENDING = new ArrayList<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        PayloadTypeRegistry.serverboundPlay().requireRegistered(type);
        return HANDLERS.putIfAbsent(type.id(), handler) == null;
    }

    /**
     * The player argument is ignored in this stub: every payload goes onto the one client queue,
     * ClientPlayNetworking.PENDING, while Fabric sends it to that player's connection.
     */
    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        ClientPlayNetworking.PENDING.add(new PayloadTypeRegistry.Packet(payload.type().id(), PayloadTypeRegistry.clientboundPlay().encode(payload)));
    }

    @SuppressWarnings("unchecked")
    public static void handlePending(ServerPlayer player) {
        for (CustomPacketPayload payload : PayloadTypeRegistry.serverboundPlay().receive(PENDING)) {
            PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) HANDLERS.get(payload.type().id());
            if (handler != null) handler.receive(payload, new Context(player));
        }
    }
    /**
     * This Context holds only the player, while Fabric's server context also gives the server and
     * a response sender.
     */
    public record Context(ServerPlayer player) { }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }
}
