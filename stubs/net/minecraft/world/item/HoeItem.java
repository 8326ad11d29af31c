// Stand-in for Minecraft's HoeItem: known by its class; it does not stack.
package net.minecraft.world.item;

public class HoeItem extends Item {
    public HoeItem(Properties properties) {
        super(properties.stacksTo(1));
    }
}
