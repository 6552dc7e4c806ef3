/*
 * Checks the client half of the key handling. A listener on the start of each client tick copies
 * the serverbound packets pending at that point, and run decodes them through the registered
 * codecs, so tests compare payload values instead of bytes. The tests cover which payload each key
 * sends, fresh-press and screen rules, the default Q and R bindings, sneaking and the swallowed
 * drop key, the charge aim and its fade, sheath-state delivery to the client, and the angle
 * encoding.
 */
package com.tornenia.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.tornenia.QiSlashEntity;
import com.tornenia.net.ChargeReleasePayload;
import com.tornenia.net.ChargeStartPayload;
import com.tornenia.net.Channels;
import com.tornenia.net.QiSlashPayload;
import com.tornenia.net.SheathStatePayload;
import com.tornenia.net.SheathTogglePayload;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.main.Main;
import net.minecraft.network.FriendlyByteBuf;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientKeysTest {
    /**
     * Static so the one registered listener keeps filling the same list across tests.
     */
    private static final List<PayloadTypeRegistry.Packet> SENT = new ArrayList<>();
    /**
     * The tick event outlives each Main.start(), so a second registration would record every
     * packet twice.
     */
    private static boolean hooked;

    @BeforeEach
    void start() {
        Main.start();
        // Registered after the mod's listener, so it sees what the mod's client tick sent.
        if (!hooked) ClientTickEvents.START_CLIENT_TICK.register(c -> SENT.addAll(ServerPlayNetworking.PENDING));
        hooked = true;
    }

    /** Runs the commands and returns the payloads the client sent meanwhile, decoded by the codecs. */
    private static List<Object> run(String... commands) {
        SENT.clear();
        for (String c : commands) Main.run(c);
        // Decoding turns each packet back into its payload record, so equality with new payload
        // instances works.
        return SENT.stream().map(p -> (Object) PayloadTypeRegistry.serverboundPlay().decode(p.id(), p.bytes())).toList();
    }

    private static void sheathe() {
        run("give mainhand minecraft:diamond_sword", "give offhand tornenia:scabbard", "press key.tornenia.sheathe",
                "release key.tornenia.sheathe", "tick 16");
    }

    @Test
    void keysSendTheirPayloads() {
        run("give mainhand minecraft:diamond_sword", "give offhand tornenia:scabbard", "look 30 -10");
        // An unsheathed press sends a slash payload carrying the current yaw and pitch.
        assertEquals(List.of(new QiSlashPayload(30, -10)), run("press key.tornenia.qi", "tick"));
        assertEquals(List.of(SheathTogglePayload.INSTANCE),
                run("release key.tornenia.qi", "press key.tornenia.sheathe", "release key.tornenia.sheathe", "tick"));
        run("tick 15");
        // Once sheathed, the same key sends a charge start and, on release, a charge release with
        // the angles.
        assertEquals(List.of(ChargeStartPayload.INSTANCE), run("press key.tornenia.qi", "tick"));
        assertEquals(List.of(new ChargeReleasePayload(30, -10)), run("release key.tornenia.qi", "tick"));
    }

    @Test
    void onlyFreshPressesCountAndScreensSendNothing() {
        run("give mainhand minecraft:diamond_sword");
        List<Object> slash = List.of(new QiSlashPayload(0, 0));
        // Holding the key for three ticks still sends only one slash.
        assertEquals(slash, run("press key.tornenia.qi", "tick 3", "release key.tornenia.qi", "tick 2"));
        // Nothing is sent while a screen is open, and a key still held when the screen closes does
        // not count as a new press.
        assertEquals(List.of(), run("screen open", "press key.tornenia.qi", "tick 2", "release key.tornenia.qi", "tick",
                "press key.tornenia.qi", "tick", "screen close", "tick 2"));
        // Only a release followed by a fresh press fires again.
        assertEquals(slash, run("release key.tornenia.qi", "tick", "press key.tornenia.qi", "tick"));
        sheathe();
        assertEquals(List.of(), run("screen open", "press key.tornenia.qi", "tick", "release key.tornenia.qi", "tick"));
        assertEquals(List.of(ChargeStartPayload.INSTANCE, new ChargeReleasePayload(0, 0)),
                run("screen close", "press key.tornenia.qi", "tick 3", "release key.tornenia.qi", "tick 3"));
    }

    @Test
    void defaultKeysQAndRFireAndSheathe() {
        run("give mainhand minecraft:diamond_sword", "give offhand tornenia:scabbard");
        // 81 and 82 are the GLFW key codes for Q and R.
        KeyMapping.set(81, true);
        assertEquals(List.of(new QiSlashPayload(0, 0)), run("tick"));
        // Q is bound to drop as well, yet the sword stays in hand.
        assertFalse(Main.player.getMainHandItem().isEmpty(), "Q is the drop key too");
        KeyMapping.set(81, false);
        KeyMapping.set(82, true);
        assertEquals(List.of(SheathTogglePayload.INSTANCE), run("tick"));
    }

    @Test
    void sneakingOrNoSwordSendsNoSlashAndDropIsSwallowedUnlessSneaking() {
        run("give mainhand minecraft:diamond_sword", "press key.sneak", "tick");
        // Sneaking suppresses the slash.
        assertEquals(List.of(), run("press key.tornenia.qi", "tick", "release key.tornenia.qi", "tick"));
        run("release key.sneak", "give mainhand minecraft:stick", "tick");
        // A non-sword in the main hand suppresses it too.
        assertEquals(List.of(), run("press key.tornenia.qi", "tick", "release key.tornenia.qi", "tick"));
        // Two drop presses without sneaking are both swallowed.
        run("give mainhand minecraft:diamond_sword", "press key.drop", "release key.drop", "press key.drop", "release key.drop", "tick");
        assertFalse(Main.player.getMainHandItem().isEmpty());
        // While sneaking, drop goes through and empties the hand.
        run("press key.sneak", "press key.drop", "release key.drop", "tick");
        assertTrue(Main.player.getMainHandItem().isEmpty());
    }

    @Test
    void chargeAimFollowsTheAimAndTheShoulderCamera() {
        sheathe();
        run("press key.tornenia.qi", "tick 2", "look 45 10", "tick");
        // During a charge the aim tracks the look angles with blend at 1.
        assertEquals(List.of(45f, 10f, 1f), List.of(ChargeAim.yaw(), ChargeAim.pitch(), ChargeAim.blend()));
        run("shoulder 90 20", "tick");
        // A shoulder-camera direction overrides the look direction.
        assertEquals(List.of(90f, 20f), List.of(ChargeAim.yaw(), ChargeAim.pitch()));
        // The release sends, and the slash flies at, the shoulder angles rather than the look
        // angles.
        assertEquals(List.of(new ChargeReleasePayload(90, 20)), run("release key.tornenia.qi", "tick"));
        QiSlashEntity slash = (QiSlashEntity) Main.level.entities.stream().filter(e -> e instanceof QiSlashEntity).findFirst().orElseThrow();
        assertEquals(90f, slash.getYRot());
        assertEquals(20f, slash.getXRot());
    }

    @Test
    void chargeAimFadesOverFiveTicksAfterTheCharge() {
        sheathe();
        run("press key.tornenia.qi", "tick 3", "release key.tornenia.qi", "tick");
        List<Float> blends = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            run("tick");
            // Rounding to a tenth absorbs float error in the blend, which falls by 0.2 each tick.
            blends.add(Math.round(ChargeAim.blend() * 10) / 10f);
        }
        assertEquals(List.of(0.8f, 0.6f, 0.4f, 0.2f, 0f), blends);
        assertFalse(ChargeAim.isActive(), "faded after five ticks");
        // Sheathing again without charging leaves the aim inactive.
        run("press key.tornenia.sheathe", "release key.tornenia.sheathe", "tick 16");
        assertFalse(ChargeAim.isActive(), "sheathed but not charging");
    }

    @Test
    void sheathStateLandsThroughExecuteAndDisconnectClearsIt() {
        sheathe();
        assertEquals(ClientSheathState.PHASE_SHEATHED, ClientSheathState.phase(1));
        ServerPlayNetworking.send(Main.player, new SheathStatePayload(7, ClientSheathState.PHASE_SHEATHED, 1, 50));
        ClientPlayNetworking.handlePending(Main.client);
        // handlePending alone does not apply the state; it lands only when the client runs its
        // queued tasks.
        assertEquals(ClientSheathState.PHASE_NONE, ClientSheathState.phase(7));
        Main.client.runTasks();
        // 2 is the sheathed phase code; stage 1 and progress 50 arrive as sent.
        assertEquals(List.of(2, 1, 50), List.of(ClientSheathState.phase(7), ClientSheathState.stage(7), ClientSheathState.progress(7)));
        run("disconnect");
        // Disconnect clears every entity's state, both the received one and the player's own.
        assertEquals(List.of(0, 0), List.of(ClientSheathState.phase(7), ClientSheathState.phase(1)));
    }

    @Test
    void channelsWriteYawThenPitch() {
        FriendlyByteBuf angles = new FriendlyByteBuf(Channels.angles(12.5f, -40f).toByteArray());
        // Two floats take 8 bytes, yaw written first.
        assertEquals(8, angles.readableBytes());
        assertEquals(12.5f, angles.readFloat());
        assertEquals(-40f, angles.readFloat());
        assertEquals(0, Channels.empty().readableBytes());
    }
}
