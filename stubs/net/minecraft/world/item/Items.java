// Stand-in for Minecraft's Items: the vanilla items the mod and its tests use, by id.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;

public final class Items {
    public static final Item AIR = register("air", new Item(new Item.Properties()));
    public static final Item AMETHYST_SHARD = register("amethyst_shard", new Item(new Item.Properties()));
    public static final Item BOOK = register("book", new Item(new Item.Properties()));
    /**
     * The dispenser and enchanting table are plain Items here, not BlockItems as in Minecraft, so
     * they place nothing and byBlock does not map to them.
     */
    public static final Item DISPENSER = register("dispenser", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    /**
     * Stacks to 64 here; Minecraft's enchanted book stacks to 1.
     */
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties()));
    public static final Item ENCHANTING_TABLE = register("enchanting_table", new Item(new Item.Properties()));
    public static final Item FIREWORK_ROCKET = register("firework_rocket", new Item(new Item.Properties()));
    public static final Item GLASS_BOTTLE = register("glass_bottle", new Item(new Item.Properties()));
    public static final Item GOLD_INGOT = register("gold_ingot", new Item(new Item.Properties()));
    /**
     * Stacks to 64 here; Minecraft's honey bottle stacks to 16.
     */
    public static final Item HONEY_BOTTLE = register("honey_bottle", new Item(new Item.Properties()));
    public static final Item IRON_NUGGET = register("iron_nugget", new Item(new Item.Properties()));
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item(new Item.Properties()));
    /**
     * The potions and the milk bucket stack to 64 here; in Minecraft each stacks to 1.
     */
    public static final Item LINGERING_POTION = register("lingering_potion", new Item(new Item.Properties()));
    public static final Item MILK_BUCKET = register("milk_bucket", new Item(new Item.Properties()));
    public static final Item POTION = register("potion", new Item(new Item.Properties()));
    public static final Item REDSTONE = register("redstone", new Item(new Item.Properties()));
    public static final Item SPLASH_POTION = register("splash_potion", new Item(new Item.Properties()));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new SwordItem(new Item.Properties()));
    public static final Item IRON_AXE = register("iron_axe", new AxeItem(new Item.Properties()));
    public static final Item IRON_PICKAXE = register("iron_pickaxe", new PickaxeItem(new Item.Properties()));
    public static final Item IRON_HELMET = register("iron_helmet", new ArmorItem(new Item.Properties()));
    public static final Item IRON_CHESTPLATE = register("iron_chestplate", new ArmorItem(new Item.Properties()));
    public static final Item IRON_BOOTS = register("iron_boots", new ArmorItem(new Item.Properties()));

    private Items() {
    }

    private static Item register(String name, Item item) {
        Registry.of(Registries.ITEM).register("minecraft:" + name, item);
        return item;
    }
}
