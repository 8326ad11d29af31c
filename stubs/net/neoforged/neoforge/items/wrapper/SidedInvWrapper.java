// Stand-in for NeoForge's SidedInvWrapper: an IItemHandler over the slots that one face of a
// WorldlyContainer reaches, with that face's rules for putting in and taking out.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.core.Direction;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class SidedInvWrapper implements IItemHandler {
    private final WorldlyContainer container;
    private final Direction side;

    public SidedInvWrapper(WorldlyContainer container, Direction side) {
        this.container = container;
        this.side = side;
    }

    /** The container's slot behind this face's slot index. */
    private int slot(int index) {
        return container.getSlotsForFace(side)[index];
    }

    @Override
    public int getSlots() {
        return container.getSlotsForFace(side).length;
    }

    @Override
    public ItemStack getStackInSlot(int index) {
        return container.getItem(slot(index));
    }

    @Override
    public ItemStack insertItem(int index, ItemStack stack, boolean simulate) {
        // InvWrapper also asks the container's canPlaceItem.
        int slot = slot(index);
        return container.canPlaceItemThroughFace(slot, stack, side) ? new InvWrapper(container).insertItem(slot, stack, simulate) : stack;
    }

    @Override
    public ItemStack extractItem(int index, int amount, boolean simulate) {
        int slot = slot(index);
        return container.canTakeItemThroughFace(slot, container.getItem(slot), side)
                ? new InvWrapper(container).extractItem(slot, amount, simulate) : ItemStack.EMPTY;
    }
}
