// Stand-in for Minecraft's EnchantmentHelper: enchanting-table style enchanting, kept plain.
package net.minecraft.world.item.enchantment;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    /** Adds one enchantment that fits the item, chosen at random, at a level that grows with the given level. */
    public static ItemStack enchantItem(RandomSource random, ItemStack stack, int level, Stream<Holder<Enchantment>> possible) {
        List<Holder<Enchantment>> fitting = possible.filter(enchantment -> enchantment.value().canEnchant(stack)).toList();
        if (!fitting.isEmpty()) {
            Holder<Enchantment> chosen = fitting.get(random.nextInt(fitting.size()));
            stack.enchant(chosen, Math.max(1, Math.min(chosen.value().getMaxLevel(), level / 8)));
        }
        return stack;
    }
}
