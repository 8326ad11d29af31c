// Stand-in for Minecraft's Registry: entries by id, in registration order.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;

public final class Registry<T> {
    private static final Map<String, Registry<?>> REGISTRIES = new LinkedHashMap<>();
    private final Map<String, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, String> ids = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> Registry<T> of(ResourceKey<? extends Registry<? extends T>> key) {
        return (Registry<T>) REGISTRIES.computeIfAbsent(key.location(), name -> new Registry<>());
    }

    public Holder.Reference<T> register(String id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id);
        }
        Holder.Reference<T> holder = new Holder.Reference<>(id, value);
        byId.put(id, holder);
        // A value registered again under a second id takes that id here, where Minecraft rejects a
        // duplicate value.
        ids.put(value, id);
        return holder;
    }

    public T get(String id) {
        Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    public Holder.Reference<T> getHolder(String id) {
        return byId.get(id);
    }

    public String getKey(T value) {
        return ids.get(value);
    }

    public Stream<Holder.Reference<T>> holders() {
        return byId.values().stream();
    }
}
