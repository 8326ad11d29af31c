/*
 * Holds the assembly table's four ingredient stacks, saves them to NBT and opens AssemblyTableMenu
 * over itself. Every change made through setItem, clearContent or a removeItem that takes
 * something runs setChanged, which passes the change on to each player whose open
 * AssemblyTableMenu is backed by this entity. That means a hopper insert can trigger crafting just
 * as a click does. canPlaceItem asks AssemblyTableMenu.tableSlotFor, so the menu and the
 * InvWrapper from getItemHandler share one slot rule. removeItemNoUpdate skips setChanged, and the
 * block's onRemove uses it to empty the slots for dropping.
 */
package com.fenbenia.arsenalroulette.blockentity;

import com.fenbenia.arsenalroulette.menu.AssemblyTableMenu;
import com.fenbenia.arsenalroulette.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

/**
 * Block entity for the assembly table. It holds the four ingredient slots of AssemblyTableMenu and
 * is the MenuProvider that opens it.
 */
public class AssemblyTableBlockEntity extends BlockEntity implements Container, MenuProvider {
    /**
     * Size of items and the bound for save, load and clearContent. Slot i takes the ingredient for
     * which tableSlotFor returns i.
     */
    private static final int SLOT_COUNT = 4;

    /**
     * Empty slots hold ItemStack.EMPTY rather than null, so getItem never returns null.
     */
    private final NonNullList<ItemStack> items = NonNullList.withSize(SLOT_COUNT, ItemStack.EMPTY);

    public AssemblyTableBlockEntity(BlockPos pos, BlockState state) {
        // The registry entry is resolved here, so the entity can only be built after registration
        // has run.
        super(ModBlockEntities.ASSEMBLY_TABLE.get(), pos, state);
    }

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.arsenalroulette.assembly_table");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory inventory, Player player) {
        // The menu is built on this entity, so its slot 0 container is this object, and setChanged
        // looks for exactly that.
        return new AssemblyTableMenu(containerId, inventory, this);
    }

    /**
     * Every change reaches the menus open on this table, so a complete set crafts as soon as the
     * last slot is filled. The menu's own removeItem calls re-enter here and stop at its crafting
     * guard.
     */
    @Override
    public void setChanged() {
        // The base call marks the block entity as changed so the level saves it.
        super.setChanged();
        // level is null until the entity is placed, and there are no players to reach then.
        if (level == null) return;
        // Every player in the level is scanned, not only those nearby.
        for (Player player : level.players()) {
            // Only a menu whose slots are backed by this very entity is notified; a menu open on
            // another table is skipped.
            if (player.containerMenu instanceof AssemblyTableMenu menu && menu.getSlot(0).container == this) {
                menu.slotsChanged(this);
            }
        }
    }

    @Override
    public int getContainerSize() {
        return SLOT_COUNT;
    }

    @Override
    public boolean isEmpty() {
        return items.stream().allMatch(ItemStack::isEmpty);
    }

    @Override
    public ItemStack getItem(int slot) {
        // There is no range check, so an index outside 0 to 3 throws from the list.
        return items.get(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int amount) {
        // split shrinks the stored stack in place. For example, 3 gold ingots with amount 2
        // returns 2 and leaves 1. An empty slot or an amount of 0 returns an empty stack and skips
        // setChanged.
        ItemStack removed = items.get(slot).split(amount);
        if (!removed.isEmpty()) {
            setChanged();
        }
        return removed;
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Returns the stack that was there before and notifies no menu.
        return items.set(slot, ItemStack.EMPTY);
    }

    @Override
    public void setItem(int slot, ItemStack stack) {
        // Stores the given instance without checking canPlaceItem; only callers that ask
        // canPlaceItem apply the slot rule.
        items.set(slot, stack);
        setChanged();
    }

    @Override
    public boolean stillValid(Player player) {
        // Valid while this is still the entity at its position and the player is within 8 blocks
        // (64 is 8 squared) of the block's centre. Once the block is removed, the first check
        // fails.
        return level != null
            && level.getBlockEntity(worldPosition) == this
            && player.distanceToSqr(worldPosition.getX() + 0.5, worldPosition.getY() + 0.5, worldPosition.getZ() + 0.5) <= 64.0;
    }

    @Override
    public void clearContent() {
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            items.set(slot, ItemStack.EMPTY);
        }
        // setChanged runs once after all slots are cleared, not once per slot; nothing is dropped.
        setChanged();
    }

    /** Each slot takes only its own ingredient, as the menu's slot for it does. */
    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        // With the menu's order, a gold ingot is accepted in slot 2 and refused in slot 0.
        return AssemblyTableMenu.tableSlotFor(stack) == slot;
    }

    /**
     * The side is ignored and a new wrapper is made on each call; inserts through it are checked
     * with canPlaceItem.
     */
    public IItemHandler getItemHandler(Direction side) {
        // Every side reaches all four slots.
        return new InvWrapper(this);
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        // Empty slots are left out; loadAdditional leaves them empty.
        ListTag list = new ListTag();
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            if (!items.get(slot).isEmpty()) {
                // The cast relies on a non-empty stack encoding as a compound.
                CompoundTag entry = (CompoundTag) items.get(slot).save(registries);
                // The index is stored because empty slots are skipped. For example, if only slots
                // 0 and 2 are filled, the list has two entries tagged 0 and 2.
                entry.putInt("Slot", slot);
                list.add(entry);
            }
        }
        // Items is written even when the list is empty.
        tag.put("Items", list);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // getList returns an empty list when the key is missing or has another type, so nothing is
        // loaded then.
        ListTag list = tag.getList("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.getCompound(i);
            // getInt yields 0 when Slot is missing.
            int slot = entry.getInt("Slot");
            // Entries whose index is out of range are dropped instead of throwing.
            if (slot >= 0 && slot < SLOT_COUNT) {
                // parseOptional gives ItemStack.EMPTY for an entry it cannot read.
                items.set(slot, ItemStack.parseOptional(registries, entry));
            }
        }
    }
}
