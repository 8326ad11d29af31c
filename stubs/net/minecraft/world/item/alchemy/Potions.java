// Stand-in for Minecraft's Potions: the potion types the mod names.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;

public final class Potions {
    /**
     * These holders are made directly and never registered, unlike Minecraft, where each potion
     * sits in the potion registry.
     */
    public static final Holder<Potion> WATER = Holder.direct(new Potion("water"));
    public static final Holder<Potion> SWIFTNESS = Holder.direct(new Potion("swiftness"));
    public static final Holder<Potion> HEALING = Holder.direct(new Potion("healing"));
    public static final Holder<Potion> STRENGTH = Holder.direct(new Potion("strength"));
    public static final Holder<Potion> LEAPING = Holder.direct(new Potion("leaping"));
    public static final Holder<Potion> FIRE_RESISTANCE = Holder.direct(new Potion("fire_resistance"));
    public static final Holder<Potion> REGENERATION = Holder.direct(new Potion("regeneration"));
    public static final Holder<Potion> WATER_BREATHING = Holder.direct(new Potion("water_breathing"));
    public static final Holder<Potion> NIGHT_VISION = Holder.direct(new Potion("night_vision"));

    private Potions() {
    }
}
