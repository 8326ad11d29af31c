package com.fenbenia.arsenalroulette;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

/**
 * Test helpers: the mod loaded through the launcher, a level with a player, and a player's
 * right-click on a block.
 */
final class Game {
    private Game() {
    }

    static void load() {
        try {
            ModLoader.load();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A loaded server level with one player in it, standing south of the origin facing north. */
    static ServerPlayer player() {
        load();
        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(level);
        player.setPos(0.5, 0, 2.5);
        player.setYRot(180);
        level.addFreshEntity(player);
        return player;
    }

    /** The player right-clicks the top of the block at pos, holding the given stack. */
    static InteractionResult use(ServerPlayer player, BlockPos pos, ItemStack held) {
        player.getInventory().setItem(player.getInventory().selected, held);
        return player.gameMode.useItemOn(player, player.level(), held, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.ZERO, Direction.UP, pos, false));
    }

    /** A random whose floats are always the given value and whose ints are always 0. */
    static RandomSource steered(float value) {
        return new RandomSource() {
            @Override
            public int nextInt(int bound) {
                return 0;
            }

            @Override
            public float nextFloat() {
                return value;
            }

            @Override
            public double nextDouble() {
                return value;
            }
        };
    }
}
