/*
 * Registers the block entity types for the roulette machine and the assembly table under the
 * arsenalroulette namespace, pairing each block entity constructor with its block.
 */
package com.fenbenia.arsenalroulette.registry;

import com.fenbenia.arsenalroulette.blockentity.AssemblyTableBlockEntity;
import com.fenbenia.arsenalroulette.blockentity.RouletteMachineBlockEntity;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, "arsenalroulette");

    /**
     * The supplier calls ModBlocks.ROULETTE_MACHINE.get(), so it must not run before that block is
     * registered; deferring it to the register event gives that ordering, and this type accepts
     * only that one block.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RouletteMachineBlockEntity>> ROULETTE_MACHINE =
            BLOCK_ENTITIES.register("roulette_machine", () ->
                    BlockEntityType.Builder.of(RouletteMachineBlockEntity::new, ModBlocks.ROULETTE_MACHINE.get()).build(null));

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AssemblyTableBlockEntity>> ASSEMBLY_TABLE =
            BLOCK_ENTITIES.register("assembly_table", () ->
                    BlockEntityType.Builder.of(AssemblyTableBlockEntity::new, ModBlocks.ASSEMBLY_TABLE.get()).build(null));

    private ModBlockEntities() {
    }
}
