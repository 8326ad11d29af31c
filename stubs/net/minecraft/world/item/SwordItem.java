// Stand-in for Minecraft's SwordItem: known by its class; it does not stack.
package net.minecraft.world.item;

public class SwordItem extends Item {
    public SwordItem(Properties properties) {
        super(properties.stacksTo(1));
    }
}
