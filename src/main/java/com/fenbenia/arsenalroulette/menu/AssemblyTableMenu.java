/*
 * Assembly-table menu that turns one dispenser, one enchanting table, one gold ingot and one
 * gilded reel into a roulette machine. The result goes straight into the player's hotbar, so there
 * is no output slot. Four filtered table slots come first, then 27 main inventory slots and 9
 * hotbar slots, matching the index constants. On the server, crafting runs when the menu opens and
 * whenever the table changes. It repeats while full sets remain and a hotbar slot can take the
 * result. Shift-clicks feed ingredients into their slot one item per move.
 */
package com.fenbenia.arsenalroulette.menu;

import com.fenbenia.arsenalroulette.blockentity.AssemblyTableBlockEntity;
import com.fenbenia.arsenalroulette.registry.ModBlocks;
import com.fenbenia.arsenalroulette.registry.ModItems;
import com.fenbenia.arsenalroulette.registry.ModMenus;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class AssemblyTableMenu extends AbstractContainerMenu {
    /**
     * Menu slot ranges: 0-3 table, 4-30 main inventory, 31-39 hotbar; each END value is exclusive.
     */
    private static final int TABLE_SLOT_COUNT = 4;
    private static final int PLAYER_INV_START = TABLE_SLOT_COUNT;
    private static final int PLAYER_INV_END = PLAYER_INV_START + 27;
    private static final int HOTBAR_START = PLAYER_INV_END;
    private static final int HOTBAR_END = HOTBAR_START + 9;

    private final Container table;
    private final ContainerLevelAccess access;
    private final Player player;
    /**
     * Set while tryCraft runs, so any call reached during that time, such as one triggered by the
     * table changes it makes, returns at once.
     */
    private boolean crafting;
    /**
     * Shows the full-hotbar message once, until the recipe stops being complete.
     */
    private boolean warnedFullHotbar;

    /**
     * Client-side constructor: reads the table position from the opening data and looks up the
     * block entity there.
     */
    public AssemblyTableMenu(int containerId, Inventory inventory, RegistryFriendlyByteBuf data) {
        this(containerId, inventory, resolveTable(inventory, data));
    }

    public AssemblyTableMenu(int containerId, Inventory inventory, AssemblyTableBlockEntity table) {
        this(containerId, inventory, table, ContainerLevelAccess.create(table.getLevel(), table.getBlockPos()));
    }

    private AssemblyTableMenu(int containerId, Inventory inventory, Container table, ContainerLevelAccess access) {
        super(ModMenus.ASSEMBLY_TABLE.get(), containerId);
        // Fails if the container has fewer than four slots.
        checkContainerSize(table, TABLE_SLOT_COUNT);
        this.table = table;
        this.access = access;
        this.player = inventory.player;

        addSlot(new IngredientSlot(table, 0, 53, 31, Items.DISPENSER));
        addSlot(new IngredientSlot(table, 1, 79, 31, Items.ENCHANTING_TABLE));
        addSlot(new IngredientSlot(table, 2, 105, 31, Items.GOLD_INGOT));
        addSlot(new IngredientSlot(table, 3, 131, 31, ModItems.GILDED_REEL.get()));

        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 9; column++) {
                // Inventory indices 9-35 form the main grid; hotbar indices 0-8 are added below it
                // at y 142.
                addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18, 84 + row * 18));
            }
        }

        for (int column = 0; column < 9; column++) {
            addSlot(new Slot(inventory, column, 8 + column * 18, 142));
        }

        // Crafts at once if the table already holds a full set when the menu opens.
        tryCraft();
    }

    private static AssemblyTableBlockEntity resolveTable(Inventory inventory, RegistryFriendlyByteBuf data) {
        BlockPos pos = data.readBlockPos();
        if (inventory.player.level().getBlockEntity(pos) instanceof AssemblyTableBlockEntity table) {
            return table;
        }
        throw new IllegalStateException("Missing Arsenal Assembly Table at " + pos.toShortString());
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the menu once the table block is gone or the player has moved too far away.
        return stillValid(access, player, ModBlocks.ASSEMBLY_TABLE.get());
    }

    @Override
    public void slotsChanged(Container container) {
        super.slotsChanged(container);
        tryCraft();
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack moved = ItemStack.EMPTY;
        Slot slot = slots.get(index);
        if (!slot.hasItem()) {
            return moved;
        }

        ItemStack stack = slot.getItem();
        moved = stack.copy();
        if (index < TABLE_SLOT_COUNT) {
            // Table items go back to the player inventory, filling from the end of the hotbar
            // backwards.
            if (!moveItemStackTo(stack, PLAYER_INV_START, HOTBAR_END, true)) {
                return ItemStack.EMPTY;
            }
        } else {
            // Ingredients go into their table slot one at a time
            int tableSlot = tableSlotFor(stack);
            // Only one item moves per call. An empty target gets a single copy, and a matching
            // target grows by one until it reaches the slot's limit. A full or mismatched target
            // stops the move.
            if (tableSlot >= 0) {
                Slot target = slots.get(tableSlot);
                if (!target.hasItem()) {
                    target.set(stack.copyWithCount(1));
                    stack.shrink(1);
                    target.setChanged();
                } else if (ItemStack.isSameItemSameComponents(target.getItem(), stack) && target.getItem().getCount() < target.getMaxStackSize(stack)) {
                    target.getItem().grow(1);
                    stack.shrink(1);
                    target.setChanged();
                } else {
                    return ItemStack.EMPTY;
                }
            } else if (index < HOTBAR_START) {
                if (!moveItemStackTo(stack, HOTBAR_START, HOTBAR_END, false)) {
                    return ItemStack.EMPTY;
                }
            } else if (!moveItemStackTo(stack, PLAYER_INV_START, HOTBAR_START, false)) {
                return ItemStack.EMPTY;
            }
        }

        // The source slot is cleared when everything moved; otherwise it is only marked changed.
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return moved;
    }

    private void tryCraft() {
        // Client copies never craft, so only the server consumes ingredients and hands out
        // results.
        if (crafting || player.level().isClientSide) {
            return;
        }
        // An incomplete table resets the warning, so a later shortage of hotbar space warns again.
        if (!hasCompleteRecipe()) {
            warnedFullHotbar = false;
            return;
        }

        crafting = true;
        int crafted = 0;
        // Each pass consumes one of every ingredient and adds one machine. For example, stacks of
        // 3, 5, 2 and 4 yield 2 machines if the hotbar can hold them, leaving 1, 3, 0 and 2.
        while (hasCompleteRecipe()) {
            ItemStack result = new ItemStack(ModItems.ROULETTE_MACHINE.get());
            int outputSlot = findHotbarOutputSlot(result);
            // With no hotbar space, the loop stops and leaves the ingredients in place.
            if (outputSlot < 0) {
                if (!warnedFullHotbar) {
                    player.displayClientMessage(Component.literal("Make one hotbar space for the Arsenal Dungeons Forge.").withStyle(ChatFormatting.RED), true);
                    warnedFullHotbar = true;
                }
                break;
            }

            for (int slot = 0; slot < TABLE_SLOT_COUNT; slot++) {
                table.removeItem(slot, 1);
            }

            // canFit has already ensured this slot is either empty or a matching stack with room.
            ItemStack target = player.getInventory().getItem(outputSlot);
            if (target.isEmpty()) {
                player.getInventory().setItem(outputSlot, result);
            } else {
                target.grow(result.getCount());
            }
            crafted++;
        }

        // Nothing was crafted, so the guard is released with no sync, message or sound.
        if (crafted == 0) {
            crafting = false;
            return;
        }
        // Marks both containers changed and syncs the menu before the message and sound.
        player.getInventory().setChanged();
        table.setChanged();
        broadcastChanges();
        player.displayClientMessage(Component.translatable("message.arsenalroulette.assembled").withStyle(ChatFormatting.GREEN), true);
        player.level().playSound(null, player.blockPosition(), SoundEvents.WOOD_PLACE, SoundSource.PLAYERS, 0.8f, 1.3f);
        // If crafting stopped because the hotbar was full, the recipe is still complete and the
        // warning stays set.
        if (!hasCompleteRecipe()) {
            warnedFullHotbar = false;
        }
        crafting = false;
    }

    private boolean hasCompleteRecipe() {
        return table.getItem(0).is(Items.DISPENSER)
                && table.getItem(1).is(Items.ENCHANTING_TABLE)
                && table.getItem(2).is(Items.GOLD_INGOT)
                && table.getItem(3).is(ModItems.GILDED_REEL.get());
    }

    private int findHotbarOutputSlot(ItemStack result) {
        // Tries the selected hotbar slot first, then scans slots 0-8 in order; -1 means no slot
        // fits.
        int selected = player.getInventory().selected;
        ItemStack selectedStack = player.getInventory().getItem(selected);
        if (canFit(selectedStack, result)) {
            return selected;
        }
        for (int slot = 0; slot < 9; slot++) {
            ItemStack stack = player.getInventory().getItem(slot);
            if (canFit(stack, result)) {
                return slot;
            }
        }
        return -1;
    }

    private static boolean canFit(ItemStack stack, ItemStack result) {
        // && binds tighter than ||, so an empty slot always fits. Otherwise the stack must match
        // item and components, and its count plus the result's count must not exceed its max stack
        // size.
        return stack.isEmpty() || ItemStack.isSameItemSameComponents(stack, result)
                && stack.getCount() + result.getCount() <= stack.getMaxStackSize();
    }

    /**
     * Maps an ingredient to its table slot index, in the same order as the slot filters and
     * hasCompleteRecipe; returns -1 for anything else.
     */
    public static int tableSlotFor(ItemStack stack) {
        if (stack.is(Items.DISPENSER)) {
            return 0;
        }
        if (stack.is(Items.ENCHANTING_TABLE)) {
            return 1;
        }
        if (stack.is(Items.GOLD_INGOT)) {
            return 2;
        }
        if (stack.is(ModItems.GILDED_REEL.get())) {
            return 3;
        }
        return -1;
    }

    /**
     * Table slot that accepts only its one ingredient item.
     */
    private static final class IngredientSlot extends Slot {
        private final Item item;

        private IngredientSlot(Container container, int slot, int x, int y, Item item) {
            super(container, slot, x, y);
            this.item = item;
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            return stack.is(item);
        }
    }
}
