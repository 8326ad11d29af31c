// Stand-in for Minecraft's Blocks: only air.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    /**
     * Only air exists here; Minecraft registers every vanilla block.
     */
    public static final Block AIR = new Block(BlockBehaviour.Properties.of());

    static {
        Registry.of(Registries.BLOCK).register("minecraft:air", AIR);
    }

    private Blocks() {
    }
}
