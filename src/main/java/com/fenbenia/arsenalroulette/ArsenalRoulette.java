/*
 * Bootstraps the mod. The constructor attaches the deferred registers for blocks, items, block
 * entities, menus and creative tabs to the mod event bus, then subscribes two listeners. Client
 * setup is forwarded to ClientEvents. Capability registration exposes an item handler on both the
 * assembly table and the roulette machine block entities.
 */
package com.fenbenia.arsenalroulette;

import com.fenbenia.arsenalroulette.blockentity.AssemblyTableBlockEntity;
import com.fenbenia.arsenalroulette.blockentity.RouletteMachineBlockEntity;
import com.fenbenia.arsenalroulette.client.ClientEvents;
import com.fenbenia.arsenalroulette.registry.ModBlockEntities;
import com.fenbenia.arsenalroulette.registry.ModBlocks;
import com.fenbenia.arsenalroulette.registry.ModCreativeTabs;
import com.fenbenia.arsenalroulette.registry.ModItems;
import com.fenbenia.arsenalroulette.registry.ModMenus;

import net.minecraft.core.Direction;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

@Mod(ArsenalRoulette.MOD_ID)
public final class ArsenalRoulette {
	public static final String MOD_ID = "arsenalroulette";

	/**
	 * The deferred registers must be attached during mod construction so that their entries exist
	 * when this bus fires its registry events. The ASSEMBLY_TABLE and ROULETTE_MACHINE holders
	 * read in registerCapabilities depend on that.
	 */
	public ArsenalRoulette(IEventBus modEventBus) {
		ModBlocks.BLOCKS.register(modEventBus);
		ModItems.ITEMS.register(modEventBus);
		ModBlockEntities.BLOCK_ENTITIES.register(modEventBus);
		ModMenus.MENUS.register(modEventBus);
		ModCreativeTabs.CREATIVE_MODE_TABS.register(modEventBus);
		modEventBus.addListener(this::clientSetup);
		modEventBus.addListener(this::registerCapabilities);
	}

	private void clientSetup(FMLClientSetupEvent event) {
		ClientEvents.clientSetup(event);
	}

	/**
	 * The side is passed straight through, so each block entity decides which handler a given face
	 * exposes.
	 */
	private void registerCapabilities(RegisterCapabilitiesEvent event) {
		event.registerBlockEntity(
				Capabilities.ItemHandler.BLOCK,
				ModBlockEntities.ASSEMBLY_TABLE.get(),
				(AssemblyTableBlockEntity blockEntity, Direction side) -> blockEntity.getItemHandler(side)
		);
		event.registerBlockEntity(
				Capabilities.ItemHandler.BLOCK,
				ModBlockEntities.ROULETTE_MACHINE.get(),
				(RouletteMachineBlockEntity blockEntity, Direction side) -> blockEntity.getItemHandler(side)
		);
	}
}
