// Part of the stand-in for Fabric Loader: the system class loader that applies the mods' mixins.
package net.fabricmc.loader.impl.launch;

import com.google.gson.*;
import java.io.*;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.*;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public class GameClassLoader extends ClassLoader {
    private static final String[] GAME = {"net.minecraft.", "com.mojang.", "net.fabricmc.api.", "net.fabricmc.fabric.",
            "com.tornenia.", "com.github.exopandora."};
    private static final Object BOOT = new Object();
    private static volatile IMixinTransformer transformer;
    private static boolean booting;

    static { registerAsParallelCapable(); }

    public GameClassLoader(ClassLoader parent) { super(parent); }

    private static boolean isGame(String name) {
        for (String p : GAME) if (name.startsWith(p)) return true;
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!isGame(name)) return super.loadClass(name, resolve);
        if (name.startsWith("com.tornenia.mixin.")) throw new ClassNotFoundException("mixin class: " + name);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] b;
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in == null) throw new ClassNotFoundException(name);
                    b = in.readAllBytes();
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                IMixinTransformer t = transformer();
                if (t != null) b = t.transformClassBytes(name, name, b);
                c = defineClass(name, b, 0, b.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }

    private IMixinTransformer transformer() {
        if (transformer != null) return transformer;
        synchronized (BOOT) {
            if (transformer != null || booting) return transformer;
            booting = true;
            try {
                MixinBootstrap.init();
                for (URL url : Collections.list(getParent().getResources("fabric.mod.json"))) {
                    try (InputStream in = url.openStream()) {
                        JsonObject mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        // Only string entries are read here, while Fabric also accepts mixin
                        // entries written as objects with a config name and an environment.
                        if (mod.has("mixins")) for (JsonElement e : mod.getAsJsonArray("mixins"))
                            Mixins.addConfiguration(e.getAsString());
                    }
                }
                // The side is always CLIENT in this stub, while Fabric sets it from the
                // environment the game was launched in.
                MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
                Method m = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
                m.setAccessible(true);
                m.invoke(null, MixinEnvironment.Phase.DEFAULT);
                transformer = ((MixinHostService) MixinService.getService()).transformer();
            } catch (Exception e) {
                throw new IllegalStateException("Mixin boot failed", e);
            } finally {
                booting = false;
            }
            return transformer;
        }
    }
}
