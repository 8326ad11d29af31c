// Stand-in for Minecraft's DataComponentType: a named item component, with how it is saved.
package net.minecraft.core.component;

import java.util.function.BiFunction;

import net.minecraft.nbt.CompoundTag;

public record DataComponentType<T>(String name, Writer<T> writer, BiFunction<CompoundTag, String, T> reader) {
    public interface Writer<T> {
        void write(CompoundTag tag, String key, T value);
    }

    @Override
    public String toString() {
        return name;
    }
}
