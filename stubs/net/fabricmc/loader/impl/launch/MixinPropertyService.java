// Part of the stand-in for Fabric Loader: Mixin's global properties, kept in a map.
package net.fabricmc.loader.impl.launch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

public class MixinPropertyService implements IGlobalPropertyService {
    private record Key(String name) implements IPropertyKey {}

    private final Map<IPropertyKey, Object> map = new ConcurrentHashMap<>();

    @Override public IPropertyKey resolveKey(String name) { return new Key(name); }
    @SuppressWarnings("unchecked") @Override public <T> T getProperty(IPropertyKey key) { return (T) map.get(key); }
    @Override public void setProperty(IPropertyKey key, Object value) { if (value == null) map.remove(key); else map.put(key, value); }
    @SuppressWarnings("unchecked") @Override public <T> T getProperty(IPropertyKey key, T def) { return (T) map.getOrDefault(key, def); }
    @Override public String getPropertyString(IPropertyKey key, String def) { Object v = map.get(key); return v == null ? def : v.toString(); }
}
