// Stand-in for Minecraft's DataComponents: the item components the mod reads and writes.
package net.minecraft.core.component;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("custom_data",
            (tag, key, value) -> tag.put(key, value.copyTag()), (tag, key) -> CustomData.of(tag.getCompound(key)));
    /**
     * Saves only the plain text, so styling is lost on reload, unlike Minecraft's full component
     * codec.
     */
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("custom_name",
            (tag, key, value) -> tag.putString(key, value.getString()), (tag, key) -> Component.literal(tag.getString(key)));
    public static final DataComponentType<Boolean> ENCHANTMENT_GLINT_OVERRIDE = new DataComponentType<>("enchantment_glint_override",
            CompoundTag::putBoolean, CompoundTag::getBoolean);
    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS = enchantments("enchantments");
    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS = enchantments("stored_enchantments");
    /**
     * With no writer or reader, potion contents cannot be saved or loaded through this type,
     * unlike Minecraft's codec.
     */
    public static final DataComponentType<PotionContents> POTION_CONTENTS = new DataComponentType<>("potion_contents", null, null);

    private DataComponents() {
    }

    private static DataComponentType<ItemEnchantments> enchantments(String name) {
        return new DataComponentType<>(name, (tag, key, value) -> {
            CompoundTag levels = new CompoundTag();
            value.entrySet().forEach(entry -> levels.putInt(((Holder.Reference<Enchantment>) entry.getKey()).id(), entry.getIntValue()));
            tag.put(key, levels);
        }, (tag, key) -> {
            ItemEnchantments.Mutable levels = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            CompoundTag saved = tag.getCompound(key);
            Registry<Enchantment> registry = Registry.of(Registries.ENCHANTMENT);
            saved.getAllKeys().forEach(id -> levels.set(registry.getHolder(id), saved.getInt(id)));
            return levels.toImmutable();
        });
    }
}
