/*
 * Checks the sheathing and charging flow run by SheathManager. Sheathing takes 14 ticks and blocks
 * melee and mining, and the qi key then charges a slash whose damage steps up by stage and which
 * releases on its own at a limit. Jade makes a full charge hit much harder at the cost of sword
 * wear, cooldown or being hurt stops a charge, and removing either item or several other resets
 * ends the sheath. The server-side phase is read by the player's UUID, and ClientSheathState is
 * checked by entity id 1 for the client's copy.
 */
package com.tornenia;

import static com.tornenia.SheathManager.Phase.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import com.tornenia.client.ClientSheathState;
import net.minecraft.client.main.Main;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import org.junit.jupiter.api.Test;

class SheathTest {
    static void run(String... lines) { for (String l : lines) Main.run(l); }
    static SheathManager.Phase phase() { return SheathManager.phaseOf(Main.player.getUUID()); }
    static double speed() { return Main.player.getAttributeValue(Attributes.MOVEMENT_SPEED); }
    static int scabbardWorn() { return Main.player.getOffhandItem().getDamageValue(); }
    static List<QiSlashEntity> slashes() {
        return Main.level.entities.stream().filter(e -> e instanceof QiSlashEntity).map(e -> (QiSlashEntity) e).toList();
    }
    static void sheathed(String sword, String scabbard) {
        // Resets the world; the scabbard argument appends its enchantments, and 14 ticks completes
        // the sheathe.
        Main.start();
        run("give mainhand minecraft:" + sword, "give offhand tornenia:scabbard " + scabbard,
                "press key.tornenia.sheathe", "tick 14", "release key.tornenia.sheathe");
    }
    /** Holds the qi key while sheathed until the charge has lasted {@code ticks}, releases it, returns the slash damage. */
    static float hold(String sword, String scabbard, int ticks) {
        sheathed(sword, scabbard);
        // Press then one tick starts the charge, and the further ticks - 1 ticks bring the charge
        // to the given length before the release is handled on the last tick.
        run("press key.tornenia.qi", "tick", "tick " + (ticks - 1), "release key.tornenia.qi", "tick");
        // Rounds to two decimals so float products such as 4.55 compare exactly.
        return Math.round(slashes().get(0).getDamage() * 100) / 100f;
    }

    @Test
    void sheatheTakes14TicksAndBlocksMeleeUntilToggledOff() {
        Main.start();
        run("give mainhand minecraft:diamond_sword", "give offhand tornenia:scabbard", "summon minecraft:zombie 0 64 2",
                "setblock 0 63 1", "press key.tornenia.sheathe", "tick");
        assertEquals(SHEATHING, phase());
        run("attack 2", "tick 12");
        assertEquals(SHEATHING, phase());
        run("tick");
        assertEquals(SHEATHED, phase());
        // The fourteenth tick completes the sheathe, with the iron-equip sound and a dust
        // particle.
        assertTrue(Main.level.sounds.contains(SoundEvents.ARMOR_EQUIP_IRON.value()));
        assertTrue(Main.level.particles.stream().anyMatch(p -> p.label().equals("dust#bfd6ff")));
        assertEquals(ClientSheathState.PHASE_SHEATHED, ClientSheathState.phase(1));
        run("mine 0 63 1");
        // Mining is refused while sheathed, so the block beneath stays.
        assertTrue(Main.level.solidBlocks.contains(new BlockPos(0, 63, 1)));
        assertEquals(20f, ((LivingEntity) Main.level.getEntity(2)).getHealth());
        run("release key.tornenia.sheathe", "press key.tornenia.sheathe", "tick", "attack 2");
        assertEquals(NONE, phase());
        assertEquals(ClientSheathState.PHASE_NONE, ClientSheathState.phase(1));
        // After the toggle off, the same attack lands the diamond sword's 7 damage.
        assertEquals(13f, ((LivingEntity) Main.level.getEntity(2)).getHealth());
    }

    @Test
    void chargeReleasesUprightSlashScaledByStage() {
        sheathed("diamond_sword", "");
        run("summon minecraft:zombie 0 64 -3", "press key.tornenia.qi", "tick", "attack 2");
        assertEquals(CHARGING, phase());
        // Charging drops movement speed from the normal 0.1 to 0.005.
        assertEquals(0.005, speed(), 1e-9);
        assertEquals(20f, ((LivingEntity) Main.level.getEntity(2)).getHealth());
        // After 40 ticks of charging, the release reaches the stage worth 5.6 (1.6 × 3.5), with
        // range 8.6, which is damage plus 3.
        run("tick 39", "release key.tornenia.qi", "tick");
        QiSlashEntity s = slashes().get(0);
        assertTrue(s.isVertical());
        assertEquals(5.6f, s.getDamage(), 1e-4);
        assertEquals(8.6, s.getMaxDistance(), 1e-4);
        // A charged slash wears the scabbard by 1 and leaves the sword untouched.
        assertEquals(1, scabbardWorn());
        assertEquals(0, Main.player.getMainHandItem().getDamageValue());
        assertEquals(NONE, phase());
        assertEquals(0.1, speed(), 1e-9);
        // A release starts the cast cooldown.
        assertFalse(QiSlashHandler.canCast(Main.player, Main.level.getGameTime()));
    }

    @Test
    void stagesAndAutoReleaseFollowQiCharge() {
        // Without qi charge, 39 ticks gives 4.55 (1.3 × 3.5), 40 gives 5.6 and 60 gives the top
        // stage of 7.
        assertEquals(List.of(4.55f, 5.6f, 7f), List.of(hold("diamond_sword", "", 39), hold("diamond_sword", "", 40), hold("diamond_sword", "", 60)));
        String c3 = "tornenia:qi_charge=3";
        // Qi charge 3 moves the stage thresholds earlier, to 26 and 39 ticks.
        assertEquals(List.of(4.55f, 5.6f, 7f), List.of(hold("diamond_sword", c3, 25), hold("diamond_sword", c3, 26), hold("diamond_sword", c3, 39)));
        for (int[] c : new int[][] {{0, 120}, {3, 80}}) {
            sheathed("diamond_sword", "tornenia:qi_charge=" + c[0]);
            // Charges for c[1] - 1 ticks: one tick and then c[1] - 2 more.
            run("look 90 0", "press key.tornenia.qi", "tick", "tick " + (c[1] - 2));
            assertEquals(CHARGING, phase());
            // Tick c[1] releases on its own (120 ticks without qi charge, 80 with level 3) at full
            // damage, aimed at the yaw set by look.
            run("tick");
            assertEquals(NONE, phase());
            assertEquals(List.of(90f, 7f), List.of(slashes().get(0).getYRot(), slashes().get(0).getDamage()));
        }
    }

    @Test
    void jadeFullChargeHitsFiveFoldAndWearsTheSword() {
        String jade = "tornenia:qi_jade=1";
        // At 40 ticks jade adds nothing and costs the sword nothing.
        assertEquals(5.6f, hold("diamond_sword", jade, 40));
        assertEquals(0, Main.player.getMainHandItem().getDamageValue());
        // A full jade charge deals 17.5, five times the 3.5 of a plain diamond-sword slash, and
        // puts 1500 damage on the sword.
        assertEquals(17.5f, hold("diamond_sword", jade, 60));
        assertEquals(1500, Main.player.getMainHandItem().getDamageValue());
        assertEquals(15f, hold("iron_sword", jade, 60));
        // The iron sword's full jade charge breaks it and plays the break sound.
        assertTrue(Main.player.getMainHandItem().isEmpty());
        assertTrue(Main.level.sounds.contains(SoundEvents.ITEM_BREAK.value()));
    }

    @Test
    void chargeRefusedOnCooldownAndDroppedByHurt() {
        Main.start();
        run("give mainhand minecraft:diamond_sword", "give offhand tornenia:scabbard", "press key.tornenia.qi", "tick",
                "release key.tornenia.qi", "press key.tornenia.sheathe", "tick 15", "press key.tornenia.qi", "tick");
        // The normal slash fired at the start still has its cooldown running 17 ticks later, so
        // the charge is refused.
        assertEquals(SHEATHED, phase());
        run("release key.tornenia.qi", "tick 60", "press key.tornenia.qi", "tick");
        assertEquals(CHARGING, phase());
        // Being hurt mid-charge drops back to sheathed rather than releasing.
        run("tick 60", "hurt 1", "tick");
        assertEquals(SHEATHED, phase());
        run("release key.tornenia.qi", "tick");
        assertEquals(SHEATHED, phase());
        assertTrue(slashes().isEmpty());
        // The dropped charge wore nothing (the 3 is the opening slash) and restored normal speed.
        assertEquals(List.of(0, 3, 0.1), List.of(scabbardWorn(), Main.player.getMainHandItem().getDamageValue(), speed()));
        // A dropped charge starts no cooldown.
        assertTrue(QiSlashHandler.canCast(Main.player, Main.level.getGameTime()));
    }

    @Test
    void sheatheNeedsSwordAndScabbardAndEndsOnEachReset() {
        for (String end : List.of("press key.tornenia.sheathe", "give offhand minecraft:air", "give mainhand minecraft:iron_sword", "hurt 100", "disconnect")) {
            sheathed("diamond_sword", "");
            run("press key.tornenia.qi", "tick");
            assertEquals(CHARGING, phase(), end);
            run(end, "tick");
            // Every reset ends both the server and the client phase and restores the walking
            // speed.
            assertEquals(List.of(NONE, 0.1, 0), List.of(phase(), speed(), ClientSheathState.phase(1)), end);
        }
        for (String hand : List.of("mainhand minecraft:diamond_sword", "offhand tornenia:scabbard")) {
            Main.start();
            run("give " + hand, "press key.tornenia.sheathe", "tick");
            assertEquals(NONE, phase(), hand);
            // With only one of the two items the toggle does nothing, not even a sound.
            assertTrue(Main.level.sounds.isEmpty(), hand);
        }
    }
}
