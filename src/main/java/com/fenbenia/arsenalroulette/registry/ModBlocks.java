/*
 * Registers the mod's two blocks, each with its own block class and physical properties; ModItems,
 * ModBlockEntities and the creative tab reach them through these holders.
 */
package com.fenbenia.arsenalroulette.registry;

import com.fenbenia.arsenalroulette.block.AssemblyTableBlock;
import com.fenbenia.arsenalroulette.block.RouletteMachineBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("arsenalroulette");

    /**
     * Hardness 3.5 and blast resistance 8.0; with requiresCorrectToolForDrops, breaking it without
     * a suitable tool drops nothing.
     */
    public static final DeferredBlock<Block> ASSEMBLY_TABLE = BLOCKS.registerBlock("assembly_table",
            AssemblyTableBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_GRAY)
                    .strength(3.5F, 8.0F)
                    .sound(SoundType.METAL)
                    .requiresCorrectToolForDrops());

    /**
     * Sturdier than the assembly table, at 4.5 hardness and 12.0 blast resistance.
     */
    public static final DeferredBlock<Block> ROULETTE_MACHINE = BLOCKS.registerBlock("roulette_machine",
            RouletteMachineBlock::new,
            BlockBehaviour.Properties.of()
                    .mapColor(MapColor.COLOR_RED)
                    .strength(4.5F, 12.0F)
                    .sound(SoundType.METAL)
                    .lightLevel(state -> state.getValue(RouletteMachineBlock.POWERED) ? 9 : 2)
                    .requiresCorrectToolForDrops());

    private ModBlocks() {
    }
}
