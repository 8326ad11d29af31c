/*
 * Builds the mod's single creative tab, titled from the itemGroup.arsenalroulette translation key,
 * with the roulette machine as its icon and the four mod items as its contents.
 */
package com.fenbenia.arsenalroulette.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "arsenalroulette");

    public static final DeferredHolder<CreativeModeTab, CreativeModeTab> ARSENAL_ROULETTE =
            CREATIVE_MODE_TABS.register("arsenal_roulette", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.arsenalroulette"))
                    .icon(() -> new ItemStack(ModBlocks.ROULETTE_MACHINE.get()))
                    .displayItems((parameters, output) -> {
                        // Items appear in the tab in the order they are accepted here.
                        output.accept(ModItems.ASSEMBLY_TABLE.get());
                        output.accept(ModItems.ROULETTE_MACHINE.get());
                        output.accept(ModItems.GILDED_REEL.get());
                        output.accept(ModItems.GUIDEBOOK.get());
                    })
                    .build());

    private ModCreativeTabs() {
    }
}
