/*
 * Opens a new guidebook screen, replacing whatever screen the client currently shows.
 */
package com.fenbenia.arsenalroulette.client;

import net.minecraft.client.Minecraft;

public final class ClientGuidebook {
	private ClientGuidebook() {
	}

	public static void open() {
		Minecraft.getInstance().setScreen(new ArsenalGuidebookScreen());
	}
}
