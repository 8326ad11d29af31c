/*
 * Defines the roulette machine block, backed by RouletteMachineBlockEntity, which holds the
 * weapon, the gold and redstone fuel and the roll progress. Its state is a horizontal facing plus
 * POWERED and SPINNING flags. Using an item on the block goes, in order, to perk-book application,
 * enchanted-book transfer, a random plain-book enchant, fuel insertion or weapon insertion. Using
 * an empty hand claims a finished weapon or starts a roll. All changes happen on the server, while
 * the client only reports success. Breaking the block drops the held weapon, and the ticker hands
 * each tick to the block entity's client or server tick.
 */
package com.fenbenia.arsenalroulette.block;

import com.mojang.serialization.MapCodec;
import com.fenbenia.arsenalroulette.blockentity.RouletteMachineBlockEntity;
import com.fenbenia.arsenalroulette.registry.ModBlockEntities;
import com.fenbenia.arsenalroulette.util.WeaponRoller;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.stream.Stream;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

public class RouletteMachineBlock extends BaseEntityBlock {
	/**
	 * Built from the properties-only constructor and returned by codec().
	 */
	public static final MapCodec<RouletteMachineBlock> CODEC = simpleCodec(RouletteMachineBlock::new);
	public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
	public static final BooleanProperty POWERED = BooleanProperty.create("powered");
	/**
	 * SPINNING also drives the light level in getLightEmission.
	 */
	public static final BooleanProperty SPINNING = BooleanProperty.create("spinning");

	public RouletteMachineBlock(BlockBehaviour.Properties properties) {
		super(properties);
		this.registerDefaultState(this.stateDefinition.any()
				.setValue(FACING, Direction.NORTH)
				.setValue(POWERED, false)
				.setValue(SPINNING, false));
	}

	@Override
	protected MapCodec<? extends BaseEntityBlock> codec() {
		return CODEC;
	}

	/**
	 * Branches are tried in a fixed order and each one returns, so the first match wins. Perk
	 * book, enchanted book and plain book all need a held weapon and an idle machine. Gold and
	 * redstone are accepted at any time. Any other item is stored only when the machine is empty.
	 * On the client each matching branch returns SUCCESS without changing anything, and the server
	 * call does the real work.
	 */
	@Override
	protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hitResult) {
		BlockEntity blockEntity = level.getBlockEntity(pos);
		if (blockEntity instanceof RouletteMachineBlockEntity machine) {
			// Tested before the book branches below, so a perk book never reaches the
			// enchanted-book or plain-book handling.
			if (WeaponRoller.isPerkBook(stack) && !machine.getWeapon().isEmpty() && !machine.isSpinning()) {
				if (level.isClientSide) {
					return ItemInteractionResult.SUCCESS;
				}

				// The book is used up and the client resynced only when applyBook reports success.
				// A failure still consumes the click.
				WeaponRoller.ApplyResult result = WeaponRoller.applyBook(machine.getWeapon(), stack);
				player.displayClientMessage(result.message(), true);
				if (result.success()) {
					stack.shrink(1);
					machine.syncToClient();
					level.playSound(null, pos, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, 0.9F, 1.45F);
				} else {
					level.playSound(null, pos, SoundEvents.DISPENSER_FAIL, SoundSource.BLOCKS, 0.65F, 0.8F);
				}
				return ItemInteractionResult.CONSUME;
			}

			if (stack.is(Items.ENCHANTED_BOOK) && !machine.getWeapon().isEmpty() && !machine.isSpinning()) {
				if (level.isClientSide) {
					return ItemInteractionResult.SUCCESS;
				}
				ItemStack target = machine.getWeapon();
				ItemEnchantments bookEnchants = stack.getOrDefault(
						DataComponents.STORED_ENCHANTMENTS, ItemEnchantments.EMPTY);
				// A book with no stored enchantments is refused before any cost is worked out, and
				// the player keeps it.
				if (bookEnchants.isEmpty()) {
					player.displayClientMessage(Component.literal("Book has no enchantments.")
							.withStyle(ChatFormatting.RED), true);
					return ItemInteractionResult.CONSUME;
				}
				// Cost is 2 levels per enchantment level that fits the weapon and is above the
				// level it already has
				ItemEnchantments current = target.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
				int cost = 0;
				for (Object2IntMap.Entry<Holder<Enchantment>> entry : bookEnchants.entrySet()) {
					Holder<Enchantment> ench = entry.getKey();
					int enchLevel = entry.getIntValue();
					// Example: a book with Sharpness 3 used on a sword that has Sharpness 1 adds 3
					// * 2 = 6 levels. If the sword already had Sharpness 3 or higher, that entry
					// adds nothing, and an enchantment the item can't take is skipped.
					if (ench.value().canEnchant(target) && enchLevel > current.getLevel(ench)) {
						cost += enchLevel * 2;
					}
				}
				// Zero means no entry qualified, so nothing would be applied; the book is kept and
				// no levels are charged.
				if (cost == 0) {
					player.displayClientMessage(Component.literal("None of these enchantments are compatible.")
							.withStyle(ChatFormatting.RED), true);
					level.playSound(null, pos, SoundEvents.DISPENSER_FAIL, SoundSource.BLOCKS, 0.65F, 0.8F);
					return ItemInteractionResult.CONSUME;
				}
				if (player.experienceLevel < cost) {
					player.displayClientMessage(Component.literal("Need " + cost + " XP levels.")
							.withStyle(ChatFormatting.RED), true);
					return ItemInteractionResult.CONSUME;
				}
				// This pass uses the same filter as the cost loop, so exactly the entries that
				// were paid for are written onto the weapon.
				for (Object2IntMap.Entry<Holder<Enchantment>> entry : bookEnchants.entrySet()) {
					Holder<Enchantment> ench = entry.getKey();
					if (ench.value().canEnchant(target) && entry.getIntValue() > current.getLevel(ench)) {
						target.enchant(ench, entry.getIntValue());
					}
				}
				// Levels are taken only after the enchantments are written; the check above
				// guarantees the player has at least cost levels.
				player.giveExperienceLevels(-cost);
				stack.shrink(1);
				level.playSound(null, pos, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, 1.0F, 1.0F + level.random.nextFloat() * 0.3F);
				level.playSound(null, pos, SoundEvents.ANVIL_USE, SoundSource.BLOCKS, 0.6F, 1.2F);
				player.displayClientMessage(Component.literal("Applied! Cost: " + cost + " levels.")
						.withStyle(ChatFormatting.GREEN), true);
				machine.syncToClient();
				return ItemInteractionResult.CONSUME;
			}

			if (stack.is(Items.BOOK) && !machine.getWeapon().isEmpty() && !machine.isSpinning()) {
				if (level.isClientSide) {
					return ItemInteractionResult.SUCCESS;
				}
				// A plain book always costs a flat 3 levels, and this is checked before anything
				// is changed.
				if (player.experienceLevel < 3) {
					player.displayClientMessage(Component.literal("Need at least 3 XP levels to enchant.")
							.withStyle(ChatFormatting.RED), true);
					return ItemInteractionResult.CONSUME;
				}
				ItemStack target = machine.getWeapon();
				HolderLookup.RegistryLookup<Enchantment> enchLookup =
						level.registryAccess().lookupOrThrow(Registries.ENCHANTMENT);
				// Every registered enchantment is offered as a candidate. enchantItem rolls at a
				// fixed power of 30 on the held weapon, whatever the player's level.
				Stream<Holder<Enchantment>> stream =
						enchLookup.listElements().map(h -> (Holder<Enchantment>) h);
				EnchantmentHelper.enchantItem(player.getRandom(), target, 30, stream);
				stack.shrink(1);
				player.giveExperienceLevels(-3);
				level.playSound(null, pos, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, 1.0F, 1.0F + level.random.nextFloat() * 0.3F);
				level.playSound(null, pos, SoundEvents.CHORUS_FRUIT_TELEPORT, SoundSource.BLOCKS, 0.6F, 1.6F);
				machine.syncToClient();
				return ItemInteractionResult.CONSUME;
			}
			if (stack.is(Items.GOLD_INGOT)) {
				if (level.isClientSide) {
					return ItemInteractionResult.SUCCESS;
				}

				// insertGold reports how many of the offered ingots it took, and only that count
				// leaves the hand. A result of zero or less is shown as full, and nothing is
				// consumed.
				int accepted = machine.insertGold(stack.getCount());
				if (accepted <= 0) {
					player.displayClientMessage(Component.translatable("message.arsenalroulette.power_full").withStyle(ChatFormatting.RED), true);
					return ItemInteractionResult.CONSUME;
				}

				stack.shrink(accepted);
				// Pitch rises with the amount taken: 5 ingots give 1.35 + 5 * 0.08 = 1.75.
				level.playSound(null, pos, SoundEvents.EXPERIENCE_ORB_PICKUP, SoundSource.BLOCKS, 0.55F, 1.35F + accepted * 0.08F);
				player.displayClientMessage(Component.translatable(
					"message.arsenalroulette.powered",
					machine.getGoldStored(),
					machine.getRedstoneStored()
				).withStyle(ChatFormatting.GOLD), true);
				return ItemInteractionResult.CONSUME;
			}
			if (stack.is(Items.REDSTONE)) {
				if (level.isClientSide) {
					return ItemInteractionResult.SUCCESS;
				}

				// Same accept-then-shrink pattern as gold, using the redstone store; the message
				// shows both stored amounts.
				int accepted = machine.insertRedstone(stack.getCount());
				if (accepted <= 0) {
					player.displayClientMessage(Component.translatable("message.arsenalroulette.power_full").withStyle(ChatFormatting.RED), true);
					return ItemInteractionResult.CONSUME;
				}

				stack.shrink(accepted);
				level.playSound(null, pos, SoundEvents.REDSTONE_TORCH_BURNOUT, SoundSource.BLOCKS, 0.45F, 1.8F);
				player.displayClientMessage(Component.translatable(
					"message.arsenalroulette.powered",
					machine.getGoldStored(),
					machine.getRedstoneStored()
				).withStyle(ChatFormatting.RED), true);
				return ItemInteractionResult.CONSUME;
			}
			if (!stack.isEmpty() && machine.getWeapon().isEmpty()) {
				// A perk book with no weapon to apply to is reported and consumed as an
				// interaction, rather than stored as the weapon.
				if (WeaponRoller.isPerkBook(stack)) {
					if (!level.isClientSide) {
						player.displayClientMessage(Component.translatable("message.arsenalroulette.book_needs_target").withStyle(ChatFormatting.RED), true);
					}
					return ItemInteractionResult.CONSUME;
				}
				// Items WeaponRoller does not accept fall through to the default block
				// interaction, which then runs useWithoutItem as for an empty hand.
				if (!WeaponRoller.isWeaponCandidate(stack)) {
					return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
				}
				if (level.isClientSide) {
					return ItemInteractionResult.SUCCESS;
				}

				// Only one item is stored, even from a larger stack, and the hand loses just that
				// one.
				machine.setWeapon(stack.copyWithCount(1));
				stack.shrink(1);
				level.playSound(null, pos, SoundEvents.ARMOR_EQUIP_IRON.value(), SoundSource.BLOCKS, 0.75F, 1.15F);
				player.displayClientMessage(Component.translatable("message.arsenalroulette.weapon_inserted").withStyle(ChatFormatting.AQUA), true);
				return ItemInteractionResult.CONSUME;
			}

			// Reached when the item matched no branch, for example a book while the machine is
			// spinning, or any other item once a weapon is inside.
			return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
		}
		return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
	}

	@Override
	protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
		BlockEntity blockEntity = level.getBlockEntity(pos);
		if (blockEntity instanceof RouletteMachineBlockEntity machine) {
			if (level.isClientSide) {
				return InteractionResult.SUCCESS;
			}

			if (machine.hasFinishedRoll()) {
				// Claiming is refused while the inventory has neither an empty slot nor a stack
				// with room for the weapon, so the weapon stays in the machine.
				if (!hasInventorySpaceFor(player, machine.getWeapon())) {
					player.displayClientMessage(Component.translatable("message.arsenalroulette.no_inventory_space").withStyle(ChatFormatting.RED), true);
					return InteractionResult.CONSUME;
				}
				giveToInventory(player, machine.removeWeapon());
				level.playSound(null, pos, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 0.8F, 1.45F);
				player.displayClientMessage(Component.translatable("message.arsenalroulette.claimed").withStyle(ChatFormatting.GREEN), true);
				return InteractionResult.CONSUME;
			}

			if (machine.getWeapon().isEmpty()) {
				player.displayClientMessage(Component.translatable("message.arsenalroulette.need_weapon").withStyle(ChatFormatting.RED), true);
				return InteractionResult.CONSUME;
			}

			if (machine.isSpinning()) {
				player.displayClientMessage(Component.translatable("message.arsenalroulette.spinning").withStyle(ChatFormatting.YELLOW), true);
				return InteractionResult.CONSUME;
			}

			if (machine.isFullyPowered()) {
				// startRoll takes a ServerPlayer; its StartResult message is shown whatever the
				// outcome.
				if (player instanceof ServerPlayer serverPlayer) {
					RouletteMachineBlockEntity.StartResult result = machine.startRoll(serverPlayer);
					player.displayClientMessage(result.message(), true);
					return InteractionResult.CONSUME;
				}
				return InteractionResult.CONSUME;
			}

			if (!machine.isFullyPowered()) {
				player.displayClientMessage(Component.translatable("message.arsenalroulette.need_power").withStyle(ChatFormatting.RED), true);
				return InteractionResult.CONSUME;
			}

			return InteractionResult.CONSUME;
		}
		return InteractionResult.PASS;
	}

	@Nullable
	@Override
	public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
		return new RouletteMachineBlockEntity(pos, state);
	}

	@Override
	protected RenderShape getRenderShape(BlockState state) {
		return RenderShape.MODEL;
	}

	@Override
	protected BlockState rotate(BlockState state, Rotation rotation) {
		return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
	}

	@Override
	public BlockState getStateForPlacement(BlockPlaceContext context) {
		// The front faces the placing player: a player looking north places the block facing
		// south.
		return this.defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
	}

	@Override
	protected BlockState mirror(BlockState state, Mirror mirror) {
		// Mirroring is expressed as the rotation that maps the current facing onto its mirror
		// image.
		return state.rotate(mirror.getRotation(state.getValue(FACING)));
	}

	@Override
	protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
		builder.add(FACING, POWERED, SPINNING);
	}

	@Override
	public void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
		// Only a change to a different block counts as removal, so toggling POWERED or SPINNING on
		// the same block keeps the weapon inside.
		if (!state.is(newState.getBlock())) {
			BlockEntity blockEntity = level.getBlockEntity(pos);
			if (blockEntity instanceof RouletteMachineBlockEntity machine) {
				// Read, not removed: removeWeapon syncs the block state, which would set a machine
				// back here when it was spinning. The block entity goes with the block below.
				ItemStack removed = machine.getWeapon();
				if (!removed.isEmpty()) {
					popResource(level, pos, removed);
				}
			}
		}

		super.onRemove(state, level, pos, newState, movedByPiston);
	}

	@Override
	public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) {
		// Light level 13 while spinning; otherwise the level from the block's properties.
		return state.getValue(SPINNING) ? 13 : super.getLightEmission(state, level, pos);
	}

	@Nullable
	@Override
	public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
		// createTickerHelper gives a ticker only for the roulette machine type. The side is chosen
		// once from the level, so client and server run separate tick logic.
		return createTickerHelper(
				blockEntityType,
				ModBlockEntities.ROULETTE_MACHINE.get(),
				level.isClientSide
						? (tickLevel, tickPos, tickState, blockEntity) -> RouletteMachineBlockEntity.clientTick(tickLevel, tickPos, tickState, blockEntity)
						: (tickLevel, tickPos, tickState, blockEntity) -> RouletteMachineBlockEntity.serverTick(tickLevel, tickPos, tickState, blockEntity)
		);
	}

	private static void giveToInventory(Player player, ItemStack stack) {
		if (stack.isEmpty()) {
			return;
		}
		// Relies on the space check the caller makes before the weapon is taken out of the
		// machine.
		player.getInventory().add(stack);
	}

	private static boolean hasInventorySpaceFor(Player player, ItemStack stack) {
		// True when there is an empty slot, or a slot holding a matching stack that still has room
		// left.
		return player.getInventory().getFreeSlot() >= 0 || player.getInventory().getSlotWithRemainingSpace(stack) >= 0;
	}
}
