// Part of the stand-in for Fabric API: client-side play packets; clientbound packets wait here until the client handles them.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking.Packet;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> HANDLERS = new HashMap<>();
    public static final List<Packet> PENDING = new ArrayList<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        PayloadTypeRegistry.clientboundPlay().requireRegistered(type);
        return HANDLERS.putIfAbsent(type.id(), handler) == null;
    }

    public static void send(CustomPacketPayload payload) {
        ServerPlayNetworking.PENDING.add(new Packet(payload.type().id(), PayloadTypeRegistry.serverboundPlay().encode(payload)));
    }

    @SuppressWarnings("unchecked")
    public static void handlePending(Minecraft client) {
        List<Packet> packets = new ArrayList<>(PENDING);
        PENDING.clear();
        for (Packet p : packets) {
            System.out.println("packet clientbound " + p.id() + " (" + p.bytes().length + " bytes)");
            PlayPayloadHandler<CustomPacketPayload> handler = (PlayPayloadHandler<CustomPacketPayload>) HANDLERS.get(p.id());
            if (handler != null) handler.receive(PayloadTypeRegistry.clientboundPlay().decode(p.id(), p.bytes()), new Context(client));
        }
    }

    public record Context(Minecraft client) { }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> { void receive(T payload, Context context); }
}
