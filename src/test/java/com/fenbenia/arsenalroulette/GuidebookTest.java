/*
 * Tests the starter guidebook. It is given once on login, and if the inventory is full the player
 * gets a red warning and the book comes on a later login with room. Using the book opens the guide
 * screen only on the client side. The screen plays an opening animation and then turns through
 * numbered spreads. Login is simulated by posting the event on the NeoForge bus, and screens are
 * checked by rendering them into a recording GuiGraphics.
 */
package com.fenbenia.arsenalroulette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbenia.arsenalroulette.client.ArsenalGuidebookScreen;
import com.fenbenia.arsenalroulette.registry.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

class GuidebookTest {
    private static void login(ServerPlayer player) {
        // Posts the login event straight to the bus, as the game does when a player joins.
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private static long books(Player player) {
        // Counts the main inventory list only, not armour or offhand.
        return player.getInventory().items.stream().filter(stack -> stack.is(ModItems.GUIDEBOOK.get())).count();
    }

    private static void assertMessage(Player player, int index, String key, ChatFormatting format) {
        MutableComponent message = (MutableComponent) player.messages.get(index);
        assertEquals(key, message.getKey());
        assertEquals(List.of(format), message.getFormats());
    }

    private static GuiGraphics render(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, 0, 0, 0f);
        return graphics;
    }

    private static void click(Screen screen, Button button) {
        // Clicks one pixel inside the button's top-left corner with button 0, the left mouse
        // button.
        screen.mouseClicked(button.getX() + 1, button.getY() + 1, 0);
    }

    @Test
    void firstLoginGivesTheGuidebookOnce() {
        ServerPlayer player = Game.player();
        login(player);
        // A second login must give no second book and no second message.
        login(player);
        assertEquals(1, books(player));
        assertEquals(1, player.messages.size());
        assertMessage(player, 0, "message.arsenalroulette.starter_guidebook", ChatFormatting.GOLD);
    }

    @Test
    void fullInventoryWarnsAndTheNextLoginWithRoomGivesTheBook() {
        ServerPlayer player = Game.player();
        // All 36 main-inventory slots are filled, so the book cannot fit.
        for (int slot = 0; slot < 36; slot++) {
            player.getInventory().setItem(slot, new ItemStack(Items.BOOK, 64));
        }
        login(player);
        assertEquals(0, books(player));
        assertMessage(player, 0, "message.arsenalroulette.no_inventory_space", ChatFormatting.RED);
        // Freeing slot 20 lets the next login place the book there, followed by the gold message
        // at index 1.
        player.getInventory().setItem(20, ItemStack.EMPTY);
        login(player);
        assertTrue(player.getInventory().getItem(20).is(ModItems.GUIDEBOOK.get()));
        assertMessage(player, 1, "message.arsenalroulette.starter_guidebook", ChatFormatting.GOLD);
    }

    @Test
    void usingTheGuidebookOpensTheGuideOnTheClientOnly() {
        ServerPlayer server = Game.player();
        // The screen is cleared so one left by an earlier test cannot pass or fail assertNull.
        Minecraft.getInstance().setScreen(null);
        ItemStack book = new ItemStack(ModItems.GUIDEBOOK.get());
        server.getInventory().setItem(0, book);
        book.use(server.level(), server, InteractionHand.MAIN_HAND);
        // Use on the server side opens no screen.
        assertNull(Minecraft.getInstance().screen);

        Player client = new Player(new ClientLevel());
        client.getInventory().setItem(0, book);
        InteractionResultHolder<ItemStack> result = book.use(client.level(), client, InteractionHand.MAIN_HAND);
        assertInstanceOf(ArsenalGuidebookScreen.class, Minecraft.getInstance().screen);
        // On the client the result is SUCCESS, the same stack is returned, and its count stays 1.
        assertEquals(InteractionResult.SUCCESS, result.getResult());
        assertSame(book, result.getObject());
        assertEquals(1, client.getInventory().getItem(0).getCount());
    }

    @Test
    void guideOpensWithItsAnimationThenTurnsItsSpreads() throws InterruptedException {
        // Only the loaded mod is needed here, not a player.
        Game.load();
        Minecraft.getInstance().setScreen(new ArsenalGuidebookScreen());
        Screen screen = Minecraft.getInstance().screen;
        // The children are expected in order: previous, then next.
        Button previous = screen.children().get(0);
        Button next = screen.children().get(1);
        assertEquals(List.of("<", ">"), List.of(previous.getMessage().getString(), next.getMessage().getString()));
        GuiGraphics opening = render(screen);
        // Until the animation ends, only Opening... is drawn.
        assertTrue(opening.texts.contains("Opening..."));
        assertFalse(opening.texts.contains("Roulette Reel"));
        // This click lands during the opening, yet the first spread is still expected afterwards.
        click(screen, next);

        // The wait is real time, so the animation must finish within 300 ms.
        Thread.sleep(300);
        GuiGraphics first = render(screen);
        // The first spread shows pages 1 and 2 of 10.
        assertTrue(first.texts.containsAll(List.of("Roulette Reel", "Machine Assembly", "1 - 2 / 10", "x4")));
        assertFalse(first.texts.contains("Opening..."));
        assertEquals(List.of(Items.IRON_NUGGET, Items.REDSTONE, Items.DISPENSER, Items.ENCHANTING_TABLE, Items.GOLD_INGOT,
                ModItems.GILDED_REEL.get()), first.items.stream().map(ItemStack::getItem).toList());
        // There is no earlier spread, so previous is disabled.
        assertFalse(previous.active);

        click(screen, next);
        assertTrue(render(screen).texts.containsAll(List.of("Power & Spin", "3 - 4 / 10")));
        click(screen, previous);
        assertTrue(render(screen).texts.contains("1 - 2 / 10"));
        // From spread 1, four clicks reach the fifth and last spread (pages 9 and 10). The fifth
        // click is expected to have no effect.
        for (int i = 0; i < 5; i++) {
            click(screen, next);
        }
        assertTrue(render(screen).texts.containsAll(List.of("Tips & Notes", "9 - 10 / 10")));
        assertFalse(next.active);
        assertTrue(previous.active);
    }
}
