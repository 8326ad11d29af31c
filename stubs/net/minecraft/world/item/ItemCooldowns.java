// Stand-in for Minecraft's ItemCooldowns: per-item cooldowns of a player.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> cooldowns = new HashMap<>();

    public void addCooldown(Item item, int ticks) {
        // The ticks are stored but never counted down, so the item stays on cooldown until it is
        // removed; Minecraft expires it after that many ticks.
        cooldowns.put(item, ticks);
    }

    public void removeCooldown(Item item) {
        cooldowns.remove(item);
    }

    public boolean isOnCooldown(Item item) {
        return cooldowns.containsKey(item);
    }
}
