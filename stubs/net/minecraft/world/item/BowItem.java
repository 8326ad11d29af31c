// Stand-in for Minecraft's BowItem: known by its class; it does not stack.
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties.stacksTo(1));
    }
}
