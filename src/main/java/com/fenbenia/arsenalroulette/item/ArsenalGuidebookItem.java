package com.fenbenia.arsenalroulette.item;

import com.fenbenia.arsenalroulette.client.ClientGuidebook;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The starter guide. Using it opens the guide screen; the book is not used up.
 */
public class ArsenalGuidebookItem extends Item {
	public ArsenalGuidebookItem(Item.Properties properties) {
		super(properties);
	}

	@Override
	public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.getItemInHand(hand);
		// Screens exist only on the client. The server does nothing, so ClientGuidebook never
		// loads there.
		if (level.isClientSide) {
			ClientGuidebook.open();
		}
		return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
	}
}
