// Stand-in for Minecraft's PotionContents: which potion a bottle holds.
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;

public record PotionContents(Holder<Potion> potion) {
    public boolean is(Holder<Potion> other) {
        return potion == other;
    }
}
