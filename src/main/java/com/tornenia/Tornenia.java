/*
 * Mod entry point that wires the qi slash and scabbard features together. It registers items, the
 * creative tab entry, loot injection and entities, then the network payload types and their server
 * receivers. Once the server has started, it checks that the seven qi enchantments resolve from
 * data. The plain qi slash packet goes straight to QiSlashHandler, while the sheath packets are
 * handled in SheathManager, which also reads several of the constants and enchantment keys
 * declared here.
 */
package com.tornenia;

import com.tornenia.net.ChargeReleasePayload;
import com.tornenia.net.ChargeStartPayload;
import com.tornenia.net.QiSlashPayload;
import com.tornenia.net.SheathStatePayload;
import com.tornenia.net.SheathTogglePayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.enchantment.Enchantment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Tornenia implements ModInitializer {
    public static final String MOD_ID = "tornenia";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    // 平衡参数
    public static final int COOLDOWN_TICKS = 60;       // 3 秒冷却
    public static final int DURABILITY_COST = 3;       // 每次剑气扣除主手剑耐久
    public static final int SCABBARD_DURABILITY = 2500; // 剑鞘总耐久
    /**
     * Spent on the off-hand scabbard each time SheathManager.fire releases a charge.
     */
    public static final int SCABBARD_COST = 1;         // 每次库拉剑气扣副手剑鞘耐久
    public static final ResourceKey<Enchantment> QI_SHARPNESS =
            ResourceKey.create(Registries.ENCHANTMENT, id("qi_sharpness"));
    public static final ResourceKey<Enchantment> QI_REACH =
            ResourceKey.create(Registries.ENCHANTMENT, id("qi_reach"));
    public static final ResourceKey<Enchantment> QI_SPLIT =
            ResourceKey.create(Registries.ENCHANTMENT, id("qi_split"));
    public static final ResourceKey<Enchantment> QI_INTENT =
            ResourceKey.create(Registries.ENCHANTMENT, id("qi_intent"));
    public static final ResourceKey<Enchantment> QI_SWIFT =
            ResourceKey.create(Registries.ENCHANTMENT, id("qi_swift"));
    public static final ResourceKey<Enchantment> QI_CHARGE =
            ResourceKey.create(Registries.ENCHANTMENT, id("qi_charge"));
    /**
     * Serves as both the cap and the divisor in SheathManager's charge speed formula, so the top
     * level gives a 1.5 speed multiplier.
     */
    public static final int QI_CHARGE_MAX_LEVEL = 3;
    public static final ResourceKey<Enchantment> QI_JADE =
            ResourceKey.create(Registries.ENCHANTMENT, id("qi_jade"));

    /**
     * Every mod id is namespaced under "tornenia", including the slow modifier and the enchantment
     * keys.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    @Override
    public void onInitialize() {
        ModItems.register();
        registerCreativeTabEntry();
        LootInjection.register();
        ModEntities.register();

        QiSlashPayload.register();
        // Fabric rejects a receiver for a payload type that has not been registered, so these
        // registrations must precede SheathManager.register below.
        PayloadTypeRegistry.serverboundPlay().register(SheathTogglePayload.TYPE, SheathTogglePayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ChargeStartPayload.TYPE, ChargeStartPayload.CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ChargeReleasePayload.TYPE, ChargeReleasePayload.CODEC);
        // Registered clientbound so that SheathManager.sync can send it.
        PayloadTypeRegistry.clientboundPlay().register(SheathStatePayload.TYPE, SheathStatePayload.CODEC);

        ServerPlayNetworking.registerGlobalReceiver(QiSlashPayload.TYPE, (payload, context) ->
                QiSlashHandler.handle(context.player(), payload.yaw(), payload.pitch()));

        SheathManager.register();

        // Enchantments come from data, so the registry is checked only after the server has loaded
        // it. A missing enchantment only logs a warning and does not stop startup.
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            Registry<Enchantment> reg =
                    server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
            selfCheck(reg.get(QI_SHARPNESS).orElse(null), "qi_sharpness");
            selfCheck(reg.get(QI_REACH).orElse(null), "qi_reach");
            selfCheck(reg.get(QI_SPLIT).orElse(null), "qi_split");
            selfCheck(reg.get(QI_INTENT).orElse(null), "qi_intent");
            selfCheck(reg.get(QI_SWIFT).orElse(null), "qi_swift");
            selfCheck(reg.get(QI_CHARGE).orElse(null), "qi_charge");
            selfCheck(reg.get(QI_JADE).orElse(null), "qi_jade");
        });

        LOGGER.info("[{}] initialized", MOD_ID);
    }

    private static void registerCreativeTabEntry() {
        ResourceKey<CreativeModeTab> combat =
                ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("combat"));
        CreativeModeTabEvents.modifyOutputEvent(combat).register(output -> {
            output.accept(ModItems.SCABBARD);
        });
    }

    /**
     * A null holder means the key was absent from the registry. Otherwise the loaded max level is
     * logged.
     */
    private static void selfCheck(Holder<Enchantment> holder, String name) {
        if (holder == null) {
            LOGGER.warn("[{}] 附魔 tornenia:{} 未注册，请检查 data/tornenia/enchantment/{}.json", MOD_ID, name, name);
        } else {
            LOGGER.info("[{}] 附魔 {} 加载正常，最高等级 {} 级", MOD_ID, name, holder.value().getMaxLevel());
        }
    }
}
