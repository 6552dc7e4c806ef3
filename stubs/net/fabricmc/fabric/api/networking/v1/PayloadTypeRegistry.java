// Part of the stand-in for Fabric API: the payload types and codecs of one direction; packets are encoded and decoded with them.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

public final class PayloadTypeRegistry<B extends RegistryFriendlyByteBuf> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND = new PayloadTypeRegistry<>("serverbound");
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND = new PayloadTypeRegistry<>("clientbound");
    private final Map<Identifier, StreamCodec<? super B, ? extends CustomPacketPayload>> codecs = new HashMap<>();
    private final String direction;

    private PayloadTypeRegistry(String direction) { this.direction = direction; }

    /**
     * This stub has only the two play-phase registries, while Fabric also has registries for the
     * configuration phase.
     */
    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() { return SERVERBOUND; }
    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() { return CLIENTBOUND; }

    public <T extends CustomPacketPayload> CustomPacketPayload.Type<T> register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) throw new IllegalArgumentException("Packet type " + type + " is already registered!");
        return type;
    }

    public void requireRegistered(CustomPacketPayload.Type<?> type) {
        if (!codecs.containsKey(type.id())) throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \"" + type.id() + "\" for " + direction);
    }

    @SuppressWarnings("unchecked")
    public byte[] encode(CustomPacketPayload payload) {
        requireRegistered(payload.type());
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        ((StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codecs.get(payload.type().id())).encode(buf, payload);
        return buf.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public CustomPacketPayload decode(Identifier id, byte[] bytes) {
        return ((StreamCodec<RegistryFriendlyByteBuf, CustomPacketPayload>) codecs.get(id)).decode(new RegistryFriendlyByteBuf(bytes));
    }

    /** Takes every queued packet of this direction, printing its type, and decodes them in the order they were sent. */
    public List<CustomPacketPayload> receive(List<Packet> pending) {
        // Fabric has no such queue or printing: in this stub, bytes wait in a list until this loop
        // decodes them and empties the list.
        List<CustomPacketPayload> payloads = new ArrayList<>();
        for (Packet p : pending) {
            System.out.println("packet " + direction + " " + p.id() + " (" + p.bytes().length + " bytes)");
            payloads.add(decode(p.id(), p.bytes()));
        }
        pending.clear();
        return payloads;
    }

    public record Packet(Identifier id, byte[] bytes) { }
}
