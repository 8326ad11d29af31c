// Stand-in for Minecraft's Enchantments: a few vanilla enchantments, registered by id.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;

public final class Enchantments {
    public static final Holder<Enchantment> SHARPNESS = register("sharpness", 5, item -> item instanceof SwordItem || item instanceof AxeItem);
    public static final Holder<Enchantment> PROTECTION = register("protection", 4, item -> item instanceof ArmorItem);
    public static final Holder<Enchantment> EFFICIENCY = register("efficiency", 5,
            item -> item instanceof PickaxeItem || item instanceof AxeItem || item instanceof ShovelItem || item instanceof HoeItem);
    public static final Holder<Enchantment> POWER = register("power", 5, item -> item instanceof BowItem);

    private Enchantments() {
    }

    /** Loading this class registers the enchantments. */
    public static void bootstrap() {
    }

    /**
     * Registers each enchantment in code as the class loads; in Minecraft enchantments come from
     * data and these constants are resource keys.
     */
    private static Holder<Enchantment> register(String name, int maxLevel, Predicate<Item> supportedItems) {
        return Registry.of(Registries.ENCHANTMENT).register("minecraft:" + name, new Enchantment(maxLevel, supportedItems));
    }
}
