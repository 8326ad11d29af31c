/*
 * Checks what loading the mod registers: the creative tab contents in order, the block item link,
 * the menu type, both block entities with their item capabilities, the machine renderer, and the
 * single screen.
 */
package com.fenbenia.arsenalroulette;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.fenbenia.arsenalroulette.blockentity.AssemblyTableBlockEntity;
import com.fenbenia.arsenalroulette.blockentity.RouletteMachineBlockEntity;
import com.fenbenia.arsenalroulette.client.RouletteMachineRenderer;
import com.fenbenia.arsenalroulette.registry.ModBlockEntities;
import com.fenbenia.arsenalroulette.registry.ModBlocks;
import com.fenbenia.arsenalroulette.registry.ModCreativeTabs;
import com.fenbenia.arsenalroulette.registry.ModItems;
import com.fenbenia.arsenalroulette.registry.ModMenus;

import java.util.List;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.wrapper.InvWrapper;
import net.neoforged.neoforge.items.wrapper.SidedInvWrapper;

import org.junit.jupiter.api.Test;

class ModLoadingTest {
    @Test
    void loaderRegistersEverythingTheModDeclares() {
        Game.load();
        // Items are mapped to registry ids, so the expected list checks both membership and order.
        List<String> tab = ModCreativeTabs.ARSENAL_ROULETTE.get().getDisplayItems().stream().map(ItemStack::getItem).map(Object::toString).toList();
        assertEquals(List.of("arsenalroulette:assembly_table", "arsenalroulette:roulette_machine", "arsenalroulette:gilded_reel",
                "arsenalroulette:arsenal_guidebook"), tab);
        // The roulette machine item must place the roulette machine block.
        assertEquals(ModBlocks.ROULETTE_MACHINE.get(), ModItems.ROULETTE_MACHINE.get().getBlock());
        assertEquals("arsenalroulette:assembly_table", ModMenus.ASSEMBLY_TABLE.get().toString());

        ServerLevel level = new ServerLevel();
        BlockPos table = new BlockPos(0, 0, 0);
        BlockPos machine = new BlockPos(2, 0, 0);
        // Flag 3 is the usual block update plus client notification.
        level.setBlock(table, ModBlocks.ASSEMBLY_TABLE.get().defaultBlockState(), 3);
        level.setBlock(machine, ModBlocks.ROULETTE_MACHINE.get().defaultBlockState(), 3);
        assertInstanceOf(AssemblyTableBlockEntity.class, level.getBlockEntity(table));
        assertInstanceOf(RouletteMachineBlockEntity.class, level.getBlockEntity(machine));
        // The table exposes a plain InvWrapper from any side; the machine exposes a
        // SidedInvWrapper.
        assertInstanceOf(InvWrapper.class, level.getCapability(Capabilities.ItemHandler.BLOCK, table, Direction.UP));
        assertInstanceOf(SidedInvWrapper.class, level.getCapability(Capabilities.ItemHandler.BLOCK, machine, Direction.DOWN));

        // The renderer factory registered for the machine's block entity type must build a
        // RouletteMachineRenderer.
        assertInstanceOf(RouletteMachineRenderer.class, ModLoader.renderers.blockEntityRenderers.get(ModBlockEntities.ROULETTE_MACHINE.get())
                .create(new BlockEntityRendererProvider.Context()));
        // Exactly one screen is registered, and it is the assembly table's menu.
        assertEquals(List.of(ModMenus.ASSEMBLY_TABLE.get()), List.copyOf(ModLoader.screens.screens.keySet()));
    }
}
