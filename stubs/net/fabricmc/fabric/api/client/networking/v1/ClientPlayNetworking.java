// Part of the stand-in for Fabric API: client-side play packets; clientbound packets wait here until the client handles them.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> HANDLERS = new HashMap<>();
    public static final List<PayloadTypeRegistry.Packet> PENDING = new ArrayList<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        PayloadTypeRegistry.clientboundPlay().requireRegistered(type);
        return HANDLERS.putIfAbsent(type.id(), handler) == null;
    }

    /**
     * Nothing goes over a network in this stub: the payload is encoded and queued on
     * ServerPlayNetworking.PENDING, and waits there until the server side calls handlePending.
     */
    public static void send(CustomPacketPayload payload) {
        ServerPlayNetworking.PENDING.add(new PayloadTypeRegistry.Packet(payload.type().id(), PayloadTypeRegistry.serverboundPlay().encode(payload)));
    }

    @SuppressWarnings("unchecked")
    public static void handlePending(Minecraft client) {
        for (CustomPacketPayload payload : PayloadTypeRegistry.clientboundPlay().receive(PENDING)) {
            PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) HANDLERS.get(payload.type().id());
            if (handler != null) handler.receive(payload, new Context(client));
        }
    }

    /**
     * This Context holds only the client, while Fabric's client context also gives the player and
     * a response sender.
     */
    public record Context(Minecraft client) { }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }
}
