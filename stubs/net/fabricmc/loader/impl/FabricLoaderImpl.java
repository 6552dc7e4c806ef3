// Part of the stand-in for Fabric Loader: runs the mods' main and client entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.*;
import java.io.*;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;

public final class FabricLoaderImpl {
    private static boolean done;

    public static synchronized void runEntrypoints() {
        if (done) return;
        done = true;
        List<JsonObject> mods = new ArrayList<>();
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json")))
                try (InputStream in = url.openStream()) {
                    mods.add(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
                }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        run(mods, "main", "onInitialize");
        run(mods, "client", "onInitializeClient");
    }

    private static void run(List<JsonObject> mods, String kind, String method) {
        for (JsonObject mod : mods) {
            JsonObject eps = mod.getAsJsonObject("entrypoints");
            if (eps == null || !eps.has(kind)) continue;
            for (JsonElement e : eps.getAsJsonArray(kind)) {
                // Only plain class-name strings are read here, while Fabric also accepts
                // entrypoint objects with an adapter and Class::member references, which this loop
                // does not handle.
                String name = e.getAsString();
                try {
                    Class<?> c = Class.forName(name, true, ClassLoader.getSystemClassLoader());
                    c.getMethod(method).invoke(c.getDeclaredConstructor().newInstance());
                } catch (InvocationTargetException ex) {
                    Throwable t = ex.getCause();
                    throw t instanceof RuntimeException r ? r : new RuntimeException(t);
                } catch (ReflectiveOperationException ex) {
                    throw new RuntimeException("entrypoint " + name, ex);
                }
            }
        }
    }
}
