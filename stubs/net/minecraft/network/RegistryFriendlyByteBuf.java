// Stand-in for Minecraft's RegistryFriendlyByteBuf: the extra data sent with an opened menu.
package net.minecraft.network;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.core.BlockPos;

public class RegistryFriendlyByteBuf {
    private final Queue<Object> values = new ArrayDeque<>();

    public void writeBlockPos(BlockPos pos) {
        values.add(pos);
    }

    public BlockPos readBlockPos() {
        return (BlockPos) values.remove();
    }
}
