// Stand-in for Minecraft's Enchantment: a maximum level and the items it can go on.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record Enchantment(int getMaxLevel, Predicate<Item> supportedItems) {
    public boolean canEnchant(ItemStack stack) {
        return supportedItems.test(stack.getItem());
    }
}
