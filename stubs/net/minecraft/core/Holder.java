// Stand-in for Minecraft's Holder: a reference to a registered or direct value.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    static <T> Holder<T> direct(T value) {
        return new Reference<>(String.valueOf(value), value);
    }

    record Reference<T>(String id, T value) implements Holder<T> {
    }
}
