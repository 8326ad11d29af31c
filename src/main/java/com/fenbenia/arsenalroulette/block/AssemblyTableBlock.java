package com.fenbenia.arsenalroulette.block;

import com.mojang.serialization.MapCodec;
import com.fenbenia.arsenalroulette.blockentity.AssemblyTableBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Assembly table block. Using it opens the table's menu, where the four ingredients craft roulette
 * machines.
 */
public class AssemblyTableBlock extends BaseEntityBlock {
	public static final MapCodec<AssemblyTableBlock> CODEC = simpleCodec(AssemblyTableBlock::new);

	public AssemblyTableBlock(BlockBehaviour.Properties properties) {
		super(properties);
	}

	@Override
	protected MapCodec<? extends BaseEntityBlock> codec() {
		return CODEC;
	}

	/**
	 * The menu opens on the server. The table's position is written into the buffer, because the
	 * menu's client constructor reads it from there to find the table.
	 */
	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
		if (level.isClientSide) {
			return InteractionResult.SUCCESS;
		}
		if (level.getBlockEntity(pos) instanceof AssemblyTableBlockEntity table && player instanceof ServerPlayer serverPlayer) {
			serverPlayer.openMenu(table, buffer -> buffer.writeBlockPos(pos));
		}
		return InteractionResult.CONSUME;
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new AssemblyTableBlockEntity(pos, state);
	}

	@Override
	protected RenderShape getRenderShape(BlockState state) {
		return RenderShape.MODEL;
	}

	/**
	 * Drops what the slots hold when the block itself is replaced, as the roulette machine drops its
	 * loaded item.
	 */
	@Override
	public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
		if (!state.is(newState.getBlock()) && level.getBlockEntity(pos) instanceof AssemblyTableBlockEntity table) {
			for (int slot = 0; slot < table.getContainerSize(); slot++) {
				ItemStack removed = table.removeItemNoUpdate(slot);
				if (!removed.isEmpty()) {
					popResource(level, pos, removed);
				}
			}
		}

		super.onRemove(state, level, pos, newState, movedByPiston);
	}
}
