/*
 * Drives the client through Main's command runner to check the unsheathed qi slash. It covers what
 * a hit costs and deals, the 60-tick cast cooldown, stopping at blocks and at the end of its
 * range, and the numbers computeShot derives from enchantments and the off-hand. It also checks
 * how split, cross and intent shape the slashes, which requests the server refuses, and the
 * damage-to-tier colour table. Every test that touches the world calls Main.start() first, and the
 * static helpers read straight from Main.level and Main.player, where the player is entity 1 and
 * the first summoned zombie is 2.
 */
package com.tornenia;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Random;

import com.tornenia.net.QiSlashPayload;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.main.Main;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import org.junit.jupiter.api.Test;

class QiSlashTest {
    static void run(String... lines) { for (String l : lines) Main.run(l); }
    /**
     * Press, one tick, release: the client sees exactly one fresh press per call, so each call
     * asks for at most one slash.
     */
    static void fire() { run("press key.tornenia.qi", "tick", "release key.tornenia.qi"); }
    /**
     * Skips the client's key checks and sends a slash payload aimed at yaw 0, pitch 0, then ticks
     * once so the server handles it; this reaches the server-side refusals directly.
     */
    static void send() { ClientPlayNetworking.send(new QiSlashPayload(0, 0)); Main.tick(); }
    static float health(int id) { return ((LivingEntity) Main.level.getEntity(id)).getHealth(); }
    static int worn() { return Main.player.getMainHandItem().getDamageValue(); }
    static List<QiSlashEntity> slashes() {
        return Main.level.entities.stream().filter(e -> e instanceof QiSlashEntity).map(e -> (QiSlashEntity) e).toList();
    }
    static QiSlashHandler.Shot shot(String sword) {
        run("give mainhand minecraft:diamond_sword " + sword);
        return QiSlashHandler.computeShot(Main.player, Main.player.getMainHandItem(), true);
    }
    static boolean dust(int rgb) {
        return Main.level.particles.stream().anyMatch(p -> p instanceof DustParticleOptions d && d.color() == rgb);
    }

    @Test
    void slashHitsCostsDurabilityAndCoolsDown() {
        Main.start();
        run("give mainhand minecraft:diamond_sword", "summon minecraft:zombie 0 64 3");
        // A plain diamond-sword slash deals 3.5 (20 to 16.5) and costs the sword 3 durability.
        fire();
        assertEquals(16.5f, health(2), 1e-4);
        assertEquals(3, worn());
        assertTrue(Main.level.sounds.contains(SoundEvents.PLAYER_ATTACK_SWEEP));
        // Thirty ticks after the first slash the cooldown still refuses, so the health stays at
        // 16.5.
        run("tick 30");
        fire();
        assertEquals(16.5f, health(2), 1e-4);
        // Ninety ticks have now passed, so this slash is allowed; the three extra ticks let it fly
        // to the zombie and deal another 3.5.
        run("tick 60");
        fire();
        run("tick 3");
        assertEquals(13f, health(2), 1e-4);
        assertEquals(6, worn());
    }

    @Test
    void slashStopsAtBlockAndTrailsInItsTierColour() {
        Main.start();
        // The zombie stands 2 behind the block: one closer is hit through it (the entity sweep ignores blocks).
        run("give mainhand minecraft:diamond_sword", "summon minecraft:zombie 0 64 5", "setblock 0 65 3");
        fire();
        run("tick 3");
        // The block at z 3 stops the slash before the zombie at z 5, so it stays at full health
        // and the slash is gone.
        assertEquals(20f, health(2), 1e-4);
        assertTrue(slashes().isEmpty());
        // The trail colour for damage 3.5 falls in the band from 3 up to 6, which is the second
        // entry of the colour table below.
        assertTrue(dust(0x3A7BFF));
    }

    @Test
    void ancientCityLootHoldsJadeBooks() {
        Main.start();
        var jade = Main.server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Tornenia.QI_JADE);
        Random random = new Random(7);
        int[] books = new int[2];
        String[] tables = {"chests/ancient_city", "chests/simple_dungeon"};
        for (int t = 0; t < 2; t++) {
            var table = Main.server.reloadableRegistries().getLootTable(ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace(tables[t])));
            // The fixed seed makes 600 rolls per table repeatable, so the count bounds cannot
            // flake.
            for (int i = 0; i < 600; i++) for (ItemStack s : table.roll(random)) {
                ItemEnchantments e = s.get(DataComponents.STORED_ENCHANTMENTS);
                if (e != null && e.getLevel(jade) == 1) books[t]++;
            }
        }
        // Ancient-city chests must hold a level-1 jade book in roughly one roll in six (70 to 130
        // out of 600), while dungeon chests never hold one.
        assertTrue(books[0] > 70 && books[0] < 130, "books " + books[0]);
        assertEquals(0, books[1]);
    }

    @Test
    void computeShotFollowsItsFormula() {
        Main.start();
        var s = shot("");
        // Baseline for an unenchanted diamond sword with an empty off-hand: power and total are
        // both 3.5, and distance is 6.5, which is power plus 3.
        assertEquals(List.of(3.5f, 3.5f, 6.5, 0f, 1.15f, 0, false, false),
                List.of(s.total(), s.power(), s.distance(), s.aoe(), s.speed(), s.density(), s.split(), s.cross()));
        s = shot("tornenia:qi_sharpness=2 tornenia:qi_reach=2");
        // Qi sharpness 2 raises the total from 3.5 to 6.3.
        assertEquals(6.3f, s.total(), 1e-5);
        // 13.95 is 1.5 times 9.3, that is, (6.3 + 3) × 1.5 under reach 2.
        assertEquals(13.95, s.distance(), 1e-5);
        s = shot("tornenia:qi_swift=3");
        // Swift 3 doubles the base speed of 1.15 and sets density to 3.
        assertEquals(2.3f, s.speed(), 1e-5);
        assertEquals(3, s.density());
        assertTrue(shot("tornenia:qi_split=1").split());
        // Reuses the split sword already in the main hand; with the gate off, split is false.
        assertFalse(QiSlashHandler.computeShot(Main.player, Main.player.getMainHandItem(), false).split());
        s = shot("tornenia:qi_split=1 tornenia:qi_intent=2");
        // Intent gives an area radius (8/3 at level 2) and suppresses split even though the split
        // enchantment is present.
        assertEquals(8f / 3, s.aoe(), 1e-5);
        assertFalse(s.split());
        s = shot("minecraft:sharpness=1");
        // Vanilla sharpness raises power by 1 (and distance with it) but leaves total at 3.5.
        assertEquals(List.of(3.5f, 4.5f, 7.5), List.of(s.total(), s.power(), s.distance()));
        run("give offhand minecraft:iron_sword");
        s = shot("");
        // An iron sword in the off-hand makes the shot a cross with a total of 5.
        assertEquals(5f, s.total(), 1e-5);
        assertTrue(s.cross());
    }

    @Test
    void enchantmentsShapeTheSlashesInFlight() {
        Main.start();
        run("give mainhand minecraft:diamond_sword tornenia:qi_split=1 tornenia:qi_swift=3 tornenia:qi_reach=2", "give offhand minecraft:iron_sword");
        fire();
        // Split spawns three slashes, straight ahead and 20 degrees to each side.
        assertEquals(List.of(0f, 20f, -20f), slashes().stream().map(QiSlashEntity::getYRot).toList());
        for (QiSlashEntity s : slashes()) {
            // Each split slash keeps the shot's speed and cross flag and its damage of 5, and
            // flies 9.75, which is 1.5 times the base 6.5 under reach 2.
            assertEquals(List.of(2.3f, 9.75, true, 5f), List.of(s.getSpeed(), s.getMaxDistance(), s.isCross(), s.getDamage()));
        }
        Main.start();
        run("give mainhand minecraft:diamond_sword tornenia:qi_split=1 tornenia:qi_intent=1");
        fire();
        // With intent present the split sword spawns a single slash.
        assertEquals(1, slashes().size());
        Main.start();
        run("give mainhand minecraft:diamond_sword minecraft:sharpness=1", "summon minecraft:zombie 0 64 3");
        fire();
        // The hit deals 4.5, the power including vanilla sharpness, rather than the total of 3.5.
        assertEquals(15.5f, health(2), 1e-4);
    }

    @Test
    void refusalsSpawnNothingAndStartNoCooldown() {
        Main.start();
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // Captures standard output so the refusal messages can be counted.
        System.setOut(new PrintStream(log, true, StandardCharsets.UTF_8));
        run("give mainhand minecraft:stick");
        send();
        // Using the shield blocks the slash.
        run("give mainhand minecraft:diamond_sword", "give offhand minecraft:shield", "press key.use");
        fire();
        assertTrue(slashes().isEmpty());
        // After one tick of sheathing, the player is mid-sheathe.
        run("release key.use", "give offhand tornenia:scabbard", "press key.tornenia.sheathe", "tick");
        assertEquals(SheathManager.Phase.SHEATHING, SheathManager.phaseOf(Main.player.getUUID()));
        fire();
        run("tick 14");
        assertEquals(SheathManager.Phase.SHEATHED, SheathManager.phaseOf(Main.player.getUUID()));
        // Once sheathed, a plain slash payload is refused as well.
        send();
        System.setOut(out);
        // Counts four occurrences of the logged marker, one per refusal: the stick, the raised
        // shield, sheathing and sheathed; the -1 limit keeps an occurrence at the very end from
        // being dropped.
        assertEquals(4, log.toString(StandardCharsets.UTF_8).split("释放被拒", -1).length - 1);
        assertTrue(slashes().isEmpty());
        // No refused request costs the sword durability.
        assertEquals(0, worn());
        // Toggling the sheath off makes the same payload succeed, which also shows the refusals
        // started no cooldown.
        run("release key.tornenia.sheathe", "press key.tornenia.sheathe", "tick");
        send();
        assertEquals(1, slashes().size());
    }

    @Test
    void cooldownRefusesAt59AndAllowsAt60() {
        Main.start();
        run("give mainhand minecraft:diamond_sword");
        fire();
        // With the fire tick, 58 ticks here and send's own tick, the first request lands 59 ticks
        // after the slash and is refused, so wear stays 3; the second lands at 60 and is allowed.
        run("tick 58");
        send();
        assertEquals(3, worn());
        send();
        assertEquals(6, worn());
    }

    @Test
    void slashEndsAtItsRangeAndSparesItsOwner() {
        Main.start();
        run("give mainhand minecraft:diamond_sword", "summon minecraft:zombie 0 64 10");
        fire();
        run("tick 4");
        // The zombie at z 10 lies beyond the 6.5 range, so the slash expires on the next tick
        // without reaching it.
        assertEquals(1, slashes().size());
        run("tick");
        assertTrue(slashes().isEmpty());
        assertEquals(20f, health(2), 1e-4);
        // The slash never harms the player who cast it.
        assertEquals(20f, Main.player.getHealth(), 1e-4);
    }

    @Test
    void intentSplashesOthersWithinRadiusOnce() {
        Main.start();
        run("give mainhand minecraft:diamond_sword tornenia:qi_intent=3", "summon minecraft:zombie 0 64 3",
                "summon minecraft:zombie 3 64 3", "summon minecraft:zombie -4 64 3");
        fire();
        // The direct hit deals 3.5, the zombie 3 blocks to the side takes a single half splash of
        // 1.75, and the one 4 blocks away and the caster are untouched.
        assertEquals(List.of(16.5f, 18.25f, 20f, 20f), List.of(health(2), health(3), health(4), Main.player.getHealth()));
    }

    @Test
    void tierAndColourChangeAtTheirBounds() {
        // Lower bounds of each tier; c holds one colour more than there are bounds, one per tier.
        float[] b = {3, 6, 10, 50, 100, 200, 500};
        int[] c = {0x35E7FF, 0x3A7BFF, 0xB44BFF, 0xFFC300, 0xFF3B2E, 0xFF2ED1, 0xE8F7FF, 0xA96BFF};
        for (int i = 0; i < b.length; i++) {
            // The largest float below the bound must still map to the lower tier, while the bound
            // itself starts the next tier, so the bounds are inclusive from below.
            float below = Math.nextDown(b[i]);
            assertEquals(List.of(i, i + 1, c[i], c[i + 1]), List.of(QiSlashEntity.tierForDamage(below),
                    QiSlashEntity.tierForDamage(b[i]), QiSlashEntity.colorForDamage(below), QiSlashEntity.colorForDamage(b[i])));
        }
        Main.start();
        run("give mainhand minecraft:diamond_sword tornenia:qi_sharpness=5");
        fire();
        run("tick");
        // Qi sharpness 5 puts the slash damage between 10 and 50, the tier whose colour is c[3],
        // so the low-tier colour must not appear.
        assertTrue(dust(0xFFC300));
        assertFalse(dust(0x3A7BFF));
    }
}
