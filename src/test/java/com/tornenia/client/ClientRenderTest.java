/*
 * Renders client entities through their registered renderers into a SubmitNodeCollector and checks
 * what gets submitted. It covers the slash quad and its colour, the cross and upright blades, the
 * sheathed and charging player with its body turn and field of view, and how the scabbard is
 * hidden from the hands and drawn on the body. frame() keeps the last player render state in
 * avatar and the collector in out, so the later helpers and assertions read the frame just taken.
 */
package com.tornenia.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import com.tornenia.QiSlashEntity;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.minecraft.client.main.Main;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ClientRenderTest {
    private static final String SCABBARD = "entity_solid tornenia:textures/entity/scabbard_plain.png ";
    private static final String SLASH = "entity_translucent_emissive tornenia:textures/entity/qi_slash.png ";
    private AvatarRenderState avatar;
    private SubmitNodeCollector out;

    @BeforeEach
    void start() {
        Main.start();
    }

    private static void run(String... commands) {
        for (String c : commands) Main.run(c);
    }

    /** Renders one frame of every entity as the game's render does; returns "type texture vertexCount" per submission. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<String> frame() {
        out = new SubmitNodeCollector();
        CameraRenderState camera = new CameraRenderState();
        // A fixed camera position keeps the submitted vertex positions the same on every run.
        camera.pos = new Vec3(3, 68, -4);
        for (Entity e : Main.client.level.entitiesForRendering()) {
            EntityRendererProvider provider = EntityRendererRegistry.PROVIDERS.get(e.getType());
            EntityRenderer r = e == Main.client.player ? new AvatarRenderer(new EntityRendererProvider.Context())
                    : provider == null ? null : provider.create(new EntityRendererProvider.Context());
            if (r == null) continue;
            EntityRenderState state = r.createRenderState();
            r.extractRenderState(e, state, 1f);
            r.submit(state, new PoseStack(), out, camera);
            if (state instanceof AvatarRenderState a) avatar = a;
        }
        List<String> list = new ArrayList<>();
        out.submissions.forEach(s -> list.add(s.renderType().name() + " " + s.renderType().texture() + " " + s.vertices().positions.size()));
        return list;
    }

    /** First person: whether the item in that hand is drawn. */
    private static boolean drawn(boolean main) {
        ItemInHandRenderer r = new ItemInHandRenderer();
        r.renderItem(Main.client.player, main ? Main.client.player.getMainHandItem() : Main.client.player.getOffhandItem(),
                main ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, new PoseStack(), new SubmitNodeCollector(), 0xF000F0);
        return r.drawn;
    }

    private static float fov() {
        return Main.client.player.getFieldOfViewModifier(false, 1f);
    }

    private static QiSlashEntity slash() {
        return (QiSlashEntity) Main.level.entities.stream().filter(e -> e instanceof QiSlashEntity).findFirst().orElseThrow();
    }

    /** The y extent of the submission's vertices from..to. */
    private float height(int submission, int from, int to) {
        List<float[]> p = out.submissions.get(submission).vertices().positions.subList(from, to);
        return (float) (p.stream().mapToDouble(v -> v[1]).max().orElseThrow() - p.stream().mapToDouble(v -> v[1]).min().orElseThrow());
    }

    @Test
    void slashInFlightDrawsOneColouredQuad() {
        // Sharpness raises the visual damage (6.5, violet) above the damage (3.5, blue).
        run("give mainhand minecraft:diamond_sword minecraft:sharpness=5", "press key.tornenia.qi", "tick");
        // One slash, one translucent quad of 4 vertices.
        assertEquals(List.of(SLASH + 4), frame());
        int rgb = QiSlashEntity.colorForDamage(slash().getVisualDamage());
        int[] c = out.submissions.get(0).vertices().colors.get(0);
        // The vertex colour comes from the visual damage; with sharpness 5 this is 6.5 rather than
        // the 3.5 hit damage, so it lands in a higher tier.
        assertArrayEquals(new int[] {rgb >> 16, rgb >> 8 & 0xFF, rgb & 0xFF}, new int[] {c[0], c[1], c[2]});
        // Every vertex uses the neutral overlay, so the slash is never tinted as hurt.
        assertEquals(List.of(OverlayTexture.NO_OVERLAY), out.submissions.get(0).vertices().overlays.stream().distinct().toList(), "no hurt tint");
    }

    @Test
    void crossSlashHasASecondUprightBladeAndChargedSlashStandsUpright() {
        run("give mainhand minecraft:diamond_sword", "give offhand minecraft:iron_sword", "press key.tornenia.qi", "tick");
        assertEquals(List.of(SLASH + 8), frame());
        // Vertices 0 to 3 form the flat horizontal blade with no height; 4 to 7 form the cross's
        // second, upright blade.
        assertEquals(0, height(0, 0, 4), 1e-4);
        assertTrue(height(0, 4, 8) > 1);
        // Past the 60-tick cast cooldown, a charged release flies upright.
        run("release key.tornenia.qi", "tick 45", "give offhand tornenia:scabbard", "press key.tornenia.sheathe", "tick 16",
                "press key.tornenia.qi", "tick 3", "release key.tornenia.qi", "tick");
        assertTrue(slash().isVertical());
        assertTrue(frame().contains(SLASH + 4));
        // In this frame the slash is submission 1, and its quad spans more than one block
        // vertically.
        assertTrue(height(1, 0, 4) > 1);
    }

    @Test
    void sheathedAndChargingPlayerRendering() {
        run("give mainhand minecraft:diamond_sword", "give offhand tornenia:scabbard", "press key.tornenia.sheathe", "tick 16");
        // Sheathed, the body draws the 336-vertex scabbard model, both hand items are cleared and
        // neither first-person hand is drawn.
        assertEquals(List.of(SCABBARD + 336), frame());
        assertTrue(avatar.rightHandItemState.isEmpty() && avatar.leftHandItemState.isEmpty());
        assertFalse(drawn(true) || drawn(false));
        assertEquals(1f, fov());
        run("shoulder 90 20", "press key.tornenia.qi", "tick 2");
        frame();
        // While charging with the shoulder aim, the body turns to the aim yaw (90) with no head
        // offset and pitch 20, and the field of view widens to 1.18.
        assertEquals(List.of(90f, 0f, 20f), List.of(avatar.bodyRot, avatar.yRot, avatar.xRot));
        assertEquals(1.18f, fov());
        run("release key.tornenia.qi", "tick 2");
        frame();
        // Two ticks after release the blend is 0.8: body 72 and pitch 16 are 0.8 of 90 and 20, and
        // the head takes the remaining 18 of the yaw.
        assertEquals(List.of(72f, 18f, 16f), List.of(avatar.bodyRot, avatar.yRot, avatar.xRot), "turn fades with the aim");
        assertEquals(1f, fov());
    }

    @Test
    void scabbardInEitherHandIsHiddenAndWornWithoutHilt() {
        run("give mainhand minecraft:diamond_sword", "give offhand tornenia:scabbard");
        // Holding the sword and scabbard unsheathed draws the 192-vertex model, and only the
        // scabbard's hand is hidden, both in third and first person.
        assertEquals(List.of(SCABBARD + 192), frame());
        assertEquals(List.of(false, true), List.of(avatar.rightHandItemState.isEmpty(), avatar.leftHandItemState.isEmpty()));
        assertEquals(List.of(true, false), List.of(drawn(true), drawn(false)));
        run("give mainhand tornenia:scabbard", "give offhand minecraft:iron_sword");
        // The same holds with the hands swapped.
        assertEquals(List.of(SCABBARD + 192), frame());
        assertEquals(List.of(true, false), List.of(avatar.rightHandItemState.isEmpty(), avatar.leftHandItemState.isEmpty()));
        assertEquals(List.of(false, true), List.of(drawn(true), drawn(false)));
        run("give mainhand minecraft:air", "give offhand minecraft:air");
        assertEquals(List.of(), frame());
        ClientSheathState.set(1, ClientSheathState.PHASE_SHEATHED, 0, 0);
        // Setting the client phase alone is enough to draw the sheathed model with empty hands.
        assertEquals(List.of(SCABBARD + 336), frame(), "sheathed, holding nothing");
        Main.player.invisible = true;
        run("give offhand tornenia:scabbard");
        // An invisible player draws no scabbard at all.
        assertEquals(List.of(), frame());
    }
}
