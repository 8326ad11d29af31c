/*
 * Checks the mod's resources against the running game after Game.load. The first test gathers
 * translation keys from quoted literals in the Java sources and from the mod's registered blocks
 * and items, then requires each to resolve to text. The second test crafts the gilded reel from a
 * fixed 3x3 grid and then checks that removing one nugget makes the recipe fail.
 */
package com.fenbenia.arsenalroulette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenbenia.arsenalroulette.registry.ModItems;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeManager;

import org.junit.jupiter.api.Test;

class ResourcesTest {
    @Test
    void everyTranslationKeyTheModUsesHasText() throws IOException {
        Game.load();
        List<String> keys = new ArrayList<>();
        // Group 1 is the key without its quotes: a literal that starts with
        // message.arsenalroulette. or screen.arsenalroulette., or any literal that starts with
        // itemGroup.arsenalroulette.
        Pattern literal = Pattern.compile("\"((?:message|screen)\\.arsenalroulette\\.[^\"]+|itemGroup\\.arsenalroulette[^\"]*)\"");
        // The path is relative to the working directory, and try-with-resources closes the walk
        // stream.
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path file : files.filter(path -> path.toString().endsWith(".java")).toList()) {
                Matcher matcher = literal.matcher(Files.readString(file));
                while (matcher.find()) {
                    keys.add(matcher.group(1));
                }
            }
        }
        // A registry id such as arsenalroulette:roulette_machine becomes
        // block.arsenalroulette.roulette_machine.
        Registry.of(Registries.BLOCK).holders().map(holder -> holder.id()).filter(id -> id.startsWith("arsenalroulette:"))
                .forEach(id -> keys.add("block." + id.replace(':', '.')));
        // BlockItems are left out because their names come from the block keys added above, so
        // only plain items get item.* keys.
        Registry.<Item>of(Registries.ITEM).holders().filter(holder -> holder.id().startsWith("arsenalroulette:") && !(holder.value() instanceof BlockItem))
                .forEach(holder -> keys.add("item." + holder.id().replace(':', '.')));
        // This guards against a scan that finds nothing, which would let the next assertion pass
        // on an empty list.
        assertTrue(keys.containsAll(List.of("message.arsenalroulette.assembled", "itemGroup.arsenalroulette",
                "block.arsenalroulette.roulette_machine", "item.arsenalroulette.gilded_reel")));
        // An untranslated key renders as itself, so the list that is left names exactly the keys
        // that lack text.
        assertEquals(List.of(), keys.stream().filter(key -> Component.translatable(key).getString().equals(key)).toList());
    }

    @Test
    void fourIronNuggetsAndARedstoneCraftAGildedReel() {
        Game.load();
        ItemStack nugget = new ItemStack(Items.IRON_NUGGET);
        // The grid is read row by row: nuggets sit at slots 0, 2, 4 and 7, and the redstone is at
        // slot 3.
        List<ItemStack> grid = new ArrayList<>(List.of(nugget, ItemStack.EMPTY, nugget, new ItemStack(Items.REDSTONE), nugget,
                ItemStack.EMPTY, ItemStack.EMPTY, nugget, ItemStack.EMPTY));
        ItemStack reel = RecipeManager.craft(grid);
        assertTrue(reel.is(ModItems.GILDED_REEL.get()));
        assertEquals(1, reel.getCount());
        // Slot 7 is the bottom-middle nugget, and with it removed the grid matches no recipe.
        grid.set(7, ItemStack.EMPTY);
        assertTrue(RecipeManager.craft(grid).isEmpty());
    }
}
