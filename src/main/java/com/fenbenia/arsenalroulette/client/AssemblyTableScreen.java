package com.fenbenia.arsenalroulette.client;

import com.fenbenia.arsenalroulette.menu.AssemblyTableMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

/**
 * Client view of AssemblyTableMenu. It is drawn with fills rather than a texture, so it needs no
 * resource: a panel, then a slot background at each of the menu's own slot positions. The title
 * and inventory labels come from the base screen.
 */
public class AssemblyTableScreen extends AbstractContainerScreen<AssemblyTableMenu> {
	public AssemblyTableScreen(AssemblyTableMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
	}

	@Override
	protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
		graphics.fill(this.leftPos, this.topPos, this.leftPos + this.imageWidth, this.topPos + this.imageHeight, 0xFFC6C6C6);
		for (Slot slot : this.menu.slots) {
			// Slots are 16 px with a 1-px border on each side.
			graphics.fill(this.leftPos + slot.x - 1, this.topPos + slot.y - 1, this.leftPos + slot.x + 17, this.topPos + slot.y + 17, 0xFF8B8B8B);
		}
	}
}
