/*
 * Runs the assembly table end to end through the Game harness: placing and opening it, the
 * per-slot ingredient rule, crafting into the hotbar, shift-click moves, saving and loading,
 * drops, and the client menu and screen. Each test starts from Game.player(), which gives a fresh
 * ServerLevel. It places the table by using its item on the top of the block below the origin,
 * then right-clicks the table with an empty hand. Checks on chat messages read the translation key
 * and formats of each component the player received.
 */
package com.fenbenia.arsenalroulette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbenia.arsenalroulette.blockentity.AssemblyTableBlockEntity;
import com.fenbenia.arsenalroulette.client.AssemblyTableScreen;
import com.fenbenia.arsenalroulette.menu.AssemblyTableMenu;
import com.fenbenia.arsenalroulette.registry.ModBlocks;
import com.fenbenia.arsenalroulette.registry.ModItems;
import com.fenbenia.arsenalroulette.registry.ModMenus;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class AssemblyTableTest {
    /**
     * placeAndOpen clicks the top of (0, -1, 0), so the placed table lands here.
     */
    private static final BlockPos TABLE = new BlockPos(0, 0, 0);

    private static ItemStack ingredient(int slot, int count) {
        // The list order is the slot rule: dispenser 0, enchanting table 1, gold ingot 2, gilded
        // reel 3.
        return new ItemStack(List.of(Items.DISPENSER, Items.ENCHANTING_TABLE, Items.GOLD_INGOT, ModItems.GILDED_REEL.get()).get(slot), count);
    }

    private static AssemblyTableMenu placeAndOpen(ServerPlayer player) {
        // Game.use first puts the held stack into the selected hotbar slot, then clicks the top
        // face of the block below TABLE.
        Game.use(player, new BlockPos(0, -1, 0), new ItemStack(ModItems.ASSEMBLY_TABLE.get()));
        // An empty hand reaches useWithoutItem, which opens the menu on the server.
        Game.use(player, TABLE, ItemStack.EMPTY);
        return assertInstanceOf(AssemblyTableMenu.class, player.containerMenu);
    }

    private static String key(Player player, int index) {
        // The cast assumes the message is a translatable MutableComponent.
        return ((MutableComponent) player.messages.get(index)).getKey();
    }

    @Test
    void fourIngredientsPlacedInTheOpenedTableAssembleAMachineIntoTheSelectedSlot() {
        ServerPlayer player = Game.player();
        // The machine is expected in hotbar slot 4, the selected one.
        player.getInventory().selected = 4;
        AssemblyTableMenu menu = placeAndOpen(player);
        assertTrue(player.level().getBlockState(TABLE).is(ModBlocks.ASSEMBLY_TABLE.get()));
        for (int slot = 0; slot < 4; slot++) {
            // The fourth insert completes the set, and crafting is expected right away through
            // setChanged and slotsChanged.
            menu.getSlot(slot).safeInsert(ingredient(slot, 1));
        }
        assertEquals("1 arsenalroulette:roulette_machine", player.getInventory().getItem(4).toString());
        // The one set of ingredients is used up, leaving the table empty.
        assertTrue(((AssemblyTableBlockEntity) player.level().getBlockEntity(TABLE)).isEmpty());
        assertEquals("message.arsenalroulette.assembled", key(player, 0));
        assertEquals(List.of(ChatFormatting.GREEN), ((MutableComponent) player.messages.get(0)).getFormats());
    }

    @Test
    void slotsTakeOnlyTheirIngredientAndAFullHotbarWarnsOnce() {
        ServerPlayer player = Game.player();
        AssemblyTableMenu menu = placeAndOpen(player);
        for (int slot = 0; slot < 4; slot++) {
            // (slot + 1) % 4 offers each slot a wrong ingredient; for example, slot 0 gets the
            // enchanting table. safeInsert returns the stack it did not take, so a count of 1
            // means it was refused.
            assertEquals(1, menu.getSlot(slot).safeInsert(ingredient((slot + 1) % 4, 1)).getCount());
            assertFalse(menu.getSlot(slot).hasItem());
        }
        IItemHandler hopper = player.level().getCapability(Capabilities.ItemHandler.BLOCK, TABLE, Direction.UP);
        // The hopper path goes through the block capability, and gold offered to slot 0 comes back
        // untaken.
        assertEquals(1, hopper.insertItem(0, ingredient(2, 1), false).getCount());
        assertFalse(menu.getSlot(0).hasItem());
        for (int slot = 0; slot < 9; slot++) {
            player.getInventory().setItem(slot, new ItemStack(Items.BOOK, 64));
        }
        // Every hotbar slot is full and slot 2 holds 63 machines, so there is room for exactly one
        // more.
        player.getInventory().setItem(2, new ItemStack(ModItems.ROULETTE_MACHINE.get(), 63));
        for (int slot = 0; slot < 4; slot++) {
            // Two of each ingredient allow one craft into slot 2, reaching 64. The second set has
            // nowhere to go, so slot 0 keeps 1.
            menu.getSlot(slot).safeInsert(ingredient(slot, 2));
        }
        assertEquals(64, player.getInventory().getItem(2).getCount());
        assertEquals(1, menu.getSlot(0).getItem().getCount());
        assertEquals(2, player.messages.size());
        // Exactly two messages are expected, the first in red.
        assertEquals(List.of(ChatFormatting.RED), ((MutableComponent) player.messages.get(0)).getFormats());
        menu.getSlot(2).safeInsert(ingredient(2, 1));
        // Another insert while the hotbar is still full adds no message.
        assertEquals(2, player.messages.size());
        player.getInventory().setItem(6, ItemStack.EMPTY);
        menu.getSlot(0).safeInsert(ingredient(0, 1));
        // Freeing hotbar slot 6 and filling the set again crafts into slot 6, and the assembled
        // message follows as message 2.
        assertEquals("1 arsenalroulette:roulette_machine", player.getInventory().getItem(6).toString());
        assertEquals("message.arsenalroulette.assembled", key(player, 2));
    }

    @Test
    void shiftClickMovesOneIngredientAtATimeAndOtherItemsBetweenInventoryAndHotbar() {
        ServerPlayer player = Game.player();
        AssemblyTableMenu menu = placeAndOpen(player);
        Inventory inventory = player.getInventory();
        inventory.setItem(9, ingredient(2, 3));
        inventory.setItem(10, new ItemStack(Items.BOOK, 5));
        // Menu slots 0 to 3 are the table, 4 to 30 are inventory slots 9 to 35, and 31 to 39 are
        // hotbar 0 to 8. Two shift-clicks on inventory slot 9 move one gold each, so 3 becomes 1.
        menu.quickMoveStack(player, 4);
        menu.quickMoveStack(player, 4);
        assertEquals(2, menu.getSlot(2).getItem().getCount());
        assertEquals(1, inventory.getItem(9).getCount());
        // A book is not an ingredient: menu slot 5 (inventory 10) sends it to hotbar 0, and menu
        // slot 31 sends it back.
        menu.quickMoveStack(player, 5);
        assertEquals("5 minecraft:book", inventory.getItem(0).toString());
        assertTrue(inventory.getItem(10).isEmpty());
        menu.quickMoveStack(player, 31);
        assertEquals("5 minecraft:book", inventory.getItem(10).toString());
        // Emptying inventory 9 removes the gold stack the returned ingots could merge into, so
        // they are expected in hotbar slot 8.
        inventory.setItem(9, ItemStack.EMPTY);
        menu.quickMoveStack(player, 2);
        assertTrue(menu.getSlot(2).getItem().isEmpty());
        assertEquals("2 minecraft:gold_ingot", inventory.getItem(8).toString());
        menu.getSlot(2).set(ingredient(2, 64));
        // With table slot 2 already at 64, shifting gold from hotbar 8 (menu slot 39) moves
        // nothing.
        menu.quickMoveStack(player, 39);
        assertEquals(64, menu.getSlot(2).getItem().getCount());
        assertEquals(2, inventory.getItem(8).getCount());
    }

    @Test
    void ingredientsLeftInTheTableCraftWhenTheMenuOpens() {
        ServerPlayer player = Game.player();
        Game.use(player, new BlockPos(0, -1, 0), new ItemStack(ModItems.ASSEMBLY_TABLE.get()));
        AssemblyTableBlockEntity table = (AssemblyTableBlockEntity) player.level().getBlockEntity(TABLE);
        for (int slot = 0; slot < 4; slot++) {
            // No menu is open yet, so filling the slots directly crafts nothing.
            table.setItem(slot, ingredient(slot, 2));
        }
        // Opening the menu is expected to craft both full sets at once, giving 2 machines in
        // selected hotbar slot 0.
        Game.use(player, TABLE, ItemStack.EMPTY);
        assertEquals("2 arsenalroulette:roulette_machine", player.getInventory().getItem(0).toString());
        assertTrue(table.isEmpty());
    }

    @Test
    void contentsAreSavedLoadedAndDroppedWhenTheTableIsBroken() {
        ServerPlayer player = Game.player();
        AssemblyTableMenu menu = placeAndOpen(player);
        menu.getSlot(0).safeInsert(ingredient(0, 2));
        menu.getSlot(2).safeInsert(ingredient(2, 3));
        AssemblyTableBlockEntity table = (AssemblyTableBlockEntity) player.level().getBlockEntity(TABLE);
        ServerLevel other = new ServerLevel();
        other.setBlock(TABLE, ModBlocks.ASSEMBLY_TABLE.get().defaultBlockState(), 3);
        AssemblyTableBlockEntity loaded = (AssemblyTableBlockEntity) other.getBlockEntity(TABLE);
        // The saved tag is loaded into a fresh table in a second level.
        loaded.loadWithComponents(table.saveWithoutMetadata(RegistryAccess.INSTANCE), RegistryAccess.INSTANCE);
        // Empty slots read back as 0 air, and the filled slots keep their counts and indices.
        assertEquals(List.of("2 minecraft:dispenser", "0 minecraft:air", "3 minecraft:gold_ingot", "0 minecraft:air"),
                List.of(loaded.getItem(0).toString(), loaded.getItem(1).toString(), loaded.getItem(2).toString(), loaded.getItem(3).toString()));

        assertTrue(menu.stillValid(player));
        player.level().removeBlock(TABLE, false);
        // Removing the block makes stillValid fail because the level no longer holds this entity.
        assertFalse(menu.stillValid(player));
        // Only the two filled slots drop, in slot order.
        assertEquals(List.of("2 minecraft:dispenser", "3 minecraft:gold_ingot"),
                player.level().getEntities(ItemEntity.class).stream().map(entity -> entity.getItem().toString()).toList());
    }

    @Test
    void clientMenuFindsTheTableAndTheRegisteredScreenDrawsIt() {
        ServerPlayer player = Game.player();
        placeAndOpen(player);
        ClientLevel level = new ClientLevel();
        level.setBlock(TABLE, ModBlocks.ASSEMBLY_TABLE.get().defaultBlockState(), 3);
        AssemblyTableBlockEntity table = (AssemblyTableBlockEntity) level.getBlockEntity(TABLE);
        for (int slot = 0; slot < 4; slot++) {
            table.setItem(slot, ingredient(slot, 1));
        }
        Player client = new Player(level);
        // player.menuData is the buffer written when the server opened the menu; it holds the
        // table's position, which the client menu reads to find the table in this ClientLevel.
        AssemblyTableMenu menu = ModMenus.ASSEMBLY_TABLE.get().create(1, client.getInventory(), player.menuData);
        assertSame(table, menu.getSlot(0).container);
        assertEquals(1, menu.getSlot(3).getItem().getCount());

        @SuppressWarnings("unchecked")
        var factory = (MenuScreens.ScreenConstructor<AssemblyTableMenu, ?>) ModLoader.screens.screens.get(ModMenus.ASSEMBLY_TABLE.get());
        Minecraft.getInstance().setScreen(factory.create(menu, client.getInventory(), table.getDisplayName()));
        assertInstanceOf(AssemblyTableScreen.class, Minecraft.getInstance().screen);
        GuiGraphics graphics = new GuiGraphics();
        Minecraft.getInstance().screen.render(graphics, 0, 0, 0f);
        // The title comes from the table's translatable display name.
        assertTrue(graphics.texts.contains("Assembly Table"));
        // Slot contents are drawn in slot order.
        assertEquals(List.of("minecraft:dispenser", "minecraft:enchanting_table", "minecraft:gold_ingot", "arsenalroulette:gilded_reel"),
                graphics.items.stream().map(stack -> stack.getItem().toString()).toList());

        RegistryFriendlyByteBuf data = new RegistryFriendlyByteBuf();
        data.writeBlockPos(new BlockPos(5, 0, 5));
        // A position with no table makes the client constructor throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> ModMenus.ASSEMBLY_TABLE.get().create(2, client.getInventory(), data));
    }
}
