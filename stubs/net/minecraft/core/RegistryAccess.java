// Stand-in for Minecraft's RegistryAccess: the one set of registries of this host.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantments;

public final class RegistryAccess implements HolderLookup.Provider {
    public static final RegistryAccess INSTANCE = new RegistryAccess();

    private RegistryAccess() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> HolderLookup.RegistryLookup<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        Enchantments.bootstrap();
        // An unknown key gives a new, empty registry here rather than throwing.
        Registry<T> registry = (Registry<T>) Registry.of(key);
        return registry::holders;
    }
}
