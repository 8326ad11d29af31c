// Stand-in for Minecraft's Tag: a compound or list value in saved data.
package net.minecraft.nbt;

public interface Tag {
    int TAG_COMPOUND = 10;

    Tag copy();
}
