// Stand-in for NeoForge's InvWrapper: an IItemHandler over a Container's slots, for every side alike.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public class InvWrapper implements IItemHandler {
    private final Container container;

    public InvWrapper(Container container) {
        this.container = container;
    }

    @Override
    public int getSlots() {
        return container.getContainerSize();
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        return container.getItem(slot);
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack there = container.getItem(slot);
        if (stack.isEmpty() || !container.canPlaceItem(slot, stack) || !there.isEmpty() && !ItemStack.isSameItemSameComponents(there, stack)) {
            return stack;
        }
        int moved = Math.min(stack.getCount(), container.getMaxStackSize(stack) - there.getCount());
        if (moved <= 0) {
            return stack;
        }
        if (!simulate) {
            container.setItem(slot, stack.copyWithCount(there.getCount() + moved));
            container.setChanged();
        }
        return stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack there = container.getItem(slot);
        if (amount <= 0 || there.isEmpty()) {
            return ItemStack.EMPTY;
        }
        if (simulate) {
            return there.copyWithCount(Math.min(amount, there.getCount()));
        }
        ItemStack taken = container.removeItem(slot, Math.min(amount, there.getCount()));
        container.setChanged();
        return taken;
    }
}
