// Stand-in for Minecraft's RecipeManager: the shapeless crafting recipes of the loaded data, matched
// against the items in a crafting grid.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.ItemStack;

public final class RecipeManager {
    private static final List<Shapeless> RECIPES = new ArrayList<>();

    private RecipeManager() {
    }

    public static void load(InputStream json) {
        JsonObject recipe = JsonParser.parseReader(new InputStreamReader(json, StandardCharsets.UTF_8)).getAsJsonObject();
        if (recipe.get("type").getAsString().equals("minecraft:crafting_shapeless")) {
            List<String> ingredients = new ArrayList<>();
            for (JsonElement ingredient : recipe.getAsJsonArray("ingredients")) {
                ingredients.add(ingredient.getAsJsonObject().get("item").getAsString());
            }
            JsonObject result = recipe.getAsJsonObject("result");
            RECIPES.add(new Shapeless(ingredients.stream().sorted().toList(), result.get("id").getAsString(),
                    result.has("count") ? result.get("count").getAsInt() : 1));
        }
    }

    /** The result of a grid that holds each ingredient of a recipe once, in any slots, and nothing else. */
    public static ItemStack craft(List<ItemStack> grid) {
        List<String> held = grid.stream().filter(stack -> !stack.isEmpty()).map(stack -> stack.getItem().toString()).sorted().toList();
        for (Shapeless recipe : RECIPES) {
            if (recipe.ingredients().equals(held)) {
                return new ItemStack(Registry.of(Registries.ITEM).get(recipe.result()), recipe.count());
            }
        }
        return ItemStack.EMPTY;
    }

    private record Shapeless(List<String> ingredients, String result, int count) {
    }
}
