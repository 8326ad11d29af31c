/*
 * Registers client-only rendering hooks on the mod event bus: a block entity renderer for the
 * roulette machine block entity and the screen factory for the assembly table menu. clientSetup
 * does nothing.
 */
package com.fenbenia.arsenalroulette.client;

import com.fenbenia.arsenalroulette.registry.ModBlockEntities;
import com.fenbenia.arsenalroulette.registry.ModMenus;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;

public final class ClientEvents {
	private ClientEvents() {
	}

	public static void clientSetup(FMLClientSetupEvent event) {
	}

	/**
	 * Dist.CLIENT limits this subscriber to the client side, where the renderer and screen classes
	 * exist.
	 */
	@EventBusSubscriber(modid = "arsenalroulette", bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static final class ModBusEvents {
		private ModBusEvents() {
		}

		@SubscribeEvent
		public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
			event.registerBlockEntityRenderer(ModBlockEntities.ROULETTE_MACHINE.get(), RouletteMachineRenderer::new);
		}

		@SubscribeEvent
		public static void registerMenuScreens(RegisterMenuScreensEvent event) {
			// The factory builds a new AssemblyTableScreen each time the client opens this menu
			// type.
			event.register(ModMenus.ASSEMBLY_TABLE.get(), (menu, inventory, title) -> new AssemblyTableScreen(menu, inventory, title));
		}
	}
}
