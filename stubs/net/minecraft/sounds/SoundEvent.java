// Stand-in for Minecraft's SoundEvent: a named sound; the host only notes it.
package net.minecraft.sounds;

public record SoundEvent(String name) {
}
