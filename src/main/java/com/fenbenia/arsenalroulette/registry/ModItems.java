/*
 * Registers the mod's items: a block item for each block, a plain gilded reel item and the
 * guidebook.
 */
package com.fenbenia.arsenalroulette.registry;

import com.fenbenia.arsenalroulette.item.ArsenalGuidebookItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("arsenalroulette");

    /**
     * Passing the DeferredBlock holder ties the block item to its block without calling get()
     * before block registration.
     */
    public static final DeferredItem<BlockItem> ASSEMBLY_TABLE = ITEMS.registerSimpleBlockItem("assembly_table", ModBlocks.ASSEMBLY_TABLE);
    public static final DeferredItem<BlockItem> ROULETTE_MACHINE = ITEMS.registerSimpleBlockItem("roulette_machine", ModBlocks.ROULETTE_MACHINE);
    public static final DeferredItem<Item> GILDED_REEL = ITEMS.registerSimpleItem("gilded_reel", new Item.Properties());
    /**
     * The guidebook uses its own item class and stacks to one per slot.
     */
    public static final DeferredItem<Item> GUIDEBOOK = ITEMS.register("arsenal_guidebook",
            () -> new ArsenalGuidebookItem(new Item.Properties().stacksTo(1)));

    private ModItems() {
    }
}
