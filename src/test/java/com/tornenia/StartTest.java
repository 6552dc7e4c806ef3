/*
 * Boots the mod through Main.start() and checks, from captured console output, that each qi
 * enchantment loaded with its expected top level, that the ancient-city loot table loaded, that
 * the scabbard appears in the combat tab and that the player exists as entity 1. It then checks
 * the scabbard registry entry against ModItems and looks for mixin-added methods on four renderer
 * and player classes.
 */
package com.tornenia;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.minecraft.client.main.Main;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.core.registries.BuiltInRegistries;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void bootsTheModThroughTheLoaderWithItsDataAndMixins() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            // Start and both commands run inside the try so the real System.out comes back even if
            // one throws.
            Main.start();
            Main.run("tab minecraft:combat");
            Main.run("status");
        } finally {
            System.setOut(console);
        }
        String text = out.toString(StandardCharsets.UTF_8);
        String[] names = {"qi_sharpness", "qi_reach", "qi_split", "qi_intent", "qi_swift", "qi_charge", "qi_jade"};
        // Parallel to names: maxLevels[i] is the top level expected for names[i].
        int[] maxLevels = {5, 4, 1, 3, 3, 3, 1};
        for (int i = 0; i < names.length; i++) {
            assertTrue(text.contains("附魔 " + names[i] + " 加载正常，最高等级 " + maxLevels[i] + " 级"), names[i]);
        }
        assertTrue(text.contains("远古城市战利品表加载正常"));
        assertTrue(text.contains("tornenia:scabbard]"));
        assertTrue(text.contains("player minecraft:player #1"));
        assertSame(ModItems.SCABBARD, BuiltInRegistries.ITEM.getValue(Tornenia.id("scabbard")));
        for (Class<?> target : new Class<?>[] {AvatarRenderer.class, LivingEntityRenderer.class, AbstractClientPlayer.class, ItemInHandRenderer.class}) {
            // A declared method whose name contains tornenia$ marks that one of the mod's mixins
            // was applied to the class.
            assertTrue(Arrays.stream(target.getDeclaredMethods()).anyMatch(m -> m.getName().contains("tornenia$")), target.getName());
        }
    }
}
