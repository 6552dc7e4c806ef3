// Part of the stand-in for Minecraft: starts the mods, an integrated server and its client, then runs typed commands from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import com.github.exopandora.shouldersurfing.api.client.IShoulderSurfing;
import com.mojang.blaze3d.vertex.PoseStack;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.EntityHitResult;

/**
 * Unlike Minecraft's launcher, which parses launch options and opens the game window, this runs a
 * headless session: start builds a server, its level, a server player and a client whose player
 * copies it, then each line read from standard input becomes one command such as give, attack,
 * tick or render. The session lives in static fields that each start call replaces. tick steps
 * client key handling, pending server packets, the server, pending client packets and client tasks
 * in that order, and copies the server player onto the client one between the steps.
 */
public final class Main {
    public static MinecraftServer server;
    public static ServerLevel level;
    public static ServerPlayer player;
    public static Minecraft client;
    private static final Random RANDOM = new Random();
    private static final ItemInHandRenderer HAND_RENDERER = new ItemInHandRenderer();
    private static final Map<EntityType<?>, EntityRenderer<?, ?>> RENDERERS = new HashMap<>();

    public static void main(String[] args) throws Exception {
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // The arguments are ignored, whereas Minecraft's Main reads them for the game directory,
        // the user and the window settings; the loop ends when standard input reaches end of file.
        for (String line; (line = in.readLine()) != null; ) run(line);
    }

    /** Runs the mods' entrypoints once per JVM, then starts a fresh session, ending the one before. */
    public static void start() {
        FabricLoaderImpl.runEntrypoints();
        // A session that still has a client player goes through the disconnect command first, so
        // handlers registered on the disconnect events see it close before a new one opens.
        if (client != null && client.player != null) run("disconnect");
        KeyMapping.releaseAll();
        ServerPlayNetworking.PENDING.clear();
        ClientPlayNetworking.PENDING.clear();
        IShoulderSurfing.INSTANCE.on = false;
        server = new MinecraftServer();
        level = server.level;
        server.start();
        player = new ServerPlayer(level);
        player.setPos(0, 64, 0);
        server.getPlayerList().getPlayers().add(player);
        level.addFreshEntity(player);
        client = new Minecraft();
        client.level = new ClientLevel(level);
        client.player = client.level.player = new LocalPlayer(client.level);
        client.player.id = player.id;
        client.player.uuid = player.uuid;
        tick();
    }

    /** The client's player mirrors the server's; the keys set sneaking and using. */
    private static void mirror() {
        LocalPlayer local = client.player;
        player.sneaking = client.options.keyShift.isDown();
        player.usingItem = client.options.keyUse.isDown();
        if (local == null) return;
        local.setPos(player.getX(), player.getY(), player.getZ());
        local.setYRot(player.getYRot());
        local.setXRot(player.getXRot());
        local.yBodyRot = player.yBodyRot;
        local.setItemInHand(InteractionHand.MAIN_HAND, player.getMainHandItem());
        local.setItemInHand(InteractionHand.OFF_HAND, player.getOffhandItem());
        local.sneaking = player.sneaking;
        local.usingItem = player.usingItem;
        local.invisible = player.invisible;
    }

    public static void tick() {
        mirror();
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(client);
        while (client.options.keyDrop.consumeClick()) {
            System.out.println("dropped " + player.getMainHandItem());
            player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        }
        KeyMapping.endTick();
        // Mirroring again after the key handling passes any hand change from a dropped item to the
        // client player before packets and the server tick run.
        mirror();
        ServerPlayNetworking.handlePending(player);
        server.tick();
        ClientPlayNetworking.handlePending(client);
        client.runTasks();
        mirror();
    }

    public static void run(String line) {
        String[] a = line.trim().split("\\s+");
        try {
            switch (a[0]) {
                case "" -> { }
                case "help" -> System.out.println("commands: give mainhand|offhand <item> [<enchantment>=<level> ...], summon <entity> <x> <y> <z>, "
                        + "setblock <x> <y> <z>, attack <entity id>, mine <x> <y> <z>, look <yaw> <pitch>, press <key>, release <key>, "
                        + "screen open|close, shoulder <yaw> <pitch>|off, hurt <amount>, tick [n], render, loot <table> [times], tab <tab>, disconnect, status");
                case "give" -> give(a);
                case "summon" -> {
                    EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse(a[1]));
                    if (type == null || type == EntityType.PLAYER) { System.out.println("unknown entity " + a[1]); return; }
                    Entity e = type.create(level);
                    e.setPos(Double.parseDouble(a[2]), Double.parseDouble(a[3]), Double.parseDouble(a[4]));
                    level.addFreshEntity(e);
                }
                case "setblock" -> { level.solidBlocks.add(pos(a)); System.out.println("placed a block at " + pos(a)); }
                case "attack" -> {
                    Entity target = level.getEntity(Integer.parseInt(a[1]));
                    if (target == null) { System.out.println("no entity " + a[1]); return; }
                    if (AttackEntityCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, target, new EntityHitResult(target)) == InteractionResult.FAIL) {
                        System.out.println("attack cancelled");
                    } else {
                        target.hurtServer(level, level.damageSources().playerAttack(player), (float) player.getAttributeValue(Attributes.ATTACK_DAMAGE));
                    }
                }
                case "mine" -> {
                    if (AttackBlockCallback.EVENT.invoker().interact(player, level, InteractionHand.MAIN_HAND, pos(a), Direction.UP) == InteractionResult.FAIL) {
                        System.out.println("mining cancelled");
                    } else {
                        System.out.println(level.solidBlocks.remove(pos(a)) ? "mined " + pos(a) : "nothing to mine at " + pos(a));
                    }
                }
                case "look" -> {
                    player.setYRot(Float.parseFloat(a[1]));
                    player.setXRot(Float.parseFloat(a[2]));
                    player.yBodyRot = player.getYRot();
                    System.out.println("looking at yaw " + a[1] + " pitch " + a[2]);
                }
                case "press", "release" -> {
                    KeyMapping key = KeyMapping.ALL.get(a[1]);
                    if (key == null) { System.out.println("unknown key " + a[1]); return; }
                    key.setDown(a[0].equals("press"));
                    System.out.println((a[0].equals("press") ? "pressed " : "released ") + a[1]);
                }
                case "screen" -> { client.gui.screen = a[1].equals("open") ? new Screen() : null; System.out.println("screen " + a[1]); }
                case "shoulder" -> {
                    IShoulderSurfing.INSTANCE.on = !a[1].equals("off");
                    if (IShoulderSurfing.INSTANCE.on) { IShoulderSurfing.INSTANCE.yRot = Float.parseFloat(a[1]); IShoulderSurfing.INSTANCE.xRot = Float.parseFloat(a[2]); }
                    System.out.println("shoulder camera " + (IShoulderSurfing.INSTANCE.on ? "at yaw " + a[1] + " pitch " + a[2] : "off"));
                }
                case "hurt" -> player.hurtServer(level, level.damageSources().generic(), Float.parseFloat(a[1]));
                case "tick" -> { for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) tick(); }
                case "render" -> render();
                case "loot" -> loot(a);
                case "tab" -> {
                    if (!a[1].equals("minecraft:combat")) { System.out.println("unknown tab " + a[1]); return; }
                    CreativeModeTab tab = new CreativeModeTab();
                    tab.displayItems.addAll(List.of(Items.DIAMOND_SWORD, Items.IRON_SWORD, Items.SHIELD));
                    CreativeModeTabEvents.modifyOutputEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.parse(a[1]))).invoker().modifyOutput(tab.displayItems::add);
                    System.out.println("tab " + a[1] + ": " + tab.displayItems);
                }
                case "disconnect" -> {
                    ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ServerGamePacketListenerImpl(player), server);
                    ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(new ClientPacketListener(), client);
                    client.player = client.level.player = null;
                    client.level = null;
                    System.out.println("disconnected");
                }
                case "status" -> {
                    System.out.printf("player %s %s at %s yaw %.1f pitch %.1f health %.2f sneaking %s main %s off %s%n", player, player.getUUID(),
                            player.position(), player.getYRot(), player.getXRot(), player.getHealth(), player.isShiftKeyDown(), player.getMainHandItem(), player.getOffhandItem());
                    for (Entity e : level.entities) if (e != player) System.out.println("entity " + e + " at " + e.position()
                            + (e instanceof net.minecraft.world.entity.LivingEntity l ? String.format(" health %.2f", l.getHealth()) : ""));
                }
                default -> System.out.println("unknown command " + a[0] + " (try help)");
            }
        } catch (RuntimeException e) {
            // Only missing arguments and unparsable numbers are caught and reported; any other
            // runtime exception leaves run, and when it comes from main it ends the command loop.
            if (!(e instanceof IndexOutOfBoundsException || e instanceof NumberFormatException)) throw e;
            System.out.println("bad arguments: " + line);
        }
    }

    private static BlockPos pos(String[] a) { return new BlockPos(Integer.parseInt(a[1]), Integer.parseInt(a[2]), Integer.parseInt(a[3])); }

    private static void give(String[] a) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(a[2]));
        if (item == null || !(a[1].equals("mainhand") || a[1].equals("offhand"))) { System.out.println("unknown item or hand: " + a[1] + " " + a[2]); return; }
        ItemStack stack = item == Items.AIR ? ItemStack.EMPTY : new ItemStack(item);
        ItemEnchantments.Mutable enchantments = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        for (int i = 3; i < a.length; i++) {
            String[] kv = a[i].split("=");
            Holder<Enchantment> holder = server.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).get(Identifier.parse(kv[0])).orElse(null);
            if (holder == null) { System.out.println("unknown enchantment " + kv[0]); return; }
            enchantments.set(holder, Integer.parseInt(kv[1]));
        }
        if (a.length > 3) stack.set(DataComponents.ENCHANTMENTS, enchantments.toImmutable());
        player.setItemInHand(a[1].equals("mainhand") ? InteractionHand.MAIN_HAND : InteractionHand.OFF_HAND, stack);
        mirror();
        System.out.println("gave " + a[1] + " " + stack);
    }

    private static void loot(String[] a) {
        ResourceKey<LootTable> key = ResourceKey.create(Registries.LOOT_TABLE, Identifier.parse(a[1]));
        LootTable table = server.reloadableRegistries().lootTables.get(key);
        if (table == null) { System.out.println("unknown loot table " + a[1]); return; }
        int times = a.length > 2 ? Integer.parseInt(a[2]) : 1;
        Map<String, Integer> counts = new TreeMap<>();
        for (int i = 0; i < times; i++) for (ItemStack stack : table.roll(RANDOM)) counts.merge(stack.toString(), 1, Integer::sum);
        System.out.println("loot " + a[1] + " x" + times + ": " + counts);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void render() {
        LocalPlayer local = client.player;
        if (local == null) { System.out.println("nothing to render: not connected"); return; }
        PoseStack poseStack = new PoseStack();
        SubmitNodeCollector collector = new SubmitNodeCollector();
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = local.getItemInHand(hand);
            HAND_RENDERER.drawn = false;
            HAND_RENDERER.renderItem(local, stack, hand == InteractionHand.MAIN_HAND ? ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                    : ItemDisplayContext.FIRST_PERSON_LEFT_HAND, poseStack, collector, 0xF000F0);
            System.out.println("first person " + hand + ": " + (stack.isEmpty() ? "empty" : (HAND_RENDERER.drawn ? "drawn " : "hidden ") + stack.getItem()));
        }
        CameraRenderState camera = new CameraRenderState();
        camera.pos = local.getEyePosition().subtract(local.getLookAngle().scale(4.0));
        for (Entity e : client.level.entitiesForRendering()) {
            EntityRenderer renderer = RENDERERS.computeIfAbsent(e.getType(), type -> {
                if (type == EntityType.PLAYER) return new AvatarRenderer(new EntityRendererProvider.Context());
                EntityRendererProvider<?> provider = EntityRendererRegistry.PROVIDERS.get(type);
                return provider == null ? null : provider.create(new EntityRendererProvider.Context());
            });
            if (renderer == null) continue;
            EntityRenderState state = renderer.createRenderState();
            renderer.extractRenderState(e, state, 1.0f);
            renderer.submit(state, poseStack, collector, camera);
            if (state instanceof AvatarRenderState avatar) System.out.printf("avatar %s: right hand %s, left hand %s, bodyRot %.1f, yRot %.1f, xRot %.1f%n",
                    e, avatar.rightHandItemState, avatar.leftHandItemState, avatar.bodyRot, avatar.yRot, avatar.xRot);
        }
        for (SubmitNodeCollector.Submission s : collector.submissions) {
            int[] c = s.vertices().colors.isEmpty() ? new int[4] : s.vertices().colors.get(0);
            System.out.printf("submitted %s %s: %d vertices, first colour #%02x%02x%02x%n", s.renderType().name(), s.renderType().texture(),
                    s.vertices().positions.size(), c[0], c[1], c[2]);
        }
        System.out.printf("fov modifier %.2f%n", local.getFieldOfViewModifier(false, 1.0f));
    }
}
