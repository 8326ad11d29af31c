// Stand-in for Minecraft's Slot: one container slot in a menu; setting it marks the container changed.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    public final int x;
    public final int y;
    public int index;
    private final int slot;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() {
        return container.getItem(slot);
    }

    public boolean hasItem() {
        return !getItem().isEmpty();
    }

    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setByPlayer(ItemStack stack) {
        set(stack);
    }

    public void setChanged() {
        container.setChanged();
    }

    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.getMaxStackSize());
    }

    /** A player placing the stack into this slot; what does not fit stays in the stack. */
    public ItemStack safeInsert(ItemStack stack) {
        if (stack.isEmpty() || !mayPlace(stack)) {
            return stack;
        }
        ItemStack there = getItem();
        int moved = Math.min(stack.getCount(), getMaxStackSize(stack) - there.getCount());
        if (there.isEmpty()) {
            setByPlayer(stack.split(moved));
        } else if (moved > 0 && ItemStack.isSameItemSameComponents(there, stack)) {
            there.grow(moved);
            stack.shrink(moved);
            // This only marks the change, whereas the game sets the grown stack back into the slot
            // through setByPlayer.
            setChanged();
        }
        return stack;
    }
}
